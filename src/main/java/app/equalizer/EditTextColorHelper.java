package app.equalizer;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

import androidx.core.graphics.drawable.DrawableCompat;

import app.theme.ThemeManager;

/**
 * 工具类：为 EditText 的背景设置两种颜色：
 * 无焦点时使用 normalColor，获得焦点时使用 focusColor
 */
public class EditTextColorHelper {

    /**
     * 为 EditText 的背景（下划线）设置不同的颜色：
     * - 无焦点时使用 normalColor
     * - 获得焦点后使用 focusColor
     *
     * @param edit        EditText 实例
     * @param normalColor 默认状态颜色（整型 ARGB）
     * @param focusColor  获得焦点时颜色（整型 ARGB）
     */
    public static void applyFocusTint(EditText edit, int normalColor, int focusColor) {
        // An EditText without a background is left untouched and no focus listener is installed.
        Drawable bg = edit.getBackground();
        if (bg != null) {
            // 初始使用无焦点颜色
            DrawableCompat.setTint(bg, normalColor);

            // 使用 OnFocusChangeListener 直接修改背景的 colorFilter
            edit.setOnFocusChangeListener((v, hasFocus) -> {
                try {
                    if (hasFocus) {
                        // 获得焦点时，切换到 focusColor
                        bg.setColorFilter(focusColor, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        // 失去焦点时，恢复 normalColor
                        bg.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        }
    }

    public static void applyDefaultTint(EditText edit) {
        // White is used when unfocused, and the current theme's text color when focused; the theme
        // is read once at call time.
        applyFocusTint(edit, Color.WHITE, ThemeManager.getInstance().getTheme().getMainColor());
    }
}

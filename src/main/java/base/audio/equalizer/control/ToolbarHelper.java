package base.audio.equalizer.control;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import app.theme.ThemeManager;

/**
 * Themes a screen's toolbar as ActivityWidget does by hand: the title and the navigation icon take
 * the current theme's highlight colour. The gift menu item, when inflated, is themed by its own
 * tags through ThemeManager, so a toolbar with an empty menu works the same.
 */
public class ToolbarHelper {

    /**
     * Reads the navigation icon as it is now, so an icon set after this call stays untinted.
     */
    public static void setup(Toolbar toolbar) {
        int color = ThemeManager.getInstance().getTheme().getHighlightColor();
        toolbar.setTitleTextColor(color);
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            // mutate() keeps the tint off the drawable's shared state in other users of the same
            // icon. wrap() lets the tint work on older API levels.
            navigationIcon = DrawableCompat.wrap(navigationIcon.mutate());
            DrawableCompat.setTintList(navigationIcon, ColorStateList.valueOf(color));
            // Set back so the toolbar draws the wrapped, tinted drawable.
            toolbar.setNavigationIcon(navigationIcon);
        }
    }
}

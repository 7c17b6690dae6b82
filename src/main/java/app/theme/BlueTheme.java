/*
 * Supplies the fixed palette and drawable resource ids for the theme stored under the name
 * "theme_02". Each abstract getter of Theme is overridden with a constant or a resource id.
 * Theme's own helpers turn the id pairs into selector drawables, and ThemeManager reads the colors
 * while it walks tagged views. No state is kept, and every array getter builds a new array on each
 * call, so callers may change a result without affecting later calls.
 */
package app.theme;

import android.graphics.Color;

import music.audio.bass.booster.equalizer.R;

public class BlueTheme extends Theme
{
    @Override
    public String getName()
    {
        // Must equal the string that Theme.forName maps to BlueTheme; ThemeManager.setTheme
        // persists this value, and the divider branch in ThemeManager compares it.
        return "theme_02";
    }

    @Override
    public int getMainColor()
    {
        return 0xFF429FFF;
    }

    @Override
    public int getDarkColor()
    {
        return 0xFF101113;
    }

    @Override
    public int getBackgroundRes()
    {
        // Zero means no background drawable, so ThemeManager falls back to getBackgroundColor for
        // tagged activity and edge backgrounds.
        return 0;
    }

    @Override
    public int getBackgroundColor()
    {
        return 0xFF1F2326;
    }

    @Override
    public int[] getThumbIds()
    {
        // The order is on then off, while getSwitchIds below lists off then on. Theme passes thumb
        // ids to SelectorUtils.createCheckedDrawable and switch ids to createSelectedDrawable, so
        // keep each pair in its given order.
        return new int[] { R.drawable.thumb_on_02, R.drawable.thumb_off_02 };
    }

    @Override
    public int[] getSwitchIds()
    {
        return new int[] { R.drawable.switch_off_02, R.drawable.switch_on_02 };
    }

    @Override
    public int[] getVolumeButtonIds()
    {
        return new int[] { R.drawable.volume_btn_normal_02, R.drawable.volume_btn_pressed_02 };
    }
    
    @Override
    public int getVolumeItemTextColor()
    {
        return 0xFFFFFFFF;
    }

    @Override
    public int getWidgetTitleRes()
    {
        return R.drawable.widget_equalizer_title_white;
    }

    @Override
    public int getWidgetTitleSmallRes()
    {
        return R.drawable.widget_equalizer_title_white_small;
    }

    @Override
    public int getControlBgRes()
    {
        return R.drawable.control_bg_02;
    }

    @Override
    public int getControlBtnColor()
    {
        // Derived from the main color, so the control button tint and getEffectChildEndColor both
        // follow any change to getMainColor.
        return getMainColor();
    }

    @Override
    public int getControlTextColor()
    {
        return 0xFFFFFFFF;
    }

    @Override
    public int getControlExtraTextColor()
    {
        // The top byte is alpha, so this is white at partial opacity, dimmer than the fully opaque
        // getControlTextColor.
        return 0xB3FFFFFF;
    }
    
    @Override
    public int[] getSeekColors()
    {
        return new int[] { 0xFF429FFF, 0xFF429FFF };
    }

    @Override
    public int[] getEffectItemIds()
    {
        return new int[] { R.drawable.effect_item_bg_default_02, R.drawable.effect_item_bg_selected_02 };
    }

    @Override
    public int getEffectChildStartColor()
    {
        return 0x80FFFFFF;
    }

    @Override
    public int getEffectChildEndColor()
    {
        return getMainColor();
    }

    @Override
    public int getSpinnerBgRes()
    {
        return R.drawable.effect_spinner_bg_02;
    }
    
    @Override
    public int[] getRotateIndicatorIds()
    {
        return new int[] { R.drawable.rotate_indicator_on_02, R.drawable.rotate_indicator_off_02 };
    }

    @Override
    public int getWidgetBgRes()
    {
        return R.drawable.widget_bg_02;
    }

    @Override
    public int getEqualizerItemBgRes()
    {
        return R.drawable.widget_equalizer_item_bg_02;
    }

    @Override
    public int getWidgetTextColor()
    {
        return 0xFF000000;
    }

    @Override
    public int getUnselectedItemBgRes()
    {
        return R.drawable.widget_equalizer_item_bg_unselected;
    }

    @Override
    public int getUnselectedTextColor()
    {
        return 0xFFE5E5E5;
    }

    @Override
    public int[] getDesktopBarIds()
    {
        return new int[] { R.drawable.desktop_bar_on_02, R.drawable.desktop_bar_off_02 };
    }
    
    @Override
    public int getHighlightColor()
    {
        return 0xFFFFFFFF;
    }
    
    @Override
    public int[] getGradientColors()
    {
        // Five gradient stops here, whereas GreenTheme returns two equal stops.
        return new int[] { 0xFF1BA6FF, 0xFFD334CE, 0xFFEB245F, 0xFFFA5619, 0xFFFFC21E };
    }
    
    @Override
    public int[] getDesktopImageIds()
    {
        return new int[] { R.drawable.desktop_4and1_img01,
                R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03,
                R.drawable.desktop_4and1_img04, R.drawable.desktop_4and1_img05, };
    }
    
    @Override
    public int[] getDialogColors()
    {
        // Seven entries: the five stops of getGradientColors, with the first and last stop each
        // repeated at its end.
        return new int[] { 0xFF1BA6FF, 0xFF1BA6FF, 0xFFD334CE, 0xFFEB245F, 0xFFFA5619, 0xFFFFC21E, 0xFFFFC21E };
    }

    @Override
    public int getDialogBgRes()
    {
        return R.drawable.dialog_bg_black;
    }
    
    @Override
    public int getDialogTextColor()
    {
        return Color.WHITE;
    }
}

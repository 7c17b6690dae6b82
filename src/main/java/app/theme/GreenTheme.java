/*
 * Supplies the palette and drawable resource ids for the theme named "theme_01". Theme.forName
 * also returns this class for a null or unknown name, which makes it the fallback theme. Each
 * getter returns a constant or a resource id. Theme turns the id arrays into state drawables, and
 * ThemeManager reads the colors while it themes tagged views. Every array getter allocates a fresh
 * array per call, and nothing is cached.
 */
package app.theme;

import android.graphics.Color;

import music.audio.bass.booster.equalizer.R;

public class GreenTheme extends Theme
{
    @Override
    public String getName()
    {
        // Theme.forName returns this class both for this value and for any name it does not
        // recognise.
        return "theme_01";
    }

    @Override
    public int getMainColor()
    {
        return 0xFF00D7D2;
    }
    
    @Override
    public int getDarkColor()
    {
        return 0xFF0E1112;
    }

    @Override
    public int getBackgroundRes()
    {
        // Zero makes ThemeManager paint tagged backgrounds with getBackgroundColor instead of a
        // resource.
        return 0;
    }

    @Override
    public int getBackgroundColor()
    {
        return 0xFF242832;
    }

    @Override
    public int[] getThumbIds()
    {
        return new int[] { R.drawable.thumb_on_01, R.drawable.thumb_off_01 };
    }

    @Override
    public int[] getSwitchIds()
    {
        // The off drawable comes first and the on drawable second, the reverse of getThumbIds.
        // Theme hands each pair to a different SelectorUtils factory, so the order must stay as it
        // is.
        return new int[] { R.drawable.switch_off_01, R.drawable.switch_on_01 };
    }

    @Override
    public int[] getVolumeButtonIds()
    {
        return new int[] { R.drawable.volume_btn_normal_01, R.drawable.volume_btn_pressed_01 };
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
        return R.drawable.control_bg_01;
    }

    @Override
    public int getControlBtnColor()
    {
        // Follows getMainColor, as getEffectChildEndColor does.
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
        return 0xB3FFFFFF;
    }
    
    @Override
    public int[] getSeekColors()
    {
        // Both entries hold the same value as getMainColor, but as literals, so changing the main
        // color does not update them.
        return new int[] { 0xFF00D7D2, 0xFF00D7D2 };
    }

    @Override
    public int[] getEffectItemIds()
    {
        return new int[] { R.drawable.effect_item_bg_default_01, R.drawable.effect_item_bg_selected_01 };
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
        return R.drawable.effect_spinner_bg_01;
    }
    
    @Override
    public int[] getRotateIndicatorIds()
    {
        return new int[] { R.drawable.rotate_indicator_on_01, R.drawable.rotate_indicator_off_01 };
    }

    @Override
    public int getWidgetBgRes()
    {
        return R.drawable.widget_bg_01;
    }

    @Override
    public int getEqualizerItemBgRes()
    {
        return R.drawable.widget_equalizer_item_bg_01;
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
        return new int[] { R.drawable.desktop_bar_on_01, R.drawable.desktop_bar_off_01 };
    }
    
    @Override
    public int getHighlightColor()
    {
        return 0xFFFFFFFF;
    }
    
    @Override
    public int[] getGradientColors()
    {
        // Two identical stops, so any gradient drawn from this list is a single flat color.
        return new int[] { 0xFF00D7D2, 0xFF00D7D2 };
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
        // The same two identical entries as getGradientColors.
        return new int[] { 0xFF00D7D2, 0xFF00D7D2 };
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

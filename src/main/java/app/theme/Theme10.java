/*
 * Supplies one fixed theme with main color 0xFFFF5656; each override returns a constant color or
 * drawable resource id and keeps no state. The control button and effect child end colors call
 * getMainColor, so changing that method changes them too. The gradient, seek and dialog arrays
 * repeat the same value as literals.
 */
package app.theme;

import android.graphics.Color;

import music.audio.bass.booster.equalizer.R;

public class Theme10 extends Theme {

	@Override
	public int[] getRotateIndicatorIds() {
		return new int[] { R.drawable.rotate_indicator_on_10, R.drawable.rotate_indicator_off_10 };
	}

	@Override
	public int getDarkColor() {
		return 0xFF101113;
	}

	@Override
	public int getMainColor() {
		return 0xFFFF5656;
	}

	@Override
	public String getName() {
		return "theme_10";
	}

	@Override
	public int[] getThumbIds() {
		return new int[] { R.drawable.thumb_on_10, R.drawable.thumb_off_10 };
	}

	@Override
	public int[] getSwitchIds() {
		// The order is off then on, the reverse of the thumb, indicator and desktop bar pairs, so
		// index 0 here is the off drawable.
		return new int[] { R.drawable.switch_off_10, R.drawable.switch_on_10 };
	}

	@Override
	public int[] getVolumeButtonIds() {
		return new int[] { R.drawable.volume_btn_normal_10, R.drawable.volume_btn_pressed_10 };
	}

	@Override
	public int getVolumeItemTextColor() {
		return Color.WHITE;
	}

	@Override
	public int[] getGradientColors() {
		// Both stops are equal, so a gradient built from this pair is flat.
		return new int[] { 0xFFFF5656, 0xFFFF5656 };
	}

	@Override
	public int getWidgetBgRes() {
		return R.drawable.widget_bg_10;
	}

	@Override
	public int getEqualizerItemBgRes() {
		return R.drawable.widget_equalizer_item_bg_10;
	}

	@Override
	public int getWidgetTextColor() {
		// Opaque black, while the other text colors in this theme are white or near white.
		return 0xFF000000;
	}

	@Override
	public int getWidgetTitleRes() {
		return R.drawable.widget_equalizer_title_white;
	}

	@Override
	public int getUnselectedItemBgRes() {
		return R.drawable.widget_equalizer_item_bg_unselected;
	}

	@Override
	public int getUnselectedTextColor() {
		return 0xFFE5E5E5;
	}

	@Override
	public int getWidgetTitleSmallRes() {
		return R.drawable.widget_equalizer_title_white_small;
	}

	@Override
	public int[] getDesktopBarIds() {
		return new int[] { R.drawable.desktop_bar_on_10, R.drawable.desktop_bar_off_10 };
	}

	@Override
	public int[] getDesktopImageIds() {
		return new int[] { R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03,
				R.drawable.desktop_4and1_img04, R.drawable.desktop_4and1_img05 };
	}

	@Override
	public int getBackgroundColor() {
		return 0xFF252525;
	}

	@Override
	public int getBackgroundRes() {
		// Resource id 0 is never valid, so this theme names no background drawable; its background
		// value comes from getBackgroundColor.
		return 0;
	}

	@Override
	public int getControlBgRes() {
		return R.drawable.control_bg_10;
	}

	@Override
	public int getControlBtnColor() {
		return getMainColor();
	}

	@Override
	public int getControlExtraTextColor() {
		// Alpha byte 0xB3 is below 0xFF, so this white is partly transparent.
		return 0xB3FFFFFF;
	}

	@Override
	public int getControlTextColor() {
		return Color.WHITE;
	}

	@Override
	public int getHighlightColor() {
		return Color.WHITE;
	}

	@Override
	public int getSpinnerBgRes() {
		return R.drawable.effect_spinner_bg_10;
	}

	@Override
	public int[] getSeekColors() {
		return new int[] { 0xFFFF5656, 0xFFFF5656 };
	}

	@Override
	public int[] getEffectItemIds() {
		return new int[] { R.drawable.effect_item_bg_default_10, R.drawable.effect_item_bg_selected_10 };
	}

	@Override
	public int getEffectChildStartColor() {
		return 0x80FFFFFF;
	}

	@Override
	public int getEffectChildEndColor() {
		return getMainColor();
	}

	@Override
	public int getDialogBgRes() {
		return R.drawable.dialog_bg_black;
	}

	@Override
	public int getDialogTextColor() {
		return Color.WHITE;
	}

	@Override
	public int[] getDialogColors() {
		// Two equal stops here, while Theme11 returns four, so the array length varies by theme.
		return new int[] { 0xFFFF5656, 0xFFFF5656 };
	}
}

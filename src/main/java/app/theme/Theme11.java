/*
 * Supplies one fixed theme with main color 0xFF00DCFF; each override returns a constant color or
 * drawable resource id and keeps no state. Unlike Theme10 and Theme12, its gradient, seek and
 * dialog arrays run between two different colors. Its effect child end color is white rather than
 * the main color.
 */
package app.theme;

import android.graphics.Color;

import music.audio.bass.booster.equalizer.R;

public class Theme11 extends Theme {

	@Override
	public int[] getRotateIndicatorIds() {
		return new int[] { R.drawable.rotate_indicator_on_11, R.drawable.rotate_indicator_off_11 };
	}

	@Override
	public int getDarkColor() {
		return 0xFF343443;
	}

	@Override
	public int getMainColor() {
		return 0xFF00DCFF;
	}

	@Override
	public String getName() {
		return "theme_11";
	}

	@Override
	public int[] getThumbIds() {
		return new int[] { R.drawable.thumb_on_11, R.drawable.thumb_off_11 };
	}

	@Override
	public int[] getSwitchIds() {
		// Off first, then on, the reverse of the other on/off pairs here.
		return new int[] { R.drawable.switch_off_11, R.drawable.switch_on_11 };
	}

	@Override
	public int[] getVolumeButtonIds() {
		return new int[] { R.drawable.volume_btn_normal_11, R.drawable.volume_btn_pressed_11 };
	}

	@Override
	public int getVolumeItemTextColor() {
		return Color.WHITE;
	}

	@Override
	public int[] getGradientColors() {
		// Two different stops, so this gradient changes color from first to second.
		return new int[] { 0xFF1FF7FF, 0xFFFF39CE };
	}

	@Override
	public int getWidgetBgRes() {
		return R.drawable.widget_bg_11;
	}

	@Override
	public int getEqualizerItemBgRes() {
		return R.drawable.widget_equalizer_item_bg_11;
	}

	@Override
	public int getWidgetTextColor() {
		// Opaque black, against the white text colors used elsewhere in this theme.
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
		return new int[] { R.drawable.desktop_bar_on_11, R.drawable.desktop_bar_off_11 };
	}

	@Override
	public int[] getDesktopImageIds() {
		return new int[] { R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03,
				R.drawable.desktop_4and1_img04, R.drawable.desktop_4and1_img05 };
	}

	@Override
	public int getBackgroundColor() {
		return 0xFF1F1E27;
	}

	@Override
	public int getBackgroundRes() {
		// 0 is never a valid resource id, so no background drawable is named; getBackgroundColor
		// gives the background value.
		return 0;
	}

	@Override
	public int getControlBgRes() {
		return R.drawable.control_bg_11;
	}

	@Override
	public int getControlBtnColor() {
		// Follows getMainColor, so changing the main color changes the control button color too.
		return getMainColor();
	}

	@Override
	public int getControlExtraTextColor() {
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
		return R.drawable.effect_spinner_bg_11;
	}

	@Override
	public int[] getSeekColors() {
		return new int[] { 0xFF1FF7FF, 0xFFFF39CE };
	}

	@Override
	public int[] getEffectItemIds() {
		return new int[] { R.drawable.effect_item_bg_default_11, R.drawable.effect_item_bg_selected_11 };
	}

	@Override
	public int getEffectChildStartColor() {
		// Alpha 0xB3, a less transparent start than the 0x80 used by Theme10 and Theme12.
		return 0xB3FFFFFF;
	}

	@Override
	public int getEffectChildEndColor() {
		return Color.WHITE;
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
		// Four stops, each color repeated, where Theme10 and Theme12 give two; code reading this
		// array must not assume a fixed length.
		return new int[] { 0xFF1FF7FF, 0xFF1FF7FF, 0xFFFF39CE, 0xFFFF39CE };
	}

}

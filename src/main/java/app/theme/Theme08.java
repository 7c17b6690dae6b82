/*
 * Supplies fixed values for every Theme getter under the name "theme_08": ARGB colors, R.drawable
 * ids and arrays of them, with no shared state. It returns a real background drawable and white
 * effect child colors, and it builds its gradient from three stops. The seek colors repeat those
 * three stops, and the dialog colors double the first and last. getControlBtnColor reads
 * getMainColor, so the button follows the main color.
 */
package app.theme;

import music.audio.bass.booster.equalizer.R;

public class Theme08 extends Theme {
	@Override
	public String getName() {
		return "theme_08";
	}

	@Override
	public int getDarkColor() {
		return 0xFF354879;
	}

	@Override
	public int getMainColor() {
		return 0xFF60A0FF;
	}

	@Override
	public int getHighlightColor() {
		return 0xFFFFFFFF;
	}

	@Override
	public int getBackgroundColor() {
		return 0xFF091625;
	}

	@Override
	public int getControlTextColor() {
		return 0xFFFFFFFF;
	}

	@Override
	public int getControlExtraTextColor() {
		// Alpha 0xb3 is 179 of 255, about 70% opaque white.
		return 0xb3ffffff;
	}

	@Override
	public int getControlBtnColor() {
		return getMainColor();
	}

	@Override
	public int getDialogTextColor() {
		return 0xFFffffff;
	}

	@Override
	public int getVolumeItemTextColor() {
		return 0xFFFFFFFF;
	}

	@Override
	public int getUnselectedTextColor() {
		return 0xFFE5E5E5;
	}

	@Override
	public int getWidgetTextColor() {
		return 0xff000000;
	}

	@Override
	public int getEffectChildStartColor() {
		// About 70% opaque white (0xb3) fading to the fully opaque white below, rather than to the
		// main color.
		return 0xb3ffffff;
	}

	@Override
	public int getEffectChildEndColor() {
		return 0xFFFFFFFF;
	}

	@Override
	public int getBackgroundRes() {
		// A nonzero drawable id, so a background drawable is provided in addition to
		// getBackgroundColor.
		return R.drawable.theme_bg_08;
	}

	@Override
	public int getControlBgRes() {
		return R.drawable.control_bg_08;
	}

	@Override
	public int getSpinnerBgRes() {
		return R.drawable.effect_spinner_bg_08;
	}

	@Override
	public int getDialogBgRes() {
		return R.drawable.dialog_bg_black;
	}

	@Override
	public int getWidgetBgRes() {
		return R.drawable.widget_bg_08;
	}

	@Override
	public int getWidgetTitleRes() {
		return R.drawable.widget_equalizer_title_white;
	}

	@Override
	public int getWidgetTitleSmallRes() {
		return R.drawable.widget_equalizer_title_white_small;
	}

	@Override
	public int getEqualizerItemBgRes() {
		return R.drawable.widget_equalizer_item_bg_08;
	}

	@Override
	public int getUnselectedItemBgRes() {
		return R.drawable.widget_equalizer_item_bg_unselected;
	}

	@Override
	public int[] getGradientColors() {
		// Three stops, copied as literals into the seek and dialog arrays, so a change here has to
		// be repeated there. Each call allocates a new array.
		return new int[] { 0xFF0DDAFF, 0xFF5E88FF, 0xFFFF1BE7 };
	}

	@Override
	public int[] getRotateIndicatorIds() {
		return new int[] { R.drawable.rotate_indicator_on_08, R.drawable.rotate_indicator_off_08 };
	}

	@Override
	public int[] getSeekColors() {
		return new int[] { 0xFF0DDAFF, 0xFF5E88FF, 0xFFFF1BE7 };
	}

	@Override
	public int[] getThumbIds() {
		return new int[] { R.drawable.thumb_on_08, R.drawable.thumb_off_08 };
	}

	@Override
	public int[] getSwitchIds() {
		// Off drawable first, on second, the reverse of the thumb, indicator and desktop bar
		// arrays.
		return new int[] { R.drawable.switch_off_08, R.drawable.switch_on_08 };
	}

	@Override
	public int[] getVolumeButtonIds() {
		return new int[] { R.drawable.volume_btn_normal_08, R.drawable.volume_btn_pressed_08 };
	}

	@Override
	public int[] getDesktopImageIds() {
		return new int[] { R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03, R.drawable.desktop_4and1_img04,
				R.drawable.desktop_4and1_img05, };
	}

	@Override
	public int[] getDesktopBarIds() {
		return new int[] { R.drawable.desktop_bar_on_08, R.drawable.desktop_bar_off_08 };
	}

	@Override
	public int[] getDialogColors() {
		// The three gradient stops with the first and last repeated: 3 stops become 5 entries
		// (0DDAFF twice, 5E88FF, FF1BE7 twice).
		return new int[] { 0xFF0DDAFF, 0xFF0DDAFF, 0xFF5E88FF, 0xFFFF1BE7, 0xFFFF1BE7 };
	}

	@Override
	public int[] getEffectItemIds() {
		return new int[] { R.drawable.effect_item_bg_default_08, R.drawable.effect_item_bg_selected_08 };
	}

}

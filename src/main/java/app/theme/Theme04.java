/*
 * Supplies fixed values for every Theme getter under the name "theme_04": ARGB colors, R.drawable
 * ids and arrays of them, with no state, so call order does not matter. Unlike Theme03, it returns
 * a real background drawable and a three-stop gradient. The seek colors repeat that gradient, and
 * the dialog colors are the same stops with the first and last doubled. The control button color
 * still follows getMainColor.
 */
package app.theme;

import music.audio.bass.booster.equalizer.R;

public class Theme04 extends Theme {
	@Override
	public String getName() {
		return "theme_04";
	}

	@Override
	public int getDarkColor() {
		return 0xFF354879;
	}

	@Override
	public int getMainColor() {
		return 0xFFFE6BFF;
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
		// Both effect child colors here are white. This start is about 70% opaque (0xb3) and the
		// end below is fully opaque, so the pair does not end on the main color as Theme03 does.
		return 0xb3ffffff;
	}

	@Override
	public int getEffectChildEndColor() {
		return 0xFFFFFFFF;
	}

	@Override
	public int getBackgroundRes() {
		// A nonzero drawable id, so this theme provides a background drawable in addition to
		// getBackgroundColor.
		return R.drawable.theme_bg_04;
	}

	@Override
	public int getControlBgRes() {
		return R.drawable.control_bg_04;
	}

	@Override
	public int getSpinnerBgRes() {
		return R.drawable.effect_spinner_bg_04;
	}

	@Override
	public int getDialogBgRes() {
		return R.drawable.dialog_bg_black;
	}

	@Override
	public int getWidgetBgRes() {
		return R.drawable.widget_bg_04;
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
		return R.drawable.widget_equalizer_item_bg_04;
	}

	@Override
	public int getUnselectedItemBgRes() {
		return R.drawable.widget_equalizer_item_bg_unselected;
	}

	@Override
	public int[] getGradientColors() {
		// Three stops. getSeekColors returns the same three values in its own new array, so
		// editing one returned array leaves the other, and later calls, unchanged.
		return new int[] { 0xFFE034FF, 0xFF324FFF, 0xFF2ECBFF };
	}

	@Override
	public int[] getRotateIndicatorIds() {
		return new int[] { R.drawable.rotate_indicator_on_04, R.drawable.rotate_indicator_off_04 };
	}

	@Override
	public int[] getSeekColors() {
		return new int[] { 0xFFE034FF, 0xFF324FFF, 0xFF2ECBFF };
	}

	@Override
	public int[] getThumbIds() {
		return new int[] { R.drawable.thumb_on_04, R.drawable.thumb_off_04 };
	}

	@Override
	public int[] getSwitchIds() {
		// Off drawable first, on second, the reverse of the thumb, indicator and desktop bar
		// arrays.
		return new int[] { R.drawable.switch_off_04, R.drawable.switch_on_04 };
	}

	@Override
	public int[] getVolumeButtonIds() {
		return new int[] { R.drawable.volume_btn_normal_04, R.drawable.volume_btn_pressed_04 };
	}

	@Override
	public int[] getDesktopImageIds() {
		return new int[] { R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03, R.drawable.desktop_4and1_img04,
				R.drawable.desktop_4and1_img05, };
	}

	@Override
	public int[] getDesktopBarIds() {
		return new int[] { R.drawable.desktop_bar_on_04, R.drawable.desktop_bar_off_04 };
	}

	@Override
	public int[] getDialogColors() {
		// The three getGradientColors stops with the first and last each repeated: 3 stops become
		// 5 entries (E034FF twice, 324FFF, 2ECBFF twice).
		return new int[] { 0xFFE034FF, 0xFFE034FF, 0xFF324FFF, 0xFF2ECBFF, 0xFF2ECBFF };
	}

	@Override
	public int[] getEffectItemIds() {
		return new int[] { R.drawable.effect_item_bg_default_04, R.drawable.effect_item_bg_selected_04 };
	}
}

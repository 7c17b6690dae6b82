/*
 * Supplies fixed values for every Theme getter under the name "theme_06": ARGB colors, R.drawable
 * ids and arrays of them, with no state, so call order does not matter. The background resource is
 * 0, so no background drawable is given. A two-stop gradient is repeated as the seek colors and
 * doubled stop by stop as the dialog colors. The control button color and the effect child end
 * color both read getMainColor.
 */
package app.theme;

import music.audio.bass.booster.equalizer.R;

public class Theme06 extends Theme {
	@Override
	public String getName() {
		return "theme_06";
	}

	@Override
	public int getDarkColor() {
		return 0xFF101113;
	}

	@Override
	public int getMainColor() {
		return 0xFF0FFDFE;
	}

	@Override
	public int getHighlightColor() {
		return 0xFFFFFFFF;
	}

	@Override
	public int getBackgroundColor() {
		return 0xFF23272D;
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
		// About half-opaque white (alpha 0x80), ending at the main color returned below.
		return 0x80ffffff;
	}

	@Override
	public int getEffectChildEndColor() {
		return getMainColor();
	}

	@Override
	public int getBackgroundRes() {
		// 0 is not a valid resource id, so no background drawable is supplied.
		return 0;
	}

	@Override
	public int getControlBgRes() {
		return R.drawable.control_bg_06;
	}

	@Override
	public int getSpinnerBgRes() {
		return R.drawable.effect_spinner_bg_06;
	}

	@Override
	public int getDialogBgRes() {
		return R.drawable.dialog_bg_black;
	}

	@Override
	public int getWidgetBgRes() {
		return R.drawable.widget_bg_06;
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
		return R.drawable.widget_equalizer_item_bg_01;
	}

	@Override
	public int getUnselectedItemBgRes() {
		return R.drawable.widget_equalizer_item_bg_unselected;
	}

	@Override
	public int[] getGradientColors() {
		// Two stops. The seek array repeats them, and the dialog array doubles each one, so an
		// edit here has to be copied to both.
		return new int[] { 0xFF3B52FF, 0xFF0EFFFE };
	}

	@Override
	public int[] getRotateIndicatorIds() {
		return new int[] { R.drawable.rotate_indicator_on_06, R.drawable.rotate_indicator_off_06 };
	}

	@Override
	public int[] getSeekColors() {
		return new int[] { 0xFF3B52FF, 0xFF0EFFFE };
	}

	@Override
	public int[] getThumbIds() {
		return new int[] { R.drawable.thumb_on_06, R.drawable.thumb_off_06 };
	}

	@Override
	public int[] getSwitchIds() {
		// Off drawable first, on second, the reverse of the thumb and indicator arrays.
		return new int[] { R.drawable.switch_off_06, R.drawable.switch_on_06 };
	}

	@Override
	public int[] getVolumeButtonIds() {
		return new int[] { R.drawable.volume_btn_normal_06, R.drawable.volume_btn_pressed_06 };
	}

	@Override
	public int[] getDesktopImageIds() {
		return new int[] { R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03, R.drawable.desktop_4and1_img04,
				R.drawable.desktop_4and1_img05, };
	}

	@Override
	public int[] getDesktopBarIds() {
		return new int[] { R.drawable.desktop_bar_on_06, R.drawable.desktop_bar_off_06 };
	}

	@Override
	public int[] getDialogColors() {
		// Each gradient stop appears twice in order, so two stops become four entries.
		return new int[] { 0xFF3B52FF, 0xFF3B52FF, 0xFF0EFFFE, 0xFF0EFFFE };
	}

	@Override
	public int[] getEffectItemIds() {
		return new int[] { R.drawable.effect_item_bg_default_06, R.drawable.effect_item_bg_selected_06 };
	}

}

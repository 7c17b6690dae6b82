/*
 * Supplies fixed values for every Theme getter under the name "theme_03": packed ARGB color ints,
 * R.drawable resource ids, and small arrays of either. No field or state is held, so getters may
 * be called in any order and each always returns the same values. getControlBtnColor and
 * getEffectChildEndColor read getMainColor rather than repeating its constant, so editing the main
 * color moves them too. The gradient, seek and dialog color arrays each hold the main color value
 * twice.
 */
package app.theme;

import music.audio.bass.booster.equalizer.R;

public class Theme03 extends Theme {
	@Override
	public String getName() {
		return "theme_03";
	}

	@Override
	public int getDarkColor() {
		return 0xFF101113;
	}

	@Override
	public int getMainColor() {
		return 0xFFEEC78F;
	}

	@Override
	public int getHighlightColor() {
		return 0xFFFFFFFF;
	}

	@Override
	public int getBackgroundColor() {
		return 0xFF252422;
	}

	@Override
	public int getControlTextColor() {
		return 0xFFFFFFFF;
	}

	@Override
	public int getControlExtraTextColor() {
		// Alpha byte 0xb3 is 179 of 255, so this white is about 70% opaque, while the plain text
		// colors use a fully opaque 0xFF alpha.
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
		// Alpha 0x80 is 128 of 255, a roughly half-opaque white, paired with the opaque main color
		// returned as the end color below.
		return 0x80ffffff;
	}

	@Override
	public int getEffectChildEndColor() {
		return getMainColor();
	}

	@Override
	public int getBackgroundRes() {
		// Returns 0, which Android never assigns as a resource id, so this theme supplies no
		// background drawable, unlike Theme04, which returns theme_bg_04.
		return 0;
	}

	@Override
	public int getControlBgRes() {
		return R.drawable.control_bg_03;
	}

	@Override
	public int getSpinnerBgRes() {
		return R.drawable.effect_spinner_bg_03;
	}

	@Override
	public int getDialogBgRes() {
		return R.drawable.dialog_bg_black;
	}

	@Override
	public int getWidgetBgRes() {
		return R.drawable.widget_bg_03;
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
		return R.drawable.widget_equalizer_item_bg_03;
	}

	@Override
	public int getUnselectedItemBgRes() {
		return R.drawable.widget_equalizer_item_bg_unselected;
	}

	@Override
	public int[] getGradientColors() {
		// Both entries equal the value of getMainColor, so a gradient built from them is one flat
		// color. Each call builds a new array, so a caller that edits it changes nothing here.
		return new int[] { 0xFFEEC78F, 0xFFEEC78F };
	}

	@Override
	public int[] getRotateIndicatorIds() {
		return new int[] { R.drawable.rotate_indicator_on_03, R.drawable.rotate_indicator_off_03 };
	}

	@Override
	public int[] getSeekColors() {
		return new int[] { 0xFFEEC78F, 0xFFEEC78F };
	}

	@Override
	public int[] getThumbIds() {
		return new int[] { R.drawable.thumb_on_03, R.drawable.thumb_off_03 };
	}

	@Override
	public int[] getSwitchIds() {
		// Lists the off drawable first, the reverse of the on-then-off order in the thumb,
		// indicator and desktop bar arrays, so index 0 means off here.
		return new int[] { R.drawable.switch_off_03, R.drawable.switch_on_03 };
	}

	@Override
	public int[] getVolumeButtonIds() {
		return new int[] { R.drawable.volume_btn_normal_03, R.drawable.volume_btn_pressed_03 };
	}

	@Override
	public int[] getDesktopImageIds() {
		return new int[] { R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03, R.drawable.desktop_4and1_img04,
				R.drawable.desktop_4and1_img05, };
	}

	@Override
	public int[] getDesktopBarIds() {
		return new int[] { R.drawable.desktop_bar_on_03, R.drawable.desktop_bar_off_03 };
	}

	@Override
	public int[] getDialogColors() {
		return new int[] { 0xFFEEC78F, 0xFFEEC78F };
	}

	@Override
	public int[] getEffectItemIds() {
		return new int[] { R.drawable.effect_item_bg_default_03, R.drawable.effect_item_bg_selected_03 };
	}

}

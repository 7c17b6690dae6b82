/*
 * Supplies one fixed theme with main color 0xFFFFD800, built the same way as Theme10 with only
 * colors and resource ids changed; every override returns a constant and keeps no state. The
 * control button and effect child end colors call getMainColor. The gradient, seek and dialog
 * arrays repeat that value as literals, so a new main color must be changed in all of them.
 */
package app.theme;

import android.graphics.Color;

import music.audio.bass.booster.equalizer.R;

public class Theme12 extends Theme {

	@Override
	public int[] getRotateIndicatorIds() {
		return new int[] { R.drawable.rotate_indicator_on_12, R.drawable.rotate_indicator_off_12 };
	}

	@Override
	public int getDarkColor() {
		return 0xFF101113;
	}

	@Override
	public int getMainColor() {
		return 0xFFFFD800;
	}

	@Override
	public String getName() {
		return "theme_12";
	}

	@Override
	public int[] getThumbIds() {
		return new int[] { R.drawable.thumb_on_12, R.drawable.thumb_off_12 };
	}

	@Override
	public int[] getSwitchIds() {
		// Off then on, the reverse of the thumb, indicator and desktop bar pairs.
		return new int[] { R.drawable.switch_off_12, R.drawable.switch_on_12 };
	}

	@Override
	public int[] getVolumeButtonIds() {
		return new int[] { R.drawable.volume_btn_normal_12, R.drawable.volume_btn_pressed_12 };
	}

	@Override
	public int getVolumeItemTextColor() {
		return Color.WHITE;
	}

	@Override
	public int[] getGradientColors() {
		// Equal stops, so the gradient drawn from them is flat.
		return new int[] { 0xFFFFD800, 0xFFFFD800 };
	}

	@Override
	public int getWidgetBgRes() {
		return R.drawable.widget_bg_12;
	}

	@Override
	public int getEqualizerItemBgRes() {
		return R.drawable.widget_equalizer_item_bg_12;
	}

	@Override
	public int getWidgetTextColor() {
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
		return new int[] { R.drawable.desktop_bar_on_12, R.drawable.desktop_bar_off_12 };
	}

	@Override
	public int[] getDesktopImageIds() {
		// The same five desktop image ids as Theme10 and Theme11, shared across these themes.
		return new int[] { R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02, R.drawable.desktop_4and1_img03,
				R.drawable.desktop_4and1_img04, R.drawable.desktop_4and1_img05 };
	}

	@Override
	public int getBackgroundColor() {
		return 0xFF222427;
	}

	@Override
	public int getBackgroundRes() {
		// 0 is never a valid resource id, so no background drawable is named here.
		return 0;
	}

	@Override
	public int getControlBgRes() {
		return R.drawable.control_bg_12;
	}

	@Override
	public int getControlBtnColor() {
		return getMainColor();
	}

	@Override
	public int getControlExtraTextColor() {
		// Alpha 0xB3 is below 0xFF, which makes this white partly transparent.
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
		return R.drawable.effect_spinner_bg_12;
	}

	@Override
	public int[] getSeekColors() {
		return new int[] { 0xFFFFD800, 0xFFFFD800 };
	}

	@Override
	public int[] getEffectItemIds() {
		return new int[] { R.drawable.effect_item_bg_default_12, R.drawable.effect_item_bg_selected_12 };
	}

	@Override
	public int getEffectChildStartColor() {
		// Half-alpha white (0x80) for the start, ending at getMainColor.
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
		// Two stops, where Theme11 returns four.
		return new int[] { 0xFFFFD800, 0xFFFFD800 };
	}

}

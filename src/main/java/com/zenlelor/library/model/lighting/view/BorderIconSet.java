/*
 * Holds a fixed table of 72 border drawable resource ids and hands them out whole or by position.
 * The header's style adapter takes the whole table, while the header and the preview view look up
 * single entries by a saved style index.
 */
package com.zenlelor.library.model.lighting.view;

import music.audio.bass.booster.equalizer.R;

public class BorderIconSet {
  /**
   * Positions run from 0 to 71. The header and the preview treat style 0 as no border and only
   * look up nonzero indices, so they never read entry 0 through getBorderIcon.
   */
  private static final int[] borderIcons = {R.drawable.lighting_border_icon_01, R.drawable.lighting_border_icon_02, R.drawable.lighting_border_icon_03, R.drawable.lighting_border_icon_04, R.drawable.lighting_border_icon_05, R.drawable.lighting_border_icon_06, R.drawable.lighting_border_icon_07, R.drawable.lighting_border_icon_08, R.drawable.lighting_border_icon_09, R.drawable.lighting_border_icon_10, R.drawable.lighting_border_icon_11, R.drawable.lighting_border_icon_12, R.drawable.lighting_border_icon_13, R.drawable.lighting_border_icon_14, R.drawable.lighting_border_icon_15, R.drawable.lighting_border_icon_16, R.drawable.lighting_border_icon_17, R.drawable.lighting_border_icon_18, R.drawable.lighting_border_icon_19, R.drawable.lighting_border_icon_20, R.drawable.lighting_border_icon_21, R.drawable.lighting_border_icon_22, R.drawable.lighting_border_icon_23, R.drawable.lighting_border_icon_24, R.drawable.lighting_border_icon_25, R.drawable.lighting_border_icon_26, R.drawable.lighting_border_icon_27, R.drawable.lighting_border_icon_28, R.drawable.lighting_border_icon_29, R.drawable.lighting_border_icon_30, R.drawable.lighting_border_icon_31, R.drawable.lighting_border_icon_32, R.drawable.lighting_border_icon_33, R.drawable.lighting_border_icon_34, R.drawable.lighting_border_icon_35, R.drawable.lighting_border_icon_36, R.drawable.lighting_border_icon_37, R.drawable.lighting_border_icon_38, R.drawable.lighting_border_icon_39, R.drawable.lighting_border_icon_40, R.drawable.lighting_border_icon_41, R.drawable.lighting_border_icon_42, R.drawable.lighting_border_icon_43, R.drawable.lighting_border_icon_44, R.drawable.lighting_border_icon_45, R.drawable.lighting_border_icon_46, R.drawable.lighting_border_icon_47, R.drawable.lighting_border_icon_48, R.drawable.lighting_border_icon_49, R.drawable.lighting_border_icon_50, R.drawable.lighting_border_icon_51, R.drawable.lighting_border_icon_52, R.drawable.lighting_border_icon_53, R.drawable.lighting_border_icon_54, R.drawable.lighting_border_icon_55, R.drawable.lighting_border_icon_56, R.drawable.lighting_border_icon_57, R.drawable.lighting_border_icon_58, R.drawable.lighting_border_icon_59, R.drawable.lighting_border_icon_60, R.drawable.lighting_border_icon_61, R.drawable.lighting_border_icon_62, R.drawable.lighting_border_icon_63, R.drawable.lighting_border_icon_64, R.drawable.lighting_border_icon_65, R.drawable.lighting_border_icon_66, R.drawable.lighting_border_icon_67, R.drawable.lighting_border_icon_68, R.drawable.lighting_border_icon_69, R.drawable.lighting_border_icon_70, R.drawable.lighting_border_icon_71, R.drawable.lighting_border_icon_72};

  /**
   * Returns the field itself rather than a copy, so a write into the returned array changes the
   * table for every caller.
   */
  public static int[] getBorderIcons() {
    return borderIcons;
  }

  /**
   * There is no bounds check here: an index below 0 or above 71, such as a saved style of 72,
   * throws ArrayIndexOutOfBoundsException.
   */
  public static int getBorderIcon(int index) {
    return borderIcons[index];
  }
}

package com.lb.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Colour lists and image selectors built in code. In each, the first matching state wins, so the
 * specific states come before the empty catch-all set.
 */
public class SelectorUtils {

    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};

    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};

    /** The empty set: it matches any state. */
    public static final int[] STATE_DEFAULT = {};

    private static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    /**
     * A negative attribute matches only when that state is absent, here a disabled view.
     */
    private static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};

    /**
     * normalColor unless the view is selected.
     */
    public static ColorStateList createSelectedColorList(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_DEFAULT}, new int[]{selectedColor, normalColor});
    }

    public static ColorStateList createEnabledColorList(int enabledColor, int disabledColor) {
        // The disabled state is listed first; after the catch-all it would never match.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_DEFAULT}, new int[]{disabledColor, enabledColor});
    }

    /**
     * activeColor while the view is pressed or selected, normalColor otherwise.
     */
    public static ColorStateList createColorList(int activeColor, int normalColor) {
        // Pressed and selected map to the same colour, so their relative order does not change the
        // result.
        return new ColorStateList(new int[][]{STATE_PRESSED, STATE_SELECTED, STATE_DEFAULT},
                new int[]{activeColor, activeColor, normalColor});
    }

    /**
     * checkedColor when checked, pressedColor while pressed, normalColor otherwise.
     */
    public static ColorStateList createCheckedColorList(int checkedColor, int pressedColor, int normalColor) {
        // Checked comes first, so a checked view keeps checkedColor while it is pressed.
        return new ColorStateList(new int[][]{STATE_CHECKED, STATE_PRESSED, STATE_DEFAULT},
                new int[]{checkedColor, pressedColor, normalColor});
    }

    /**
     * selectedColor when selected, pressedColor while pressed, normalColor otherwise.
     */
    public static ColorStateList createIconColorList(int selectedColor, int pressedColor, int normalColor) {
        // Selected comes first, so a selected view keeps selectedColor while it is pressed.
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_PRESSED, STATE_DEFAULT},
                new int[]{selectedColor, pressedColor, normalColor});
    }

    /**
     * ids holds the "on" image first and the "off" image second. The on image is shown for the
     * StateSets ENABLED and PRESSED sets, the off image for DISABLED and NORMAL.
     */
    public static Drawable createCheckedDrawable(Context context, int[] ids) {
        // ids must hold at least two entries; fewer throws ArrayIndexOutOfBoundsException.
        StateListDrawable drawable = new StateListDrawable();
        // StateSets.STATE_PRESSED also carries state_enabled, so a pressed view matches this entry
        // and shows the on image.
        drawable.addState(StateSets.STATE_ENABLED, AppCompatResources.getDrawable(context, ids[0]));
        drawable.addState(STATE_DEFAULT, AppCompatResources.getDrawable(context, ids[1]));
        return drawable;
    }

    /**
     * ids holds the normal image first and the selected image second.
     */
    public static Drawable createSelectedDrawable(Context context, int[] ids) {
        StateListDrawable drawable = new StateListDrawable();
        // The array order (normal, selected) is the reverse of the add order. The selected image
        // must be added first so that the default does not match it first.
        drawable.addState(STATE_SELECTED, AppCompatResources.getDrawable(context, ids[1]));
        drawable.addState(STATE_DEFAULT, AppCompatResources.getDrawable(context, ids[0]));
        return drawable;
    }
}

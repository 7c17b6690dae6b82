package com.lb.library;

/**
 * Drawable state sets that views pass to Drawable.setState, matching the selectors that
 * SelectorUtils.createCheckedDrawable builds: the "on" image answers to ENABLED and PRESSED, the
 * "off" image to DISABLED and NORMAL.
 */
public class StateSets {

    /**
     * These sets describe a view's current state, unlike the selector patterns in SelectorUtils.
     */
    public static final int[] STATE_ENABLED = {android.R.attr.state_enabled};

    /**
     * This set has no state_enabled, so it matches only the empty catch-all entry of the checked
     * selector.
     */
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};

    /**
     * state_enabled is included so that this state matches the ENABLED entry of
     * createCheckedDrawable and shows the on image.
     */
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed, android.R.attr.state_enabled};

    public static final int[] STATE_NORMAL = {};
}

package com.prisario.adv.ads;

import android.app.Activity;

/**
 * Stand-in for the maker's ad library base ad (com.prisario.adv, not served by the registry).
 * No ad ever loads, so no instance is ever made.
 */
public abstract class AdBase {

    /**
     * 2 = interstitial, 4 = native, 8 = full-screen native.
     */
    public abstract int getType();

    public abstract void addListener(AppOpenAdListener listener);

    public abstract void show(Activity activity);
}

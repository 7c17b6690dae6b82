package com.prisario.adv.ads;

import com.prisario.adv.NativeAdsContainer;

/**
 * Stand-in for the maker's ad library native ad (com.prisario.adv, not served by the registry).
 * No ad ever loads, so no instance is ever made.
 */
public abstract class NativeAd extends AdBase {

    public abstract void setContainer(NativeAdsContainer container);

    public abstract void load();
}

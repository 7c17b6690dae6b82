package com.prisario.adv;

import android.content.Context;

/**
 * Stand-in for the maker's ad library full-screen native ad view (com.prisario.adv, not served
 * by the registry). Never built, as NativeAdsContainer.
 */
public class FullNativeAdsContainer extends NativeAdsContainer {

    public FullNativeAdsContainer(Context context) {
        super(context);
    }
}

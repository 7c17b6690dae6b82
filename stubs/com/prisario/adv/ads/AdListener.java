package com.prisario.adv.ads;

import android.app.Activity;

/**
 * Stand-in for the maker's ad library gate that tells in which activities ads may show
 * (com.prisario.adv, not served by the registry). The app supplies it through AdsSettings.
 */
public interface AdListener {
    boolean isAllowed(Activity activity);
}

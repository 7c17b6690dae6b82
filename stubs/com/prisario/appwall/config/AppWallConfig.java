package com.prisario.appwall.config;

import android.app.Activity;

/**
 * Stand-in for the maker's app-wall library gate that tells in which activities the wall may show
 * (com.prisario.appwall, not served by the registry). The app supplies it through AdsSettings.
 */
public interface AppWallConfig {
    boolean isAllowed(Activity activity);
}

package com.prisario.adv.ads;

/**
 * Stand-in for the maker's ad library app-open ad callback (com.prisario.adv, not served by the
 * registry).
 */
public interface AppOpenAdListener {
    void onShowResult(boolean shown);
}

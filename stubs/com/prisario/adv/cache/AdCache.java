package com.prisario.adv.cache;

import com.prisario.adv.ads.AdBase;

/**
 * Stand-in for the maker's ad library ad cache (com.prisario.adv, not served by the registry).
 * No ad network can be reached, so nothing is ever loaded: getAd always answers null, which sends
 * every show path of AdsManager down its "no ad" branch.
 */
public class AdCache {
    private int retryInterval;

    public AdCache() {
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    public AdBase getAd(String placementId) {
        return null;
    }

    public boolean isAdLoaded(String placementId) {
        return false;
    }

    public void preload(String placementId) {
    }
}

package com.prisario.adv.config;

/**
 * Stand-in for the maker's ad library interval settings (com.prisario.adv, not served by the
 * registry): the read-only view of com.prisario.adv.listener.IntervalCounter, which implements it.
 */
public interface IntervalCounter {
    String getIntervalClassify();

    String getIntervalType();

    boolean isShowInterstitialAd();

    int getDefaultIntervalCount();
}

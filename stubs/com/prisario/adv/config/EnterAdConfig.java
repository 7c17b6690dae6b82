package com.prisario.adv.config;

/**
 * Stand-in for the maker's ad library enter (splash) interstitial settings (com.prisario.adv, not
 * served by the registry).
 */
public interface EnterAdConfig {
    boolean isFinishActivityWhenAdOpened();

    boolean isShowInterstitialAd();
}

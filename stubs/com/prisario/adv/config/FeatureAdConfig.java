package com.prisario.adv.config;

/**
 * Stand-in for the maker's ad library feature interstitial settings (com.prisario.adv, not served
 * by the registry).
 */
public interface FeatureAdConfig {
    boolean isFinishActivityWhenAdOpened();

    boolean isShowGiftAdWhenFailed();
}

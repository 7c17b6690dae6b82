package com.prisario.adv.config;

/**
 * Stand-in for the maker's ad library exit interstitial settings (com.prisario.adv, not served by
 * the registry).
 */
public interface ExitAdConfig {
    boolean isShowInterstitialAd();

    boolean isShowRateDialog();

    boolean isShowExitDialog();

    int getLeavingDialogDuration();

    boolean isBlackTheme();

    boolean isLargeIcon();

    boolean isShowLeavingText();

    boolean isShowRateGift();
}

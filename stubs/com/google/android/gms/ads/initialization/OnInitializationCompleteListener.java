package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK initialization callback (play-services-ads, not served by
 * the registry). The stand-in MobileAds never initialises, so it is never called.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}

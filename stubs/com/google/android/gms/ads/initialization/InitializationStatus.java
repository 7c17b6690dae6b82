package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK initialization status (play-services-ads, not served by
 * the registry). Nothing is initialised, so it holds nothing.
 */
public interface InitializationStatus {
}

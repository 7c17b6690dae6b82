package com.prisario.adv.ads;

/**
 * Stand-in for the maker's ad library interstitial ad (com.prisario.adv, not served by the
 * registry). No ad ever loads, so no instance is ever made.
 */
public abstract class InterstitialAd extends AdBase {
}

package com.prisario.adv.listener;

import android.app.Activity;

import com.prisario.adv.config.FeatureAdConfig;

/**
 * Stand-in for the maker's ad library feature interstitial callback with an interval counter
 * (com.prisario.adv, not served by the registry). It implements the read-only
 * com.prisario.adv.config.IntervalCounter: one thing under one name. No ad ever loads, so the
 * action runs at once, as in InterstitialListener. The static count is the gift-dialog interval
 * AdsManager.showGiftDialog keeps; -1 means never shown.
 */
public class IntervalCounter extends InterstitialListener
        implements FeatureAdConfig, com.prisario.adv.config.IntervalCounter {
    private static int intervalCount = -1;

    private final String intervalClassify;
    private final String intervalType;
    private int limit;

    public IntervalCounter(Activity activity, String intervalClassify, String intervalType) {
        super(activity);
        this.intervalClassify = intervalClassify;
        this.intervalType = intervalType;
    }

    public static int getIntervalCount() {
        return intervalCount;
    }

    public static void setIntervalCount(int count) {
        intervalCount = count;
    }

    @Override
    public IntervalCounter setAction(Runnable action) {
        super.setAction(action);
        return this;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public String getIntervalClassify() {
        return intervalClassify;
    }

    @Override
    public String getIntervalType() {
        return intervalType;
    }

    @Override
    public int getDefaultIntervalCount() {
        return limit;
    }

    @Override
    public boolean isShowGiftAdWhenFailed() {
        return false;
    }
}

/*
 * Mutable settings holder that the app fills with chained setters and AdsManager.init reads,
 * copying its values into the Mobile Ads SDK and AdRequestConfig. Every value has a default, so a
 * freshly constructed instance can be passed as is.
 */
package com.prisario.adv;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.prisario.adv.ads.AdListener;
import com.prisario.appwall.config.AppWallConfig;

import java.util.ArrayList;
import java.util.List;

public class AdsSettings {

    /**
     * Per-placement flags and counts keyed by int placement. The getters return these arrays
     * themselves, so callers can add entries through them, and that is the only way this class
     * offers to fill placementPreload and placementCounts.
     */
    private final SparseBooleanArray placementEnabled;
    private final SparseBooleanArray placementPreload;
    private final SparseIntArray placementCounts;

    private List<String> testDeviceIds;

    private boolean adsEnabled = true;
    private boolean debugMode = false;

    private String maxAdContentRating = null;

    /**
     * Handed to AdCache.setRetryInterval by init. Like timeout, debugMode and maxAdContentRating,
     * it has no setter in this class.
     */
    private int retryInterval = 500;

    private boolean muted = true;

    /**
     * Passed unchanged to AdRequestConfig.setTimeout.
     */
    private long timeout = 40000;

    private AdListener adListener;
    private AppWallConfig appWallConfig;
    private OnInitializationCompleteListener initListener;

    public AdsSettings() {
        this.testDeviceIds = new ArrayList<>();
        this.placementEnabled = new SparseBooleanArray(5);
        this.placementPreload = new SparseBooleanArray(5);
        this.placementCounts = new SparseIntArray(5);
    }

    /**
     * Package-private so AdsManager.init can append debug test ids; duplicates are not filtered,
     * so appending an id twice lists it twice.
     */
    AdsSettings addTestDeviceId(String deviceId) {
        this.testDeviceIds.add(deviceId);
        return this;
    }

    public AdsSettings setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
        return this;
    }

    public String getMaxAdContentRating() {
        return maxAdContentRating;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public long getTimeout() {
        return timeout;
    }

    public SparseBooleanArray getPlacementEnabled() {
        return placementEnabled;
    }

    public SparseBooleanArray getPlacementPreload() {
        return placementPreload;
    }

    public SparseIntArray getPlacementCounts() {
        return placementCounts;
    }

    public AppWallConfig getAppWallConfig() {
        return appWallConfig;
    }

    public OnInitializationCompleteListener getInitListener() {
        // Never returns null: without a configured listener a new no-op one is created on each
        // call, so MobileAds.initialize always receives a listener.
        return initListener != null ? initListener : new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        };
    }

    public List<String> getTestDeviceIds() {
        return testDeviceIds;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public boolean isMuted() {
        return muted;
    }

    public AdsSettings setAdListener(AdListener listener) {
        this.adListener = listener;
        return this;
    }

    public AdsSettings setPlacementEnabled(int placement, boolean enabled) {
        this.placementEnabled.put(placement, enabled);
        return this;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public AdsSettings setAppWallConfig(AppWallConfig appWallConfig) {
        this.appWallConfig = appWallConfig;
        return this;
    }

    /**
     * Read by init, where true mutes the SDK and false unmutes it and sets half volume.
     */
    public AdsSettings setMuted(boolean muted) {
        this.muted = muted;
        return this;
    }

}

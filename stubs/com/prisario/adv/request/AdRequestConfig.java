package com.prisario.adv.request;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.prisario.adv.ads.AdListener;
import com.prisario.appwall.config.AppWallConfig;

/**
 * Stand-in for the maker's ad library global ad state (com.prisario.adv, not served by the
 * registry). The setters store what AdsManager hands over; no ad network can be reached, so ads
 * are always hidden and no request is ever allowed.
 */
public class AdRequestConfig {
    private static boolean adsEnabled;
    private static boolean debugMode;
    private static SparseBooleanArray placementEnabled;
    private static SparseBooleanArray placementPreload;
    private static SparseIntArray placementCounts;
    private static long timeout;
    private static AdListener adListener;
    private static AppWallConfig appWallConfig;
    private static boolean appWallEnabled = true;
    private static boolean adsShowEnabled = true;

    private AdRequestConfig() {
    }

    /**
     * Always true: the stand-in serves no ads.
     */
    public static boolean isAdsHidden() {
        return true;
    }

    /**
     * No test device: answers null.
     */
    public static String getTestDeviceId(Context context) {
        return null;
    }

    public static void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setPlacementEnabled(SparseBooleanArray enabled) {
        placementEnabled = enabled;
    }

    public static void setPlacementPreload(SparseBooleanArray preload) {
        placementPreload = preload;
    }

    public static void setPlacementCounts(SparseIntArray counts) {
        placementCounts = counts;
    }

    public static void setTimeout(long millis) {
        timeout = millis;
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void setAppWallConfig(AppWallConfig config) {
        appWallConfig = config;
    }

    public static boolean isRequestAllowed() {
        return adsEnabled && adsShowEnabled && !isAdsHidden();
    }

    public static void setAppWallEnabled(boolean enabled) {
        appWallEnabled = enabled;
    }

    public static void setAdsShowEnabled(boolean enabled) {
        adsShowEnabled = enabled;
    }

    /**
     * No ad ever shows, so no app-open ad is ever on screen.
     */
    public static boolean isAppOpenAdShowing() {
        return false;
    }

    /**
     * No ad dialog is ever shown.
     */
    public static boolean isDialogShowing() {
        return false;
    }

    /**
     * The gift dialog is never opened: the wall has no gifts.
     */
    public static int getGiftDialogOpenCount() {
        return 0;
    }

    /**
     * No enter (splash) ad ever runs.
     */
    public static boolean isEnterAdExecuted() {
        return false;
    }
}

/*
 * A lazily created singleton that keeps four snapshot objects: one for general ad setup and one
 * for each interstitial kind. Each hook method updates the matching snapshot in place, and most
 * hooks then write it to the verbose log when Logger.debug is set. onAdsInit and onPreload fill
 * the general snapshot and log it. The two analytics hooks only set flags on it and do not log.
 * onShowInterstitial chooses the snapshot by the listener's type.
 */
package com.prisario.test;

import android.content.Context;
import android.util.Log;

import com.lb.library.Logger;
import com.prisario.adv.AdsSettings;
import com.prisario.adv.config.EnterAdConfig;
import com.prisario.adv.config.ExitAdConfig;
import com.prisario.adv.config.FeatureAdConfig;
import com.prisario.adv.listener.InterstitialListener;
import com.prisario.adv.request.AdRequestConfig;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.test.info.TestEnterAdConfigure;
import com.prisario.test.info.TestExitAdConfigure;
import com.prisario.test.info.TestFeatureAdConfigure;
import com.prisario.test.info.TestOtherConfigure;

/**
 * Debug bookkeeping of the ad code: fills the Test*Configure snapshots as the ad code runs and
 * logs them in debug builds. Nothing here throws, because AdsManager calls it first on each path.
 */
public class TestManager {
    private static final String TAG = "TestManager";

    private static TestManager instance;

    private final TestOtherConfigure otherConfigure = new TestOtherConfigure();
    private final TestEnterAdConfigure enterAdConfigure = new TestEnterAdConfigure();
    private final TestExitAdConfigure exitAdConfigure = new TestExitAdConfigure();
    private final TestFeatureAdConfigure featureAdConfigure = new TestFeatureAdConfigure();

    private TestManager() {
    }

    /**
     * The instance is created on first use. The second check inside the lock stops two threads
     * from each building one.
     */
    public static TestManager getInstance() {
        if (instance == null) {
            synchronized (TestManager.class) {
                if (instance == null) {
                    instance = new TestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Debug mode comes from settings. The hidden-ads flag and the AdMob id groups are read from
     * the static state of AdRequestConfig and RequestBuilder as it stands at this call.
     */
    public void onAdsInit(Context context, AdsSettings settings) {
        otherConfigure.setDebug(settings.isDebugMode());
        otherConfigure.setHideAllAds(AdRequestConfig.isAdsHidden());
        otherConfigure.addAdmobGroupNames(RequestBuilder.getAdmobIdGroups());
        log(otherConfigure);
    }

    public void onAnalyticsPreInit() {
        otherConfigure.setStatisticsSdkPreInited(true);
    }

    public void onAnalyticsInit() {
        otherConfigure.setStatisticsSdkInited(true);
    }

    /**
     * The general snapshot is logged again after each preload, so the log shows it as it grows.
     */
    public void onPreload(String[] placementIds) {
        otherConfigure.addPreloadAds(placementIds);
        log(otherConfigure);
    }

    /**
     * Takes a snapshot of the listener's settings by its kind: exit, feature, else enter.
     */
    public void onShowInterstitial(String placementId, InterstitialListener listener) {
        // If a listener implements more than one config type, exit wins over feature and feature
        // over enter. A listener that implements none of them is not recorded or logged.
        if (listener instanceof ExitAdConfig) {
            exitAdConfigure.updateFrom(placementId, (ExitAdConfig) listener);
            log(exitAdConfigure);
        } else if (listener instanceof FeatureAdConfig) {
            featureAdConfigure.updateFrom(placementId, (FeatureAdConfig) listener);
            log(featureAdConfigure);
        } else if (listener instanceof EnterAdConfig) {
            enterAdConfigure.updateFrom(placementId, (EnterAdConfig) listener);
            log(enterAdConfigure);
        }
    }

    /**
     * The snapshot's toString is what appears under the TestManager tag. Outside debug, toString
     * is never called.
     */
    private static void log(Object snapshot) {
        if (Logger.debug) {
            Log.v(TAG, snapshot.toString());
        }
    }
}

/*
 * Static helpers over the AdsManager and AppWallManager singletons let screens set up the ad
 * stack, preload placements by string key, and show interstitial, app-wall or app-open ads with a
 * Runnable attached. initAppWallAndAds configures both managers and preloads five keys. Each show
 * method builds a listener that carries the caller's action and passes it to AdsManager. The one
 * static flag, exitAdPending, links setExitAdPending to showPendingExitAd. The main and exit
 * interstitial paths clear it, so a flag set before them never leads to a later app-open ad.
 */
package app.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.base.BaseActivity;
import com.prisario.adv.AdsManager;
import com.prisario.adv.AdsSettings;
import com.prisario.adv.ads.AdListener;
import com.prisario.adv.listener.AppWallListener;
import com.prisario.adv.listener.ExitInterstitialListener;
import com.prisario.adv.listener.InterstitialListener;
import com.prisario.adv.listener.IntervalCounter;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.AppWallOptions;
import com.prisario.appwall.config.AppWallConfig;
import com.lb.library.Logger;

public class AdManager {
    /**
     * False by default, so showPendingExitAd does nothing until setExitAdPending(true) is called;
     * it is cleared by showPendingExitAd itself and by the main and exit interstitial methods.
     */
    private static boolean exitAdPending;

    public static void applyHideEnterAdExtra(Intent intent) {
        boolean hideEnterAd = intent != null && intent.getBooleanExtra("hideEnterAd", false);
        // true (a launch from a notification or widget) disables ad showing; false or a missing
        // intent enables it.
        AdsManager.getInstance().setAdsShowEnabled(!hideEnterAd);
    }

    public static void checkNetwork(Context context) {
        AdsManager.getInstance().isNetworkAvailable(context);
    }

    /**
     * The listener is made non-cancelable and holds the action; when the action runs is left to
     * AppWallListener and the ad library.
     */
    public static void showAdThenRun(Activity context, Runnable action) {
        AdsManager adsManager = AdsManager.getInstance();
        AppWallListener listener = new AppWallListener();
        listener.setCancelable(false);
        listener.setAction(action);
        adsManager.showAppWallAd(context, listener);
    }

    public static void initAnalytics(Context context) {
        AdsManager adsManager = AdsManager.getInstance();
        adsManager.initAnalytics(context);
    }

    /**
     * The app wall is initialised with its options disabled before AdsManager.init gets the
     * settings (muted, ads on, placement 6 off and 4 on), and placements are preloaded only after
     * that init call.
     */
    public static void initAppWallAndAds(Context context) {
        AppWallManager appWallManager = AppWallManager.getInstance();
        AppWallOptions options = new AppWallOptions();
        options.setEnabled(false);
        appWallManager.init(context, options);
        AdsManager manager = AdsManager.getInstance();
        AdsSettings adsSettings = new AdsSettings();
        adsSettings.setMuted(true);
        adsSettings.setAdsEnabled(true);
        adsSettings.setPlacementEnabled(6, false);
        adsSettings.setPlacementEnabled(4, true);
        // Only EqualizerActivity instances pass this app-wall gate; any other activity, or null,
        // gives false through instanceof.
        AppWallConfig config = new AppWallConfig() {
            @Override
            public boolean isAllowed(Activity activity) {
                return activity instanceof EqualizerActivity;
            }
        };
        adsSettings.setAppWallConfig(config);
        // Ads are allowed for any activity that is a BaseActivity; null and other activity types
        // give false.
        AdListener listener = new AdListener() {
            @Override
            public boolean isAllowed(Activity activity) {
                return activity instanceof BaseActivity;
            }
        };
        adsSettings.setAdListener(listener);
        manager.init(context, adsSettings);

        // ADMOB_INTERSTITIAL_EXIT is not in this list, so the exit interstitial is not preloaded
        // here.
        AdsManager.getInstance().preloadAds("ADMOB_INTERSTITIAL_MAIN", "ADMOB_BANNER",
                "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE", "ADMOB_APP_OPEN");

        // The AdMob ids are logged only when Logger.debug is set.
        if (Logger.debug) {
            AdsManager.getInstance().logAdmobIds();
        }
    }

    public static void preInitAnalytics(Context context) {
        AdsManager adsManager = AdsManager.getInstance();
        adsManager.preInitAnalytics(context);
    }

    public static void setExitAdPending(boolean pending) {
        exitAdPending = pending;
    }

    public static void showMainInterstitialAd(Activity activity, Runnable runnable) {
        // Clearing the flag first means a pending app-open ad will not also be shown later by
        // showPendingExitAd.
        setExitAdPending(false);
        AdsManager manager = AdsManager.getInstance();
        InterstitialListener listener = new InterstitialListener(activity);
        // Unlike the exit interstitial, the user may cancel this one.
        listener.setCancelable(true);
        listener.setAction(runnable);
        manager.showInterstitialAd("ADMOB_INTERSTITIAL_MAIN", listener);
    }

    public static void showExitInterstitialAd(Activity activity, Runnable runnable) {
        // The exit ad cannot be cancelled or dismissed by an outside touch, and the app wall is
        // turned off only after the show request is made.
        setExitAdPending(false);
        AdsManager manager = AdsManager.getInstance();
        ExitInterstitialListener listener = new ExitInterstitialListener(activity);
        listener.setCancelable(false);
        listener.setCancelOnTouchOutside(false);
        listener.setAction(runnable);
        manager.showInterstitialAd("ADMOB_INTERSTITIAL_EXIT", listener);
        AdsManager.getInstance().setAppWallEnabled(false);
    }

    /**
     * Unlike the main and exit paths, this one leaves exitAdPending untouched.
     */
    public static void showFeaturesInterstitialAd(Activity activity, Runnable runnable) {
        AdsManager manager = AdsManager.getInstance();
        // The value returned by setAction is the counter that gets the limit of 1 and is passed to
        // showInterstitialAd.
        IntervalCounter interstitialListener = new IntervalCounter(activity, "tools", "extra").setAction(runnable);
        interstitialListener.setLimit(1);
        manager.showInterstitialAd("ADMOB_INTERSTITIAL_FEATURES", interstitialListener);
    }

    public static void showPendingExitAd(Activity activity) {
        // The flag is cleared before the show call, so each setExitAdPending(true) leads to at
        // most one app-open ad. A null listener means no follow-up action is attached.
        if (exitAdPending) {
            exitAdPending = false;
            AdsManager.getInstance().showAppOpenAd(activity, null);
        }
    }
}

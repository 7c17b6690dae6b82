/*
 * Lazily created single entry point that wires the app's ad stack together. init copies an
 * AdsSettings into the Mobile Ads SDK and the static AdRequestConfig, registers activity lifecycle
 * callbacks and passes the retry interval to the shared AdCache. Later calls look ads up in that
 * cache by placement id and route them by their numeric type to native containers, interstitial
 * results or the app-open ad. Gift dialog display is gated by AdRequestConfig flags and
 * AppOpenCounter and IntervalCounter state. init has to run first, because native containers are
 * built from the application context it stores.
 */
package com.prisario.adv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.prisario.adv.ads.AdActivityCallbacks;
import com.prisario.adv.ads.AdBase;
import com.prisario.adv.ads.AppOpenAdListener;
import com.prisario.adv.ads.InterstitialAd;
import com.prisario.adv.ads.NativeAd;
import com.prisario.adv.cache.AdCache;
import com.prisario.adv.listener.AppWallListener;
import com.prisario.adv.listener.IntervalCounter;
import com.prisario.adv.listener.InterstitialListener;
import com.prisario.adv.request.AdRequestConfig;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.adv.stats.AppOpenCounter;
import com.prisario.adv.wall.AppWallLauncher;
import com.prisario.appwall.AppWallManager;
import com.prisario.test.TestManager;
import com.lb.library.ApplicationHelper;
import com.lb.library.Logger;
import com.lb.library.NetworkUtil;
import com.lb.library.concurrent.ThreadPool;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * 广告管理类
 */
public class AdsManager {

    private static AdsManager instance;

    private Context appContext;
    private AdsSettings settings;

    private final AdCache adCache = new AdCache();

    private AdsManager() {

    }

    /**
     * Double-checked creation: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating a manager.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检测广告是否被允许
     */
    public boolean isAdsAllowed() {
        // Ads count as allowed only when AdRequestConfig does not report them hidden and the app
        // wall has gifts; showGiftDialog reuses this check.
        return !AdRequestConfig.isAdsHidden() && AppWallManager.getInstance().hasGifts();
    }

    /**
     * 检测网络是否可用
     */
    public boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /**
     * 广告缓存
     */
    public AdCache getAdCache() {
        return adCache;
    }

    /**
     * 创建Native广告视图
     *
     * @param placementId    广告ID
     * @param inflateLayout  广告布局xml
     * @return NativeAdsContainer
     */
    public NativeAdsContainer createNativeAd(String placementId, int inflateLayout) {
        // Returns null when the cache has nothing for the id or its type is neither 4 nor 8. Type
        // 4 gets a plain NativeAdsContainer and type 8 a FullNativeAdsContainer, both built from
        // the application context stored by init, so before init they receive null.
        AdBase base = adCache.getAd(placementId);

        NativeAdsContainer ad = null;
        if (base != null) {
            if (base.getType() == 4) {
                ad = new NativeAdsContainer(this.appContext);
            } else if (base.getType() == 8) {
                ad = new FullNativeAdsContainer(this.appContext);
            }

            if (ad != null) {
                ad.setGroupName(placementId);
                ad.setInflateLayoutId(inflateLayout);
                ((NativeAd) base).setContainer(ad);
                ((NativeAd) base).load();
            } else if (Logger.debug) {
                Log.e("AdvManager", placementId + "不是Native类型广告");
            }
        }

        return ad;
    }

    /**
     * 初始化广告上下文
     *
     * @param context 应用Context
     * @param settings 配置项
     */
    public void init(Context context, AdsSettings settings) {
        // Keeping the application context rather than the given one stops the long-lived singleton
        // from holding an Activity.
        Context appContext = context.getApplicationContext();

        // A second call with the same application context does nothing, so settings passed later
        // are ignored; a null settings argument falls back to a default AdsSettings.
        if (appContext != null && appContext != this.appContext) {
            this.appContext = appContext;

            this.settings = settings != null ? settings : new AdsSettings();

            // The cast requires the application context to be an Application; the lifecycle
            // callbacks are registered once per accepted init.
            ApplicationHelper.getInstance().init((Application) this.appContext);
            ApplicationHelper.getInstance().getApplication().registerActivityLifecycleCallbacks(new AdActivityCallbacks());

            adCache.setRetryInterval(this.settings.getRetryInterval());

            // init admob
            MobileAds.initialize(this.appContext, this.settings.getInitListener());

            // init mute
            if (this.settings.isMuted()) {
                MobileAds.setAppMuted(true);
            } else {
                // When unmuted the SDK also gets a fixed app volume of 0.5, half of full.
                MobileAds.setAppMuted(false);
                MobileAds.setAppVolume(0.5f);
            }

            // init test device
            if (Logger.debug || this.settings.isDebugMode()) {
                // In debug builds or debug mode, the device's own id (when AdRequestConfig yields
                // a non-empty one) and a fixed id are appended to the settings' test device list,
                // which changes the AdsSettings object in use. The list and any content rating
                // then go into one RequestConfiguration.
                String deviceId = AdRequestConfig.getTestDeviceId(this.appContext);
                if (!TextUtils.isEmpty(deviceId)) {
                    this.settings.addTestDeviceId(deviceId);
                }

                this.settings.addTestDeviceId("B3EEABB8EE11C2BE770B684D95219ECB");

                RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
                builder.setTestDeviceIds(this.settings.getTestDeviceIds());

                if (this.settings.getMaxAdContentRating() != null) {
                    builder.setMaxAdContentRating(this.settings.getMaxAdContentRating());
                }

                MobileAds.setRequestConfiguration(builder.build());

            } else if (this.settings.getMaxAdContentRating() != null) {
                // Outside debug, a request configuration is set only when a maximum content rating
                // was configured; with neither condition the SDK keeps its defaults.
                RequestConfiguration.Builder builder = new RequestConfiguration.Builder().setMaxAdContentRating(this.settings.getMaxAdContentRating());
                MobileAds.setRequestConfiguration(builder.build());
            }

            // Settings values are copied into static AdRequestConfig state; the placement getters
            // hand over AdsSettings' own sparse arrays, not copies.
            AdRequestConfig.setAdsEnabled(this.settings.isAdsEnabled());
            AdRequestConfig.setDebugMode(this.settings.isDebugMode());

            AdRequestConfig.setPlacementEnabled(this.settings.getPlacementEnabled());
            AdRequestConfig.setPlacementPreload(this.settings.getPlacementPreload());
            AdRequestConfig.setPlacementCounts(this.settings.getPlacementCounts());
            AdRequestConfig.setTimeout(this.settings.getTimeout());
            AdRequestConfig.setAdListener(this.settings.getAdListener());
            AdRequestConfig.setAppWallConfig(this.settings.getAppWallConfig());

            TestManager.getInstance().onAdsInit(this.appContext, this.settings);
        }
    }

    public void initAnalytics(final Context context) {
        // The analytics hook runs on the calling thread, while UMConfigure.init is handed to the
        // shared thread pool, so this returns before the SDK is set up. The runnable captures the
        // given context until it runs.
        TestManager.getInstance().onAnalyticsInit();
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                UMConfigure.init(context, context.getString(StringRes.umeng_app_key), context.getString(StringRes.umeng_channel), UMConfigure.DEVICE_TYPE_PHONE, null);
            }
        });
    }

    /**
     * 指定ID的广告是否已加载
     */
    public boolean isAdLoaded(String placementId) {
        return adCache.isAdLoaded(placementId);
    }

    /**
     * 广告是否已允许发起请求
     */
    public boolean isRequestAllowed() {
        return AdRequestConfig.isRequestAllowed();
    }

    /**
     * Always logs at error level, whatever Logger.debug is, listing every id per group.
     */
    public void logAdmobIds() {
        // Output puts each group key on its own line, followed by its ids one per tab-indented
        // line, between two dashed rules.
        Map<String, AdmobIdGroup> map = RequestBuilder.getAdmobIdGroups();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("AdmobIdGroup:\n-----------------------------------------------\n");
        for (Map.Entry<String, AdmobIdGroup> entry : map.entrySet()) {
            stringBuilder.append("\n");
            stringBuilder.append(entry.getKey());
            stringBuilder.append(":\n");
            for (String id : entry.getValue().getItems()) {
                stringBuilder.append("\t");
                stringBuilder.append(id);
                stringBuilder.append("\n");
            }
        }
        stringBuilder.append("\n-----------------------------------------------");
        Log.e("AdvManager", stringBuilder.toString());
    }

    public void preInitAnalytics(Context context) {
        // Unlike initAnalytics, this pre-initialization runs entirely on the calling thread and
        // also turns on automatic page collection.
        TestManager.getInstance().onAnalyticsPreInit();
        UMConfigure.preInit(context, context.getString(StringRes.umeng_app_key), context.getString(StringRes.umeng_channel));
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * 预加载多个广告
     *
     * @param placementIds 广告id
     */
    public void preloadAds(String... placementIds) {
        // A null array is ignored entirely. Otherwise each id is queued for preload in order, and
        // TestManager is told once afterwards with the whole array.
        if (placementIds != null) {
            for (String placementId : placementIds) {
                adCache.preload(placementId);
            }

            TestManager.getInstance().onPreload(placementIds);
        }
    }

    /**
     * 设置应用墙是否被允许显示
     */
    public void setAppWallEnabled(boolean enabled) {
        AdRequestConfig.setAppWallEnabled(enabled);
    }

    /**
     * 设置广告是否被允许显示
     */
    public void setAdsShowEnabled(boolean enabled) {
        AdRequestConfig.setAdsShowEnabled(enabled);
    }

    /**
     * 显示ADMOB_APP_OPEN广告
     */
    public void showAppOpenAd(Activity activity, AppOpenAdListener listener) {
        // The app-open ad lives in the cache under the fixed key ADMOB_APP_OPEN. The listener is
        // attached to the ad before show is called, and when nothing is cached it gets
        // onShowResult(false) at once.
        AdBase base = adCache.getAd("ADMOB_APP_OPEN");
        if (base != null) {
            if (listener != null) {
                base.addListener(listener);
            }
            base.show(activity);
        } else if (listener != null) {
            listener.onShowResult(false);
        }
    }

    /**
     * 显示应用墙对话框
     * @param activity Activity
     * @param listener 监听回调
     */
    public void showAppWallAd(Activity activity, AppWallListener listener) {
        AppWallLauncher.show(activity, listener);
    }

    /**
     * 显示全屏广告
     *
     * @param placementId 广告id
     * @param listener    展示监听
     */
    public void showInterstitialAd(String placementId, InterstitialListener listener) {
        // listener must be non-null, since it is dereferenced directly. onResult is called once:
        // with null when showing is not allowed, nothing is cached for the id, or the cached ad's
        // type is not 2; otherwise with the cached ad cast to InterstitialAd.
        TestManager.getInstance().onShowInterstitial(placementId, listener);

        // 是否允许展示全屏广告
        boolean allowed = listener.isShowAllowed();

        if (Logger.debug) {
            Log.v("AdvManager", "showInterstitialAdv isRequestAllowed:" + allowed);
        }

        InterstitialAd interstitialAd = null;
        if (allowed) {
            AdBase base = adCache.getAd(placementId);
            if (base != null) {
                if (base.getType() == 2) {
                    interstitialAd = (InterstitialAd) base;
                } else {
                    if (Logger.debug) {
                        Log.e("AdvManager", placementId + "不是全屏广告类型!");
                    }
                }
            }
        }

        listener.onResult(interstitialAd, allowed);
    }

    /**
     * 尝试显示获取奖励的窗口对话框
     */
    public void showGiftDialog(Activity activity, Runnable listener) {
        // The checks run in order, and the first failing one only logs, after which the listener
        // is run directly so the caller carries on. On the two paths that show the dialog, the
        // listener goes to AppWallManager instead and is not run here.
        if (AdRequestConfig.isAppOpenAdShowing()) {
            if (Logger.debug) {
                Log.e("GiftDisplayDialog", "show disallowed : AppOpenAdShowing");
            }
        } else if (AdRequestConfig.isDialogShowing()) {
            if (Logger.debug) {
                Log.e("GiftDisplayDialog", "show disallowed : DialogShowing");
            }
        } else if (AdRequestConfig.getGiftDialogOpenCount() > 0) {
            if (Logger.debug) {
                Log.e("GiftDisplayDialog", "show disallowed : GiftDialogOpenCount");
            }
        } else if (!isAdsAllowed()) {
            if (Logger.debug) {
                Log.e("GiftDisplayDialog", "show disallowed : hide all ads or no gift");
            }
        } else if (AppOpenCounter.getAppOpenCount() % 2 != 1) {
            if (Logger.debug) {
                Log.e("GiftDisplayDialog", "show disallowed : AppOpenCount " + AppOpenCounter.getAppOpenCount());
            }
        } else if (AppOpenCounter.getGiftShowMode() == 1) {
            // Gift show mode 1 shows the dialog without reading or updating IntervalCounter.
            AppWallManager.getInstance().showGiftDialog(activity, listener);
            return;
        } else {
            int showIntervalCount = IntervalCounter.getIntervalCount();

            if (Logger.debug) {
                Log.e("GiftDisplayDialog", "show : intervalCount " + showIntervalCount);
            }

            // A count above 0 shows the dialog and resets the count to 0, and -1 marks the first
            // display and sets it to 1. Example: count 2 shows and becomes 0, count -1 shows and
            // becomes 1, and count 0 (or any other negative) falls through to running the
            // listener.
            boolean intervalReached = showIntervalCount > 0;
            boolean firstDisplayed = showIntervalCount == -1;

            if (intervalReached || firstDisplayed) {
                AppWallManager.getInstance().showGiftDialog(activity, listener);
                if (intervalReached) {
                    IntervalCounter.setIntervalCount(0);
                } else {
                    IntervalCounter.setIntervalCount(1);
                }
                return;
            }
        }

        if (listener != null) {
            listener.run();
        }
    }

}

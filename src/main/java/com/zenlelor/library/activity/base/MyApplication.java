/*
 * Application that sets up the logging, helper, analytics and platform libraries at startup and
 * forwards configuration changes to ConfigHelper and EffectManager2. As the ApplicationHelper
 * activity-count listener, it marks the edge-lighting window as backgrounded when no activities
 * remain. On the first return to the foreground it reactivates that window and schedules a delayed
 * edge-service action.
 */
package com.zenlelor.library.activity.base;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import app.edge.EdgeLightingWindow;
import app.settings.AppPreferences;
import app.equalizer.AdManager;
import app.equalizer.PlatformHelperLauncher;
import music.equalizer.control.EffectManager2;
import core.base.config.ConfigHelper;

import com.prisario.equalizer.service.EqualizerApplication;
import com.prisario.equalizer.service.EqualizerEdgeService;
import com.lb.library.AndroidUtil;
import com.lb.library.AppInitializer;
import com.lb.library.ApplicationHelper;
import com.lb.library.Logger;
import com.lb.library.setup.LibraryInitializer;
import com.lb.library.concurrent.DelayedExecutor;

public class MyApplication extends EqualizerApplication implements ApplicationHelper.ActivityCountListener {

    /**
     * Static flag written by EqualizerActivity.onResume.
     */
    public static boolean remoteServiceEnabled;

    /**
     * Set when the activity count reaches 0 and cleared on the next rise above 0.
     */
    private boolean wasInBackground = false;

    private void ensureResourcesLoaded() {
        // If resources are unavailable, the app kills its own process rather than continuing
        // startup.
        if (this.getResources() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, before onCreate runs any other code.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfigHelper.onApplicationConfigurationChanged(this, newConfig);
        EffectManager2.getInstance().onConfigurationChanged();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ensureResourcesLoaded();
        // Debug logging is switched off here and then passed to ApplicationHelper.
        Logger.debug = false;
        AppInitializer.getInstance().init(this.getApplicationContext(), false);

        ApplicationHelper.getInstance().init(this);
        ApplicationHelper.getInstance().setDebug(Logger.debug);
        // Registers this object so onActivityCountChanged receives the activity count.
        ApplicationHelper.getInstance().addListener(this);
        LibraryInitializer.init();

        AndroidUtil.init(this, -1_671_549_557);
        AdManager.preInitAnalytics(this);

        PlatformHelperLauncher.initPlatformHelper(this.getApplicationContext());
        // ConfigHelper's enabled state follows the AppPreferences English-language setting.
        ConfigHelper.setCallback(new ConfigHelper.Callback() {
            @Override
            public boolean isEnabled() {
                return AppPreferences.isUseEnglish();
            }
        });
    }

    @Override
    public void onActivityCountChanged(int activityCount) {
        // The window counts as backgrounded only while the activity count is exactly 0.
        EdgeLightingWindow.getInstance().setInBackground(activityCount == 0);
        if (activityCount == 0) {
            wasInBackground = true;
        }
        // back in the foreground after all activities were gone
        if (activityCount > 0 && wasInBackground) {
            // Clearing the flag first means only the first activity after a background period
            // triggers the reactivation.
            wasInBackground = false;
            EdgeLightingWindow.getInstance().setActive(true);
            // The edge service is sent "action_edge_stop" 500 ms after the app returns to the
            // foreground. The "updateNotification" tag identifies this delayed task in
            // DelayedExecutor.
            DelayedExecutor.postDelayed("updateNotification", new Runnable() {
                @Override
                public void run() {
                    EqualizerEdgeService.startEdgeService(MyApplication.this.getApplicationContext(), "action_edge_stop", null);
                }
            }, 500L);
        }
    }

}

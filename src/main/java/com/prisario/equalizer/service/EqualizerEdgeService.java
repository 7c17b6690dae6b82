/*
 * Foreground service that keeps the edge-lighting notification posted and handles that
 * notification's actions. Other code starts it with startEdgeService, or through PendingIntents
 * from getPendingIntent, passing an action string. onCreate sets the static running flag, loads an
 * optional float-window helper by reflection, subscribes to EventBus and posts the notification.
 * onStartCommand dispatches on the action, then re-posts the notification at most once per second.
 * On destroy it turns the equalizer component off only when EqualizerService is not running.
 */
package com.prisario.equalizer.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import app.edge.EdgeLightingWindow;
import app.equalizer.EqualizerPreference;
import music.equalizer.control.PendingRequestCode;
import music.equalizer.control.ThemeManager;
import music.equalizer.model.EnabledHolder;

import org.greenrobot.eventbus.Subscribe;

import com.lb.library.DeviceUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.PendingFlags;
import com.lb.library.Logger;
import com.lb.library.service.LifecycleService;

import org.greenrobot.eventbus.EventBus;

public class EqualizerEdgeService extends LifecycleService {

    /**
     * Loaded reflectively; if that class cannot be created, floatWindowHelper stays null and every
     * use of it is skipped.
     */
    public static String floatWindowHelperClassName = "com.zenlelor.library.model.notification.FloatWindowHelper";
    private EqualizerCallback floatWindowHelper;
    /**
     * Static so EqualizerService can check it; true from onCreate until onDestroy.
     */
    private static boolean running;
    private ServiceNotifications notificationHelper;

    /**
     * SystemClock.elapsedRealtime() of the last startForeground call, read by the one-second
     * throttle in onStartCommand.
     */
    private long lastNotifyTime;
    /**
     * Last known night state, compared only on tablets in onConfigurationChanged.
     */
    private boolean darkMode;

    /**
     * Returns null when the class cannot be found, instantiated or cast to EqualizerCallback; the
     * error is only logged.
     */
    private EqualizerCallback createFloatWindowHelper() {
        try {
            Class<?> clazz = Class.forName(floatWindowHelperClassName);
            return (EqualizerCallback) clazz.newInstance();
        } catch (Exception e) {
            Logger.e("EqualizerEdgeService", e);
        }
        return null;
    }

    /**
     * Lazily created from EqualizerService's class name, falling back to
     * DefaultServiceNotifications, so it never returns null.
     */
    private ServiceNotifications getNotificationHelper() {
        if (notificationHelper == null) {
            try {
                Class<?> clazz = Class.forName(EqualizerService.notificationHelperClassName);
                notificationHelper = (ServiceNotifications) clazz.newInstance();
            } catch (Exception e) {
                Logger.e("EqualizerEdgeService", e);
            }
            if (notificationHelper == null) {
                notificationHelper = new DefaultServiceNotifications();
            }
        }
        return notificationHelper;
    }

    /**
     * The request code comes from PendingRequestCode.nextCode(). Android treats PendingIntents
     * whose intents differ only in extras as the same unless the request code differs. From O
     * onward getForegroundService is used, which obliges the service to call startForeground once
     * started.
     */
    public static PendingIntent getPendingIntent(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(context, EqualizerEdgeService.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (action != null) {
            intent.setAction(action);
        }
        PendingIntent pendingIntent;
        int code = PendingRequestCode.nextCode();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getForegroundService(context, code, intent, PendingFlags.getFlags());
        } else {
            pendingIntent = PendingIntent.getService(context, code, intent, PendingFlags.getFlags());
        }
        return pendingIntent;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Any exception while starting is logged and swallowed, so callers get no sign of failure.
     */
    public static void startEdgeService(Context context, String action, Bundle data) {
        try {
            Intent intent = new Intent(context, EqualizerEdgeService.class);
            if (action != null) {
                intent.setAction(action);
            }
            if (data != null) {
                intent.putExtras(data);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            Logger.e("EqualizerEdgeService", e);
        }
    }

    /**
     * stopForeground(true) also removes the notification before the service stops itself.
     */
    protected void stopEdgeService() {
        stopForeground(true);
        stopSelf();
    }

    public void sendNotification() {
        if (Logger.debug) {
            Log.e("EqualizerEdgeService", "sendNotification");
        }
        // The fixed id differs from EqualizerService's, so the two notifications coexist; repeated
        // calls with this id replace the earlier notification.
        startForeground(25327, getNotificationHelper().getEdgeLightingNotification(getApplicationContext()));
        lastNotifyTime = SystemClock.elapsedRealtime();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (floatWindowHelper != null) {
            floatWindowHelper.onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        boolean needForceNotify = false;
        // Night-mode changes trigger a re-post only on tablets; on other devices only the
        // float-window helper hears about the change.
        if (ScreenUtil.isPad(this)) {
            boolean night = ThemeManager.getInstance().getNightMode(newConfig.uiMode) == Configuration.UI_MODE_NIGHT_YES;
            needForceNotify = darkMode != night;
            darkMode = night;
        }
        if (needForceNotify) {
            sendNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Logger.debug) {
            Log.e("EqualizerEdgeService", "onCreate");
        }
        running = true;
        floatWindowHelper = createFloatWindowHelper();
        if (floatWindowHelper != null) {
            floatWindowHelper.resetApplicationIfLanguageChanged(getApplication());
        }
        EventBus.getDefault().register(this);
        darkMode = ThemeManager.getInstance().isDarkMode(this);
        if (DeviceUtil.isSupported()) {
            sendNotification();
        }
    }

    @Override
    public void onDestroy() {
        if (Logger.debug) {
            Log.e("EqualizerEdgeService", "onDestroy");
        }
        running = false;
        EventBus.getDefault().unregister(this);
        // EqualizerService keeps the component registered while it runs, so it is switched off
        // here only when both services are gone.
        if (!EqualizerService.isRunning()) {
            EqualizerApplication.unregisterEqualizerComponent();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onPlayStateChanged(EnabledHolder holder) {
        //播放器暂停/开始播放
        if (floatWindowHelper != null) {
            floatWindowHelper.playing(holder.isPlaying());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service restarted by the system receives a null intent, which is handled
        // as having no action.
        final String action = intent == null ? null : intent.getAction();
        if (Logger.debug) {
            Logger.log("EqualizerEdgeService", "EqualizerEdgeService ：action：" + action);
        }
        // Starts true so a null intent or an unknown action still refreshes the notification,
        // subject to the throttle below.
        boolean needForceNotify = true;
        if (intent != null && intent.getAction() != null) {
            if ("action_edge_update_notification".equals(action)) {
                //更新Notification状态
                needForceNotify = true;
                // Sending here updates lastNotifyTime, so the throttled send at the end sees a gap
                // near zero and is skipped.
                sendNotification();
            } else if ("action_edge_stop".equals(action)) {
                //退出所有
                needForceNotify = false;
                stopEdgeService();
            } else if ("action_edge_enable".equals(action)) {
                // Flips the stored allowed-apps preference; EqualizerService.onDestroy reads it to
                // decide whether to keep the component.
                boolean enabledApps = !EqualizerPreference.getInstance().isAllowedApps();
                EqualizerPreference.getInstance().setAllowedApps(enabledApps);
                //开关Edge lighting 开关
                EdgeLightingWindow.getInstance().setServiceEnabled(enabledApps);
                EdgeLightingWindow.getInstance().updateNotification();
            } else if ("action_edge_enable_stop".equals(action)) {
                needForceNotify = false;
                EdgeLightingWindow.getInstance().setActive(false);
                stopEdgeService();
            }
        }
        // Example: if the last post was at 5000 ms, a command at 5800 ms skips the re-post because
        // 800 is not over 1000; one at 6200 ms re-posts.
        if (needForceNotify && DeviceUtil.isSupported() && (SystemClock.elapsedRealtime() - lastNotifyTime) > 1000) {
            //距上次发送超过1秒才重新发送Notification
            sendNotification();
        }
        // START_STICKY asks the system to recreate the service after it is killed, with the null
        // intent handled above.
        return START_STICKY;
    }
}

/*
 * Main foreground service that keeps the equalizer active. onCreate marks it running and loads
 * optional helpers by reflection. It then posts the notification, initialises EffectManager2 and
 * registers the EventBus subscriber, the equalizer component, playback status, the stop receiver,
 * the theme listener and the track-info receiver. onStartCommand maps action strings from
 * PendingIntents or startService into EffectManager2 calls: toggling, switching effects, stepping
 * bass or virtualizer, volume presets, or exiting. Afterwards it re-posts the notification, unless
 * the action cleared that flag, at most once per second.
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
import android.widget.Toast;

import app.equalizer.EqualizerPreference;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerOpenHelper;
import music.equalizer.control.EqualizerSupport;
import music.equalizer.control.PendingRequestCode;
import music.equalizer.control.PlaybackStatusManager;
import music.equalizer.control.ThemeManager;
import music.equalizer.control.VolumeHelper;
import music.equalizer.model.EnabledHolder;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.equalizer.entity.Effect;
import com.lb.library.DeviceUtil;
import com.lb.library.Logger;
import com.lb.library.PendingFlags;
import com.lb.library.TaskScheduler;
import com.lb.library.ToastUtil;
import com.lb.library.ApplicationHelper;
import com.lb.library.service.LifecycleService;

import org.greenrobot.eventbus.EventBus;

import music.audio.bass.booster.equalizer.R;

public class EqualizerService extends LifecycleService {

    /**
     * Public and non-final, so it can be changed before first use; EqualizerEdgeService also reads
     * it for its own helper.
     */
    public static String notificationHelperClassName = "com.zenlelor.library.model.notification.NotificationHelper";
    public static String floatWindowHelperClassName = "com.zenlelor.library.model.notification.FloatWindowHelper";

    private EqualizerCallback floatWindowHelper;
    /**
     * Static so EqualizerEdgeService and EqualizerReceiver can check it; true from onCreate until
     * onDestroy.
     */
    private static boolean running;
    private ServiceNotifications notificationHelper;
    /**
     * Created in onCreate and unregistered in onDestroy, which relies on onCreate having run.
     */
    private TrackInfoReceiver trackInfoReceiver;

    private EqualizerCallback createFloatWindowHelper() {
        try {
            Class<?> clazz = Class.forName(floatWindowHelperClassName);
            return (EqualizerCallback) clazz.newInstance();
        } catch (Exception e) {
            Logger.e("EqualizerService", e);
        }
        return null;
    }

    private ServiceNotifications getNotificationHelper() {
        if (notificationHelper == null) {
            try {
                Class<?> clazz = Class.forName(notificationHelperClassName);
                notificationHelper = (ServiceNotifications) clazz.newInstance();
            } catch (Exception e) {
                Logger.e("EqualizerService", e);
            }
            if (notificationHelper == null) {
                notificationHelper = new DefaultServiceNotifications();
            }
        }
        return notificationHelper;
    }

    public static PendingIntent getPendingIntent(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(context, EqualizerService.class);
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

    /**
     * Same as getPendingIntent except the caller supplies the PendingIntent flags instead of
     * PendingFlags.getFlags().
     */
    public static PendingIntent getPendingIntentWithFlags(Context context, String action, Bundle bundle, int flags) {
        Intent intent = new Intent(context, EqualizerService.class);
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
            pendingIntent = PendingIntent.getForegroundService(context, code, intent, flags);
        } else {
            pendingIntent = PendingIntent.getService(context, code, intent, flags);
        }
        return pendingIntent;
    }

    public static boolean isRunning() {
        return running;
    }


    /**
     * Unlike runIfEnabled, this still runs when effects are off if EqualizerSupport.isRestricted()
     * is true. Example: restricted and disabled runs the task; not restricted and disabled opens
     * the equalizer screen and shows the tip instead.
     */
    private void runIfEnabledOrShowTips(Runnable runnable) {
        if (!EqualizerSupport.isRestricted() && !EffectManager2.getInstance().isEnabled()) {
            EqualizerOpenHelper.open(getApplicationContext());
            ToastUtil.show(getApplicationContext(), R.string.equalizer_open_tips, Toast.LENGTH_SHORT);
        } else {
            runnable.run();
        }
    }


    /**
     * Requires EffectManager2 to be enabled in every case; otherwise it opens the equalizer screen
     * and shows the tip.
     */
    private void runIfEnabled(Runnable runnable) {
        if (!EffectManager2.getInstance().isEnabled()) {
            EqualizerOpenHelper.open(getApplicationContext());
            ToastUtil.show(getApplicationContext(), R.string.equalizer_open_tips, Toast.LENGTH_SHORT);
        } else {
            runnable.run();
        }
    }

    /**
     * VolumeHelper.getVolumePair returns a pair: index 1 is applied as the boost and index 0 as
     * the volume level. updateState runs 100 ms later through TaskScheduler, after both setters.
     */
    private void applyVolumePreset(int volumeLevel, int[][] levels) {
        float[] array = VolumeHelper.getVolumePair(volumeLevel, levels);
        EffectManager2.getInstance().setBoost(array[1], true, 9);
        EffectManager2.getInstance().setVolumeLevel(array[0], 9);
        TaskScheduler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                EffectManager2.getInstance().updateState(false, false, false);
            }
        }, 100L);
    }

    /**
     * Any exception while starting is logged and swallowed; from O onward the service must reach
     * startForeground, which onCreate does only on supported devices.
     */
    public static void startService(Context context, String action, Bundle data) {
        try {
            Intent intent = new Intent(context, EqualizerService.class);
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
            Logger.e("EqualizerService", e);
        }
    }

    /**
     * stopForeground(true) removes the notification before the service stops itself.
     */
    protected void stopEqualizerService() {
        stopForeground(true);
        stopSelf();
    }

    /**
     * SystemClock.elapsedRealtime() of the last startForeground call, read by the one-second
     * throttle in onStartCommand.
     */
    private long lastNotifyTime;

    public void sendNotification() {
        if (Logger.debug) {
            Log.e("EqualizerService", "sendNotification");
        }
        // This fixed id differs from the edge service's, so each service keeps its own
        // notification; re-posting with it replaces the current one.
        startForeground(30000, getNotificationHelper().getNotification(getApplicationContext()));
        lastNotifyTime = SystemClock.elapsedRealtime();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-posts only when ThemeManager reports that night mode changed.
        if (ThemeManager.getInstance().isNightModeChanged(newConfig.uiMode)) {
            sendNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Logger.debug) {
            Log.e("EqualizerService", "onCreate");
        }
        running = true;
        floatWindowHelper = createFloatWindowHelper();
        if (floatWindowHelper != null) {
            floatWindowHelper.resetApplicationIfLanguageChanged(getApplication());
        }
        // The notification is posted before EffectManager2 is initialised.
        if (DeviceUtil.isSupported()) {
            sendNotification();
        }
        EffectManager2.getInstance().init();
        EventBus.getDefault().register(this);
        // This also runs applyState every time the service is created.
        EqualizerApplication.registerEqualizerComponent();
        PlaybackStatusManager.getInstance().register();
        EqualizerReceiver.registerStopReceiver();
        ThemeManager.getInstance().register(this);
        trackInfoReceiver = new TrackInfoReceiver();
        trackInfoReceiver.register(this);
    }

    @Override
    public void onDestroy() {
        if (Logger.debug) {
            Log.e("EqualizerService", "onDestroy");
        }
        running = false;
        trackInfoReceiver.unregister(this);
        EventBus.getDefault().unregister(this);
        // The component stays registered while the allowed-apps preference is on;
        // EqualizerEdgeService's action_edge_enable flips that preference.
        if (!EqualizerPreference.getInstance().isAllowedApps()) {
            EqualizerApplication.unregisterEqualizerComponent();
        }
        EqualizerApplication.unregisterStopReceiver();
        PlaybackStatusManager.getInstance().unregister();
        super.onDestroy();
    }

    @Subscribe
    public void onPlayStateChanged(EnabledHolder holder) {
        //播放器暂停/开始播放
        if (!EqualizerEdgeService.isRunning() && floatWindowHelper != null) {
            floatWindowHelper.playing(holder.isPlaying());
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        final String action = intent == null ? null : intent.getAction();
        if (Logger.debug) {
            Logger.log("EqualizerService", "onStartCommand ：action：" + action);
        }
        boolean needForceNotify = true;
        if (intent != null && intent.getAction() != null) {
            if ("action_update_notification".equals(action)) {
                //更新Notification状态
                needForceNotify = true;
                sendNotification();
            } else if ("action_equalizer_enable".equals(action)) {
                // Toggles the current state; the notification then refreshes through the throttled
                // send below.
                boolean enabled = !EffectManager2.getInstance().isEnabled();
                //开关EQ
                EffectManager2.getInstance().setEnabled(enabled, true);
            } else if ("action_change_effect".equals(action)) {
                //改变EQ
                runIfEnabled(new Runnable() {
                    @Override
                    public void run() {
                        // Read inside the runnable, so it happens only when effects are enabled; a
                        // missing extra is ignored.
                        Effect effect = intent.getParcelableExtra("extra_data");
                        if (effect != null) {
                            EffectManager2.getInstance().setEffect(effect);
                        }
                    }
                });
            } else if ("ACTION_CHANGE_EFFECT_PREVIOUS".equals(action)) {
                //上一首EQ
                runIfEnabled(new Runnable() {
                    @Override
                    public void run() {
                        EffectManager2.getInstance().changeEffect(true);
                    }
                });
            } else if ("ACTION_CHANGE_EFFECT_NEXT".equals(action)) {
                //下一首EQ
                runIfEnabled(new Runnable() {
                    @Override
                    public void run() {
                        EffectManager2.getInstance().changeEffect(false);
                    }
                });
            } else if ("ACTION_CHANGE_BASS_ADDITION".equals(action)) {
                //增加Bass等级1%
                runIfEnabledOrShowTips(new Runnable() {
                    @Override
                    public void run() {
                        // Example: 0.30 becomes 0.31; 0.995 would give 1.005, which Math.min caps
                        // at 1.0.
                        float bassLevel = Math.min(1.0F, EffectManager2.getInstance().getBassLevel() + 0.01F);
                        EffectManager2.getInstance().setBassLevel(bassLevel, true);
                    }
                });
            } else if ("ACTION_CHANGE_BASS_SUBTRACTION".equals(action)) {
                //减小Bass等级1%
                runIfEnabledOrShowTips(new Runnable() {
                    @Override
                    public void run() {
                        // Example: 0.005 would give -0.005, which Math.max raises to 0.0.
                        float bassLevel = Math.max(0.0F, EffectManager2.getInstance().getBassLevel() - 0.01F);
                        EffectManager2.getInstance().setBassLevel(bassLevel, true);
                    }
                });
            } else if ("ACTION_CHANGE_VIRTUAL_ADDITION".equals(action)) {
                //增加Virtual等级1%
                runIfEnabledOrShowTips(new Runnable() {
                    @Override
                    public void run() {
                        float virtualLevel = Math.min(1.0F, EffectManager2.getInstance().getVirtualLevel() + 0.01F);
                        EffectManager2.getInstance().setVirtualLevel(virtualLevel, true);
                    }
                });
            } else if ("ACTION_CHANGE_VIRTUAL_SUBTRACTION".equals(action)) {
                //减小Virtual等级1%
                runIfEnabledOrShowTips(new Runnable() {
                    @Override
                    public void run() {
                        // Same one-percent step as bass, held within 0.0 to 1.0.
                        float virtualLevel = Math.max(0.0F, EffectManager2.getInstance().getVirtualLevel() - 0.01F);
                        EffectManager2.getInstance().setVirtualLevel(virtualLevel, true);
                    }
                });
            } else if ("ACTION_CHANGE_VOLUME_MUTE".equals(action)) {
                //更改音量预设 静音
                needForceNotify = false;
                applyVolumePreset(0, VolumeHelper.volumeStepsHigh);
            } else if ("ACTION_CHANGE_VOLUME_30".equals(action)) {
                //更改音量预设30%
                needForceNotify = false;
                applyVolumePreset(1, VolumeHelper.volumeStepsHigh);
            } else if ("ACTION_CHANGE_VOLUME_60".equals(action)) {
                //更改音量预设60%
                needForceNotify = false;
                applyVolumePreset(2, VolumeHelper.volumeStepsHigh);
            } else if ("ACTION_CHANGE_VOLUME_100".equals(action)) {
                //更改音量预设100%
                needForceNotify = false;
                applyVolumePreset(3, VolumeHelper.volumeStepsHigh);
            } else if ("ACTION_CHANGE_VOLUME_125".equals(action)) {
                //更改音量预设125%
                needForceNotify = false;
                applyVolumePreset(4, VolumeHelper.volumeStepsHigh);
            } else if ("ACTION_CHANGE_VOLUME_150".equals(action)) {
                //更改音量预设150%
                needForceNotify = false;
                applyVolumePreset(5, VolumeHelper.volumeStepsHigh);
            } else if ("ACTION_CHANGE_VOLUME_160".equals(action)) {
                //更改音量预设160%
                needForceNotify = false;
                // The 160% preset uses index 4 of volumeStepsLow; every other preset indexes
                // volumeStepsHigh, with mute through 150% at 0 to 5, 175% at 6 and MAX at 7.
                applyVolumePreset(4, VolumeHelper.volumeStepsLow);
            } else if ("ACTION_CHANGE_VOLUME_175".equals(action)) {
                //更改音量预设175%
                needForceNotify = false;
                applyVolumePreset(6, VolumeHelper.volumeStepsHigh);
            } else if ("ACTION_CHANGE_VOLUME_MAX".equals(action)) {
                //更改音量预设MAX
                needForceNotify = false;
                applyVolumePreset(7, VolumeHelper.volumeStepsHigh);
            } else if ("action_stop_service".equals(action) || "action_exit".equals(action)) {
                //退出所有
                needForceNotify = false;
                // Effects are released and the app exits before the service stops itself.
                EffectManager2.getInstance().release();
                ApplicationHelper.getInstance().exit();
                stopEqualizerService();
            } else if ("action_finish_service_only".equals(action)) {
                //仅结束服务
                needForceNotify = false;
                // Stops only the service; effects are not released and the app does not exit.
                stopEqualizerService();
            }
        }
        // Example: if the last post was at 5000 ms, a command at 5800 ms skips the re-post because
        // 800 is not over 1000; one at 6200 ms re-posts.
        if (needForceNotify && DeviceUtil.isSupported() && (SystemClock.elapsedRealtime() - lastNotifyTime) > 1000) {
            //距上次发送超过1秒才重新发送Notification
            sendNotification();
        }
        // START_STICKY lets the system recreate the service, which then gets a null intent and
        // only the throttled notification refresh.
        return START_STICKY;
    }
}

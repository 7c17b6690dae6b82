/*
 * Builds the two ongoing notifications the service shows: one for equalizer effect or volume
 * controls and one for edge lighting. Each public getter reads the current state from preferences,
 * the theme and EffectManager2. It fills one or more RemoteViews whose buttons fire pending
 * intents from ServiceNotifications. It then builds a NotificationCompat notification on its own
 * channel. On Android O and later, the NotificationManager is fetched on first use, cached in a
 * field shared by both getters, and used to create each channel only if it does not exist yet. The
 * light or dark layout is chosen each time a notification is built, so a style change only shows
 * after the next rebuild.
 */
package com.zenlelor.library.model.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;

import app.audio.base.control.ColorModeHelper;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.VolumeHelper;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.equalizer.BarSizeCalculator;
import app.equalizer.EqualizerPreference;
import app.equalizer.ViewUtils;

import com.prisario.equalizer.service.ServiceNotifications;

import music.audio.bass.booster.equalizer.R;

@Keep
public class NotificationHelper extends ServiceNotifications {
    // 用于 Android 8.0 及以上创建通知渠道
    private NotificationManager mNotificationManager;

    /**
     * Collapsed layout for the volume style, with only the exit button, the volume text and the
     * app title.
     */
    private RemoteViews createVolumeSmallContentViews(Context context, String volume) {
        RemoteViews volumeSmallContentViews = ColorModeHelper.getInstance().isLightStyle() ?
                new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_samll_light)
                : new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_samll_dark);
        // 退出
        volumeSmallContentViews.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));
        volumeSmallContentViews.setTextViewText(R.id.notify_volume, volume);
        volumeSmallContentViews.setTextViewText(R.id.notify_effect_name, context.getString(R.string.app_name_booster));
        return volumeSmallContentViews;
    }

    /**
     * Expanded layout for the volume style, with eight preset buttons in the fixed order mute, 30,
     * 60, 100, 125, 150, 175 and max, mapped to indexes 0 to 7. volumeBtnIds must hold at least
     * two drawables: index 0 is the normal background and index 1 the highlighted one.
     */
    private RemoteViews createVolumeBigContentViews(Context context, String volume, int[] volumeBtnIds,
                                                    int volumeIndex, int volumeTextColor) {
        RemoteViews volumeBigContentViews = ColorModeHelper.getInstance().isLightStyle() ?
                new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_large_light)
                : new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_volume_large_dark);
        // 退出
        volumeBigContentViews.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));

        volumeBigContentViews.setOnClickPendingIntent(R.id.notify_volume_mute, ServiceNotifications.getVolumeMuteIntent(context));
        volumeBigContentViews.setOnClickPendingIntent(R.id.notify_volume_30, ServiceNotifications.getVolume30Intent(context));
        volumeBigContentViews.setOnClickPendingIntent(R.id.notify_volume_60, ServiceNotifications.getVolume60Intent(context));
        volumeBigContentViews.setOnClickPendingIntent(R.id.notify_volume_100, ServiceNotifications.getVolume100Intent(context));
        volumeBigContentViews.setOnClickPendingIntent(R.id.notify_volume_125, ServiceNotifications.getVolume125Intent(context));
        volumeBigContentViews.setOnClickPendingIntent(R.id.notify_volume_150, ServiceNotifications.getVolume150Intent(context));
        volumeBigContentViews.setOnClickPendingIntent(R.id.notify_volume_175, ServiceNotifications.getVolume175Intent(context));
        volumeBigContentViews.setOnClickPendingIntent(R.id.notify_volume_max, ServiceNotifications.getVolumeMaxIntent(context));

        // 背景
        volumeBigContentViews.setImageViewResource(R.id.notify_volume_mute_bg, volumeBtnIds[0 == volumeIndex ? 1 : 0]);
        volumeBigContentViews.setImageViewResource(R.id.notify_volume_30_bg, volumeBtnIds[1 == volumeIndex ? 1 : 0]);
        volumeBigContentViews.setImageViewResource(R.id.notify_volume_60_bg, volumeBtnIds[2 == volumeIndex ? 1 : 0]);
        volumeBigContentViews.setImageViewResource(R.id.notify_volume_100_bg, volumeBtnIds[3 == volumeIndex ? 1 : 0]);
        volumeBigContentViews.setImageViewResource(R.id.notify_volume_125_bg, volumeBtnIds[4 == volumeIndex ? 1 : 0]);
        volumeBigContentViews.setImageViewResource(R.id.notify_volume_150_bg, volumeBtnIds[5 == volumeIndex ? 1 : 0]);
        volumeBigContentViews.setImageViewResource(R.id.notify_volume_175_bg, volumeBtnIds[6 == volumeIndex ? 1 : 0]);
        volumeBigContentViews.setImageViewResource(R.id.notify_volume_max_bg, volumeBtnIds[7 == volumeIndex ? 1 : 0]);

        // 颜色
        volumeBigContentViews.setTextColor(R.id.notify_volume_mute_text, volumeTextColor);
        volumeBigContentViews.setTextColor(R.id.notify_volume_30_text, volumeTextColor);
        volumeBigContentViews.setTextColor(R.id.notify_volume_60_text, volumeTextColor);
        volumeBigContentViews.setTextColor(R.id.notify_volume_100_text, volumeTextColor);
        volumeBigContentViews.setTextColor(R.id.notify_volume_125_text, volumeTextColor);
        volumeBigContentViews.setTextColor(R.id.notify_volume_150_text, volumeTextColor);
        volumeBigContentViews.setTextColor(R.id.notify_volume_175_text, volumeTextColor);
        volumeBigContentViews.setTextColor(R.id.notify_volume_max_text, volumeTextColor);

        // 文本
        volumeBigContentViews.setTextViewText(R.id.notify_effect_name, context.getString(R.string.app_name_booster));
        // Only the mute and max labels get localized strings here, so the six numeric labels keep
        // the text defined in the layout.
        volumeBigContentViews.setTextViewText(R.id.notify_volume_mute_text, context.getString(R.string.volume_item_mute));
        volumeBigContentViews.setTextViewText(R.id.notify_volume_max_text, context.getString(R.string.volume_item_max));
        volumeBigContentViews.setTextViewText(R.id.notify_volume, volume);
        return volumeBigContentViews;
    }

    /**
     * Collapsed layout for the effect style. Each value is shown in one text view as "<caption>:
     * <value>", for example the bass caption followed by ": 45%". The toggle image passed in
     * reflects whether effects are enabled.
     */
    private RemoteViews createEffectSmallContentViews(Context context, int imageId, String effect,
                                                      String bass, String virtualizer) {
        RemoteViews effectSmallContentViews = ColorModeHelper.getInstance().isLightStyle() ?
                new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_samll_light)
                : new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_samll_dark);
        effectSmallContentViews.setOnClickPendingIntent(R.id.notify_toggle, ServiceNotifications.getToggleIntent(context));
        effectSmallContentViews.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));
        effectSmallContentViews.setImageViewResource(R.id.notify_toggle, imageId);
        effectSmallContentViews.setTextViewText(R.id.notify_effect_name,
                context.getString(R.string.effect_setting) + ": " + effect);
        effectSmallContentViews.setTextViewText(R.id.notify_bass_name,
                context.getString(R.string.zenlelor_bass) + ": " + bass);
        effectSmallContentViews.setTextViewText(R.id.notify_virtual_name,
                context.getString(R.string.zenlelor_virtual) + ": " + virtualizer);
        return effectSmallContentViews;
    }

    /**
     * Expanded layout for the effect style. Unlike the collapsed one, captions and values go into
     * separate text views. It adds previous and next effect buttons, plus minus and plus buttons
     * for bass and virtualizer, each wired to its own pending intent.
     */
    private RemoteViews createEffectBigContentViews(Context context, int imageId, String effect,
                                                    String bass, String virtualizer) {
        RemoteViews effectBigContentViews = ColorModeHelper.getInstance().isLightStyle() ?
                new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_large_light)
                : new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_effect_large_dark);
        effectBigContentViews.setOnClickPendingIntent(R.id.notify_toggle, ServiceNotifications.getToggleIntent(context));
        effectBigContentViews.setOnClickPendingIntent(R.id.notify_exit, getStopIntent(context));
        effectBigContentViews.setOnClickPendingIntent(R.id.notify_effect_previous, getEffectPreviousIntent(context));
        effectBigContentViews.setOnClickPendingIntent(R.id.notify_effect_next, getEffectNextIntent(context));
        effectBigContentViews.setOnClickPendingIntent(R.id.notify_bass_deduct, getBassSubtractionIntent(context));
        effectBigContentViews.setOnClickPendingIntent(R.id.notify_bass_added, getBassAdditionIntent(context));
        effectBigContentViews.setOnClickPendingIntent(R.id.notify_virtual_deduct, getVirtualSubtractionIntent(context));
        effectBigContentViews.setOnClickPendingIntent(R.id.notify_virtual_added, getVirtualAdditionIntent(context));
        effectBigContentViews.setImageViewResource(R.id.notify_toggle, imageId);
        effectBigContentViews.setTextViewText(R.id.notify_effect_name, effect);
        effectBigContentViews.setTextViewText(R.id.notify_bass_name, bass);
        effectBigContentViews.setTextViewText(R.id.notify_virtual_name, virtualizer);
        effectBigContentViews.setTextViewText(R.id.notify_effect_msg, context.getString(R.string.equalizer));
        effectBigContentViews.setTextViewText(R.id.notify_bass_msg, context.getString(R.string.zenlelor_bass));
        effectBigContentViews.setTextViewText(R.id.notify_virtual_msg, context.getString(R.string.zenlelor_virtual));
        return effectBigContentViews;
    }

    /**
     * Edge lighting layout. It picks light or dark by isLightBackground(context) rather than
     * isLightStyle(), so it can differ from the equalizer notification's style. Its toggle and
     * exit buttons use the edge-specific intents.
     */
    private RemoteViews createEdgeContentViews(Context context, int imageId) {
        RemoteViews edgeContentViews = ColorModeHelper.getInstance().isLightBackground(context) ?
                new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_edge_small_light)
                : new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_edge_small_dark);
        edgeContentViews.setOnClickPendingIntent(R.id.notify_toggle, getEdgeToggleIntent(context));
        // 退出
        edgeContentViews.setOnClickPendingIntent(R.id.notify_exit, getEdgeStopIntent(context));
        edgeContentViews.setImageViewResource(R.id.notify_toggle, imageId);
        edgeContentViews.setTextViewText(R.id.notify_edge, context.getString(R.string.edge_lighting));
        return edgeContentViews;
    }

    @Override
    public Notification getEdgeLightingNotification(Context context) {
        // The switch image shows the allowed-apps preference: getSwitchIds()[1] when it is on and
        // [0] when it is off, so the theme must supply at least two ids.
        boolean allowedApps = EqualizerPreference.getInstance().isAllowedApps();
        int imageId = ThemeManager.getInstance().getTheme().getSwitchIds()[allowedApps ? 1 : 0];
        // The package name passed as the channel id here is replaced by "edge_channel" through
        // setChannelId further down.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                context.getPackageName());

        // Channels exist only from Android O. The channel is looked up by id on every call and
        // created just once, with low importance so updates do not make sound. Before O,
        // setDefaults(0) turns off the default sound, vibration and lights instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (mNotificationManager.getNotificationChannel("edge_channel") == null) {
                NotificationChannel notificationChannel = new NotificationChannel("edge_channel",
                        "Edge channel", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            builder.setDefaults(0);

        }
        // The helper is called twice so the collapsed and expanded slots each get their own
        // RemoteViews instance with the same content.
        builder.setCustomContentView(createEdgeContentViews(context, imageId));
        builder.setCustomBigContentView(createEdgeContentViews(context, imageId));
        builder.setContentIntent(ViewUtils.createWelcomePendingIntent(context));
        builder.setSmallIcon(R.drawable.notify_icon);
        builder.setOngoing(true);
        // The group key differs from the equalizer notification's "group1", so the two
        // notifications are kept in separate groups.
        builder.setGroup("group2");
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setChannelId("edge_channel");
        builder.setWhen(System.currentTimeMillis());
        // The timestamp from setWhen is set but hidden. Because setOnlyAlertOnce is false, every
        // update may alert again, within what the low-importance channel allows.
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        // Public visibility shows the full custom content on the lock screen, matching the
        // channel's lockscreen setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        return builder.build();
    }

    /**
     * Reads all state needed by either layout first, then sets up the channel, then picks the
     * layouts by the notify style preference.
     */
    @Override
    public Notification getNotification(Context context) {
        String effectName = EffectManager2.getInstance().getCurrentEffect().getName();
        Theme theme = ThemeManager.getInstance().getTheme();
        int volumeTextColor = theme.getVolumeItemTextColor();
        int[] volumeBtnIds = theme.getVolumeButtonIds();
        boolean playing = EffectManager2.getInstance().isEnabled();
        // The toggle image uses index 1 when effects are enabled and index 0 when they are
        // disabled.
        int imageId = ThemeManager.getInstance().getTheme().getSwitchIds()[(playing ? 1 : 0)];
        // Levels are scaled by 100 and truncated, not rounded. For example, a bass level of 0.456
        // becomes 45.6, then (int) 45, then "45%".
        String bass = (int) (EffectManager2.getInstance().getBassLevel() * 100) + "%";
        String virtualizer = (int) (EffectManager2.getInstance().getVirtualLevel() * 100) + "%";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                context.getPackageName());
        // Same lazy manager lookup and create-if-absent channel setup as the edge notification,
        // but on "music_play_channel".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (mNotificationManager.getNotificationChannel("music_play_channel") == null) {
                NotificationChannel notificationChannel = new NotificationChannel("music_play_channel",
                        "Music channel", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            builder.setDefaults(0);

        }
        // A style of 0 selects the effect layouts, and any other value selects the volume layouts.
        int notifyStyle = EqualizerPreference.getInstance().getNotifyStyle();
        if (notifyStyle == 0) {
            builder.setCustomContentView(createEffectSmallContentViews(context, imageId, effectName, bass, virtualizer));
            builder.setCustomBigContentView(createEffectBigContentViews(context, imageId, effectName, bass, virtualizer));

        } else {
            // The preset index is derived from the current volume level and boost against
            // volumeStepsHigh. The same index both highlights the matching button and gives the
            // displayed progress number through calculateProgress.
            int volumeIndex = VolumeHelper.findPresetIndex(EffectManager2.getInstance().getVolumeLevel(),
                    EffectManager2.getInstance().getBoost(), VolumeHelper.volumeStepsHigh);
            String volume = "" + BarSizeCalculator.calculateProgress(volumeIndex);
            builder.setCustomContentView(createVolumeSmallContentViews(context, volume));

            builder.setCustomBigContentView(createVolumeBigContentViews(context, volume, volumeBtnIds, volumeIndex, volumeTextColor));

        }
        builder.setContentIntent(ViewUtils.createWelcomePendingIntent(context));
        builder.setSmallIcon(R.drawable.notify_icon);
        builder.setOngoing(true);
        builder.setGroup("group1");
        // The current effect name is used as the ticker text.
        builder.setTicker(effectName);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setChannelId("music_play_channel");
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        return builder.build();
    }

}

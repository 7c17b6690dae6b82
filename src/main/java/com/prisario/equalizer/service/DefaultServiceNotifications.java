/*
 * Builds the two ongoing foreground-service notifications, one on the main channel and one on the
 * edge channel, with identical content taken from the equalizer_running string. On Android 8 and
 * later each call first makes sure its channel exists, creating it at low importance with public
 * lock-screen visibility; on older versions it clears the default sound, vibration and lights
 * instead. The NotificationManager is looked up once and cached in a field that both methods
 * share.
 */
package com.prisario.equalizer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import music.audio.bass.booster.equalizer.R;

public class DefaultServiceNotifications extends ServiceNotifications {

    /**
     * Fetched lazily on the first call at Android 8 or later and reused afterwards; it stays null
     * on older versions, where it is never read.
     */
    private NotificationManager notificationManager;

    @Override
    public Notification getNotification(Context context) {
        // The package name passed here is only a provisional channel id; setChannelId below
        // replaces it with CHANNEL_ID.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Looking the channel up first means it is created only once, and later calls leave
            // the existing channel untouched.
            NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
            if (channel == null) {
                channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(channel);
            }
        } else {
            // Before Android 8 there are no channels; no default sound, vibration or lights.
            builder.setDefaults(0);
        }

        String title = context.getString(R.string.equalizer_running);
        builder.setOngoing(true);
        builder.setTicker(title);
        builder.setContentText(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        // On Android 8 and later the channel's low importance governs how the notification is
        // shown; this priority applies on earlier versions.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setChannelId(CHANNEL_ID);

        builder.setWhen(System.currentTimeMillis());
        builder.setOnlyAlertOnce(false);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        return builder.build();
    }

    @Override
    public Notification getEdgeLightingNotification(Context context) {
        // Same construction as getNotification, differing only in using EDGE_CHANNEL_ID and
        // EDGE_CHANNEL_NAME for lookup, creation and setChannelId.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            NotificationChannel channel = notificationManager.getNotificationChannel(EDGE_CHANNEL_ID);
            if (channel == null) {
                channel = new NotificationChannel(EDGE_CHANNEL_ID, EDGE_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(channel);
            }
        } else {
            builder.setDefaults(0);
        }

        String title = context.getString(R.string.equalizer_running);
        builder.setOngoing(true);
        builder.setTicker(title);
        builder.setContentText(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setChannelId(EDGE_CHANNEL_ID);

        builder.setWhen(System.currentTimeMillis());
        builder.setOnlyAlertOnce(false);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return builder.build();
    }
}

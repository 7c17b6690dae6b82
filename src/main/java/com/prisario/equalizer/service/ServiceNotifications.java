/*
 * Base for notification builders: it defines the channel ids and names that subclasses register,
 * plus PendingIntent factories for notification actions. Every factory delegates to a service's
 * static getPendingIntent with a fixed action string and a null third argument, so the action
 * string alone distinguishes the intents built here. Most target EqualizerService; the two edge
 * factories target EqualizerEdgeService. Subclasses supply getNotification and
 * getEdgeLightingNotification.
 */
package com.prisario.equalizer.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public abstract class ServiceNotifications {
    /**
     * Subclasses look channels up by these ids before creating them, so changing an id makes a new
     * channel on Android 8 and later instead of reusing the old one.
     */
    protected static final String CHANNEL_ID = "music_play_channel";
    protected static final String CHANNEL_NAME = "Music channel";
    protected static final String EDGE_CHANNEL_ID = "edge_channel";
    protected static final String EDGE_CHANNEL_NAME = "Edge channel";

    public abstract Notification getNotification(Context context);


    public abstract Notification getEdgeLightingNotification(Context context);

    protected PendingIntent getStopIntent(Context context) {
        // Action strings are kept verbatim and differ in case style across factories, so a new one
        // must be copied exactly, not normalised.
        return EqualizerService.getPendingIntent(context, "action_stop_service", null);
    }

    protected PendingIntent getEffectNextIntent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_EFFECT_NEXT", null);
    }

    protected PendingIntent getEffectPreviousIntent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_EFFECT_PREVIOUS", null);
    }

    /**
     * The volume, mute, max and toggle factories are static so they can be called without a
     * ServiceNotifications instance; the stop, effect, bass, virtual and edge ones are protected
     * instance methods for subclasses and same-package code.
     */
    public static PendingIntent getVolume160Intent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_VOLUME_160", null);
    }

    public static PendingIntent getVolume175Intent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_VOLUME_175", null);
    }

    public static PendingIntent getVolume150Intent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_VOLUME_150", null);
    }

    public static PendingIntent getVolume125Intent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_VOLUME_125", null);
    }

    public static PendingIntent getVolume100Intent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_VOLUME_100", null);
    }

    public static PendingIntent getVolume60Intent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_VOLUME_60", null);
    }

    public static PendingIntent getVolume30Intent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_VOLUME_30", null);
    }

    protected PendingIntent getBassSubtractionIntent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_BASS_SUBTRACTION", null);
    }

    protected PendingIntent getBassAdditionIntent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_BASS_ADDITION", null);
    }

    protected PendingIntent getVirtualSubtractionIntent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_VIRTUAL_SUBTRACTION", null);
    }

    protected PendingIntent getVirtualAdditionIntent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_VIRTUAL_ADDITION", null);
    }

    public static PendingIntent getVolumeMuteIntent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_VOLUME_MUTE", null);
    }

    public static PendingIntent getVolumeMaxIntent(Context context) {
        return EqualizerService.getPendingIntent(context, "ACTION_CHANGE_VOLUME_MAX", null);
    }

    public static PendingIntent getToggleIntent(Context context) {
        return EqualizerService.getPendingIntent(context, "action_equalizer_enable", null);
    }

    protected PendingIntent getEdgeToggleIntent(Context context) {
        // Unlike the other factories, the two edge intents are built by EqualizerEdgeService
        // rather than EqualizerService.
        return EqualizerEdgeService.getPendingIntent(context, "action_edge_enable", null);
    }

    protected PendingIntent getEdgeStopIntent(Context context) {
        return EqualizerEdgeService.getPendingIntent(context, "action_edge_enable_stop", null);
    }
}

/*
 * Draws the 4x1 volume widget: eight preset buttons from mute to max, each wired to its own
 * service intent, plus a text showing the current progress value. The current volume level and
 * boost are matched to a preset index. That index selects the highlighted button background and
 * feeds the displayed number. Drawing runs on a pool thread from onUpdate. onEnabled also starts
 * effect manager initialization in the background when the first instance is added, since
 * updateViews draws nothing until that has happened.
 */
package com.zenlelor.library.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.equalizer.BarSizeCalculator;
import app.equalizer.ViewUtils;
import app.theme.Theme;
import app.theme.ThemeManager;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.VolumeHelper;

import com.prisario.equalizer.service.ServiceNotifications;
import com.lb.library.Logger;
import com.lb.library.concurrent.ThreadPool;

import music.audio.bass.booster.equalizer.R;

/**
 * 4x1 的widget
 */
public class Widget4x1 extends BaseWidget {
    @Override
    protected boolean acceptsUpdate(Bundle extras) {
        // Only an explicit visualizer_changed=true is rejected; a missing key passes. As a result,
        // visualizer ticks do not redraw this widget.
        return !extras.getBoolean("visualizer_changed", false);
    }

    public void updateViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0 || !EffectManager2.isInitialized()) {
            return;
        }
        try {
            // Index into volumeStepsHigh found from the current level and boost. Positions 0 to 7
            // match the eight buttons below, in order.
            int volumeStep = VolumeHelper.findPresetIndex(EffectManager2.getInstance().getVolumeLevel(), EffectManager2.getInstance().getBoost(), VolumeHelper.volumeStepsHigh);
            // Concatenating with an empty string turns the calculated number into the text for the
            // widget_volume view.
            String progress = "" + BarSizeCalculator.calculateProgress(volumeStep);
            Theme theme = ThemeManager.getInstance().getTheme();
            int bgRes = theme.getWidgetBgRes();
            int textColor = theme.getVolumeItemTextColor();
            // Two images: index 1 marks the selected step and index 0 the others.
            int[] volumeStepIds = theme.getVolumeButtonIds();

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x1);
            // The body tap opens the welcome screen, and each preset button gets its own
            // PendingIntent from the service helper.
            remoteViews.setOnClickPendingIntent(R.id.layout_widget_4x1, ViewUtils.createWelcomePendingIntent(context));
            remoteViews.setOnClickPendingIntent(R.id.widget_volume_mute, ServiceNotifications.getVolumeMuteIntent(context));
            remoteViews.setOnClickPendingIntent(R.id.widget_volume_30, ServiceNotifications.getVolume30Intent(context));
            remoteViews.setOnClickPendingIntent(R.id.widget_volume_60, ServiceNotifications.getVolume60Intent(context));
            remoteViews.setOnClickPendingIntent(R.id.widget_volume_100, ServiceNotifications.getVolume100Intent(context));
            remoteViews.setOnClickPendingIntent(R.id.widget_volume_125, ServiceNotifications.getVolume125Intent(context));
            remoteViews.setOnClickPendingIntent(R.id.widget_volume_150, ServiceNotifications.getVolume150Intent(context));
            remoteViews.setOnClickPendingIntent(R.id.widget_volume_175, ServiceNotifications.getVolume175Intent(context));
            remoteViews.setOnClickPendingIntent(R.id.widget_volume_max, ServiceNotifications.getVolumeMaxIntent(context));

            remoteViews.setInt(R.id.layout_widget_4x1, "setBackgroundResource", bgRes);
            // Exactly one button gets image 1, the one whose position equals volumeStep; for
            // example, volumeStep 3 selects the 100 button. An index outside 0..7 leaves all eight
            // on image 0.
            remoteViews.setImageViewResource(R.id.widget_volume_mute_bg, volumeStepIds[0 == volumeStep ? 1 : 0]);
            remoteViews.setImageViewResource(R.id.widget_volume_30_bg, volumeStepIds[1 == volumeStep ? 1 : 0]);
            remoteViews.setImageViewResource(R.id.widget_volume_60_bg, volumeStepIds[2 == volumeStep ? 1 : 0]);
            remoteViews.setImageViewResource(R.id.widget_volume_100_bg, volumeStepIds[3 == volumeStep ? 1 : 0]);
            remoteViews.setImageViewResource(R.id.widget_volume_125_bg, volumeStepIds[4 == volumeStep ? 1 : 0]);
            remoteViews.setImageViewResource(R.id.widget_volume_150_bg, volumeStepIds[5 == volumeStep ? 1 : 0]);
            remoteViews.setImageViewResource(R.id.widget_volume_175_bg, volumeStepIds[6 == volumeStep ? 1 : 0]);
            remoteViews.setImageViewResource(R.id.widget_volume_max_bg, volumeStepIds[7 == volumeStep ? 1 : 0]);

            // All labels and the value text use the theme's text color so they match the themed
            // background.
            remoteViews.setTextColor(R.id.widget_volume_mute_text, textColor);
            remoteViews.setTextColor(R.id.widget_volume_30_text, textColor);
            remoteViews.setTextColor(R.id.widget_volume_60_text, textColor);
            remoteViews.setTextColor(R.id.widget_volume_100_text, textColor);
            remoteViews.setTextColor(R.id.widget_volume_125_text, textColor);
            remoteViews.setTextColor(R.id.widget_volume_150_text, textColor);
            remoteViews.setTextColor(R.id.widget_volume_175_text, textColor);
            remoteViews.setTextColor(R.id.widget_volume_max_text, textColor);
            remoteViews.setTextColor(R.id.widget_volume, textColor);
            remoteViews.setTextColor(R.id.widget_volume_percent, textColor);
            remoteViews.setTextViewText(R.id.widget_volume, progress);

            // The same RemoteViews is applied to all given ids at once.
            appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The check avoids re-running init when the manager is already set up; it runs on
                // the pool thread, not the broadcast thread.
                if (!EffectManager2.isInitialized()) {
                    EffectManager2.getInstance().init();
                }
            }
        });
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                updateViews(context, appWidgetManager, appWidgetIds);
            }
        });
    }
}

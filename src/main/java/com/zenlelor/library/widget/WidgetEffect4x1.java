/*
 * Draws the effect 4x1 widget: three bars taken from the first three visualizer band levels, five
 * effect images that share one enabled/disabled picture, and a toggle button. The enabled state,
 * theme and band levels are read once per draw and used for every view. When disabled, all bars
 * show the theme's first image. Drawing runs on a pool thread from onUpdate, and nothing is drawn
 * until the effect manager is initialized.
 */
package com.zenlelor.library.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.equalizer.ViewUtils;
import app.theme.Theme;
import app.theme.ThemeManager;
import music.equalizer.control.EffectManager2;

import com.prisario.equalizer.service.ServiceNotifications;
import com.lb.library.Logger;
import com.lb.library.concurrent.ThreadPool;

import music.audio.bass.booster.equalizer.R;

/**
 * effect的widget
 */
public class WidgetEffect4x1 extends BaseWidget {
    @Override
    protected boolean acceptsUpdate(Bundle extras) {
        // Same filter as the 1x1 widget: the redraw is skipped only when both flags are present
        // and false, so visualizer changes normally pass and move the bars.
        return extras.getBoolean("enable_changed", true) || extras.getBoolean("visualizer_changed", true);
    }

    /**
     * Maps a level to one of the theme images. When disabled it always gives values[0]. When
     * enabled the index is (int)(power * (n - 1) + 1), at most n - 1. With n = 5: power 0 gives 1,
     * 0.5 gives 3, and exactly 1.0 gives 4.
     */
    private int pickVisualizerLevel(float power, boolean enabled, int[] values) {
        if (!enabled) {
            return values[0];
        }
        // Math.min keeps a level above 1.0 on the last image; for example, power 2.0 with five
        // images gives (int)9.0 = 9, clamped to 4.
        return values[Math.min((int) (power * (values.length - 1) + 1), values.length - 1)];
    }

    public void updateViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0 || !EffectManager2.isInitialized()) {
            return;
        }
        try {
            boolean enabled = EffectManager2.getInstance().isEnabled();
            Theme theme = ThemeManager.getInstance().getTheme();
            // auto visualizer
            float[] powerArray = EffectManager2.getInstance().getVisualizerData().getBandLevels();
            // visualizer
            int[] visualizerValues = theme.getDesktopBarIds();
            // background
            int bgRes = theme.getWidgetBgRes();
            // Only band levels 0, 1 and 2 are read; with fewer than three entries the index throws
            // and the catch block abandons the draw.
            int visualizer0 = pickVisualizerLevel(powerArray[0], enabled, visualizerValues);
            int visualizer1 = pickVisualizerLevel(powerArray[1], enabled, visualizerValues);
            int visualizer2 = pickVisualizerLevel(powerArray[2], enabled, visualizerValues);
            // effect img
            int[] effectIds = theme.getDesktopImageIds();
            // The order is reversed against the switch: effect images use index 0 for enabled,
            // while switch images use index 1 for enabled.
            int effectId = effectIds[enabled ? 0 : 1];
            // switch btn
            int[] switchIds = theme.getSwitchIds();
            int switchId = switchIds[enabled ? 1 : 0];

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_effect_4x1);
            remoteViews.setOnClickPendingIntent(R.id.layout_widget_4x1, ViewUtils.createWelcomePendingIntent(context));
            remoteViews.setOnClickPendingIntent(R.id.widget_toggle, ServiceNotifications.getToggleIntent(context));

            remoteViews.setInt(R.id.layout_widget_4x1, "setBackgroundResource", bgRes);
            remoteViews.setImageViewResource(R.id.widget_visualizer_0, visualizer0);
            remoteViews.setImageViewResource(R.id.widget_visualizer_1, visualizer1);
            remoteViews.setImageViewResource(R.id.widget_visualizer_2, visualizer2);
            // All five effect slots get the same image, which only the enabled state changes.
            remoteViews.setImageViewResource(R.id.widget_effect_1, effectId);
            remoteViews.setImageViewResource(R.id.widget_effect_2, effectId);
            remoteViews.setImageViewResource(R.id.widget_effect_3, effectId);
            remoteViews.setImageViewResource(R.id.widget_effect_4, effectId);
            remoteViews.setImageViewResource(R.id.widget_effect_5, effectId);
            remoteViews.setImageViewResource(R.id.widget_toggle, switchId);

            appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        } catch (Exception e) {
            Logger.e(tag, e);
        }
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

/*
 * Draws the 1x1 on/off widget: a tap on the body opens the app's welcome screen and a tap on the
 * toggle sends the service's toggle intent. onUpdate hands drawing to a pool thread. That thread
 * reads the effect's enabled state and the current theme, then pushes one RemoteViews to every
 * given id.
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
 * 1x1 的widget
 */
public class Widget1x1 extends BaseWidget {
    @Override
    protected boolean acceptsUpdate(Bundle extras) {
        // Both flags default to true when absent, so the update is skipped only when the extras
        // carry both as false. For example, enable_changed=false with visualizer_changed missing
        // is still accepted.
        return extras.getBoolean("enable_changed", true) || extras.getBoolean("visualizer_changed", true);
    }

    public void updateViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Nothing is drawn until the effect manager is initialized, so the widget keeps its
        // previous look.
        if (appWidgetIds == null || appWidgetIds.length == 0 || !EffectManager2.isInitialized()) {
            return;
        }
        try {
            boolean enable = EffectManager2.getInstance().isEnabled();
            Theme theme = ThemeManager.getInstance().getTheme();
            int bgRes = theme.getWidgetBgRes();
            int titleImageId = theme.getWidgetTitleSmallRes();
            int[] switchIds = theme.getSwitchIds();
            // Index 1 is the enabled image and index 0 the disabled one.
            int switchId = switchIds[enable ? 1 : 0];

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_1x1);
            remoteViews.setOnClickPendingIntent(R.id.layout_widget_1x1, ViewUtils.createWelcomePendingIntent(context));
            remoteViews.setOnClickPendingIntent(R.id.widget_toggle, ServiceNotifications.getToggleIntent(context));

            remoteViews.setInt(R.id.layout_widget_1x1, "setBackgroundResource", bgRes);
            remoteViews.setImageViewResource(R.id.widget_1x1_title, titleImageId);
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

/*
 * Draws the equalizer list widget: a themed title that opens the welcome screen and a list view
 * whose rows come from WidgetEqualizerService through a remote adapter. Row taps are filled into
 * one PendingIntent template aimed at EqualizerService. After the views are applied, the list data
 * is marked changed so the rows reload. Unlike the other widgets, it does not wait for the effect
 * manager before drawing.
 */
package com.zenlelor.library.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.equalizer.ViewUtils;
import app.theme.Theme;
import app.theme.ThemeManager;

import com.zenlelor.library.service.WidgetEqualizerService;
import com.prisario.equalizer.service.EqualizerService;
import com.lb.library.PendingFlags;
import com.lb.library.Logger;
import com.lb.library.concurrent.ThreadPool;

import music.audio.bass.booster.equalizer.R;

public class WidgetEqualizer extends BaseWidget {
    @Override
    protected boolean acceptsUpdate(Bundle extras) {
        // Redraws unless effect_changed is explicitly false; a missing flag counts as a change.
        return extras.getBoolean("effect_changed", true);
    }

    public void updateViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        try {
            Theme theme = ThemeManager.getInstance().getTheme();
            int bgRes = theme.getWidgetBgRes();
            int titleImageId = theme.getWidgetTitleRes();

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_equalizer);
            remoteViews.setOnClickPendingIntent(R.id.widget_equalizer_title, ViewUtils.createWelcomePendingIntent(context));

            remoteViews.setInt(R.id.layout_widget_equalizer, "setBackgroundResource", bgRes);
            remoteViews.setImageViewResource(R.id.widget_equalizer_title, titleImageId);

            Intent intent = new Intent(context, WidgetEqualizerService.class);
            // Writing the intent's own URI into its data makes intents differ by their extras too,
            // since intent equality ignores extras. Without it the system could reuse an earlier
            // adapter binding.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
            remoteViews.setRemoteAdapter(R.id.widget_listview, intent);
            // Collection rows cannot carry their own click PendingIntents. Instead they supply
            // fill-in intents, which are merged into this template when tapped.
            remoteViews.setPendingIntentTemplate(R.id.widget_listview,
                    EqualizerService.getPendingIntentWithFlags(context, null, null, PendingFlags.resolve(PendingIntent.FLAG_UPDATE_CURRENT)));

            appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
            // Needed because updateAppWidget alone may keep the cached adapter rows; this makes
            // the adapter's factory reload its data.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_listview);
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

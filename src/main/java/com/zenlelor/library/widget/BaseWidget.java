/*
 * Base provider that keeps a cached array of this provider's placed widget ids and uses it to
 * complete update broadcasts that arrive without ids. The cache fills on first use and is reloaded
 * from AppWidgetManager after each enable, disable, delete, restore or options change. For an
 * update broadcast with extras, onReceive first asks the subclass hook acceptsUpdate whether to
 * handle it. It then fills in the ids so the framework dispatch reaches onUpdate.
 */
package com.zenlelor.library.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lb.library.Logger;

public class BaseWidget extends AppWidgetProvider {
    /**
     * Simple name of the concrete subclass, used as the log tag so each widget type logs under its
     * own name.
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * Null means not loaded yet. It stays null if the lookup throws, and update broadcasts are
     * then passed on with a null id array.
     */
    private int[] widgetIds;

    private int[] getWidgetIds(Context context) {
        if (widgetIds == null) {
            loadWidgetIds(context);
        }
        return widgetIds;
    }

    /**
     * Queries the ids bound to this runtime class, so each subclass gets only its own widgets. A
     * null result becomes an empty array, so the cache still counts as loaded.
     */
    private void loadWidgetIds(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
            if (widgetIds == null) {
                widgetIds = new int[0];
            }
        } catch (Exception e) {
            Logger.e(tag, e);
        }
    }

    /**
     * The default accepts every update; subclasses read flags in the extras to skip redraws that
     * do not concern them.
     */
    protected boolean acceptsUpdate(Bundle extras) {
        return true;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        loadWidgetIds(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        loadWidgetIds(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        loadWidgetIds(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        loadWidgetIds(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Returning without calling super drops the broadcast entirely, so no onUpdate
                // runs.
                if (!acceptsUpdate(extras)) {
                    return;
                }
                // AppWidgetProvider only calls onUpdate when this array is present and non-empty,
                // so a bare update broadcast would otherwise be ignored. Ids already supplied by
                // the sender are kept.
                if (extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS) == null) {
                    extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWidgetIds(context));
                    intent.putExtras(extras);
                }
            } else {
                // With no extras the filter hook is skipped and the broadcast always targets every
                // cached id.
                extras = new Bundle();
                extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWidgetIds(context));
                intent.putExtras(extras);
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        loadWidgetIds(context);
    }
}

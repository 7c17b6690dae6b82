/*
 * Supplies the rows of a widget's effect list. The service hands out a new factory for each
 * request. The factory loads theme colors, backgrounds, the effect list and the current effect in
 * onDataSetChanged, which onCreate also calls, so the fields are filled before any row is built.
 * getViewAt then builds one row per effect, highlights the one whose id matches the current
 * effect, and attaches a fill-in intent that carries the effect, for the widget's click handling.
 */
package com.zenlelor.library.service;

import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import music.equalizer.control.EffectManager2;
import app.theme.Theme;
import app.theme.ThemeManager;

import com.prisario.equalizer.entity.Effect;

import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class WidgetEqualizerService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new EffectListFactory();
    }

    private class EffectListFactory implements RemoteViewsFactory {
        private int selectedTextColor;
        private int normalTextColor;
        private int selectedBackground;
        private int normalBackground;
        private List<Effect> effects;
        private Effect currentEffect;


        @Override
        public int getCount() {
            // Until the first load, effects is null and the list reports no rows.
            return effects != null ? effects.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the widget host show its default loading view.
            return null;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_equalizer_item);
            Effect effect = effects.get(position);
            views.setTextViewText(R.id.equalizer_item_title, effect.getName());
            int bg;
            // Rows are matched by effect id, not by object identity. When there is no current
            // effect, no row is highlighted.
            if (currentEffect != null && effect.getId() == currentEffect.getId()) {
                views.setTextColor(R.id.equalizer_item_title, selectedTextColor);
                bg = selectedBackground;
            } else {
                views.setTextColor(R.id.equalizer_item_title, normalTextColor);
                bg = normalBackground;
            }
            // setInt calls setBackgroundResource on the row view with the chosen drawable resource
            // id.
            views.setInt(R.id.widget_list_item_bg, "setBackgroundResource", bg);
            Intent intent = new Intent();
            intent.setAction("action_change_effect");
            intent.putExtra("extra_data", effect);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // When the row is clicked, the fill-in intent's action and extra are merged into the
            // list's pending intent template.
            views.setOnClickFillInIntent(R.id.widget_list_item, intent);
            return views;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onCreate() {
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            Theme theme = ThemeManager.getInstance().getTheme();
            selectedTextColor = theme.getWidgetTextColor();
            normalTextColor = theme.getUnselectedTextColor();
            selectedBackground = theme.getEqualizerItemBgRes();
            normalBackground = theme.getUnselectedItemBgRes();
            effects = EffectManager2.getInstance().getEffects();
            // the first entry is not shown in the widget list
            if (!effects.isEmpty()) {
                // Removing index 0 is guarded, so an empty list stays empty instead of throwing.
                effects.remove(0);
            }
            currentEffect = EffectManager2.getInstance().getCurrentEffect();
        }

        @Override
        public void onDestroy() {

        }
    }
}

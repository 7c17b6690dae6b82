/*
 * Settings screen that shows the skins in a grid and lets the user switch the active one.
 * initViews sets up the toolbar, lays out the grid and attaches an empty adapter, then loadThemes
 * builds the twelve-item list on a background thread and hands it to the adapter on the UI thread,
 * after which the grid scrolls to the item whose key matches the current theme name. Rotation
 * rebuilds only the grid layout and spacing; the adapter and its data stay in place.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import music.equalizer.control.EffectManager2;
import base.audio.equalizer.control.ToolbarHelper;
import music.equalizer.model.EnabledHolder;
import app.holder.ModelHolder;
import app.image.ImageLoader;
import app.edge.data.BackgroundExecutor;
import app.theme.ThemeManager;
import app.equalizer.SystemBarHelper;
import app.equalizer.ViewUtils;
import org.greenrobot.eventbus.Subscribe;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityThemeIpad;
import com.zenlelor.library.entity.ThemeItem;
import com.zenlelor.library.view.recycler.HeaderAdapter;
import com.zenlelor.library.view.recycler.SpacingDecoration;
import com.lb.library.AndroidUtil;
import com.lb.library.LayoutUtils;
import com.lb.library.ScreenUtil;
import com.lb.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class ActivityTheme extends BaseActivity {

    /**
     * Filled on the background thread in loadThemes and first read on the UI thread, inside the
     * runnable posted once the list is complete.
     */
    private List<ThemeItem> themes;
    private RecyclerView recyclerView;
    /**
     * Replaced each time applyGridLayout runs, so scrollToCurrentTheme scrolls whichever manager
     * is currently attached.
     */
    private GridLayoutManager layoutManager;
    /**
     * Kept so the previous spacing decoration can be removed before a new one is added; otherwise
     * each rotation would stack another decoration and widen the gaps.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private ThemeAdapter adapter;

    /**
     * Builds the fixed list off the main thread, then returns to the UI thread, where adapter
     * updates and scrolling must happen; until then the adapter reports zero items.
     */
    private void loadThemes() {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                themes = new ArrayList<>(12);
                themes.add(new ThemeItem("theme_01", R.drawable.theme_skin_01));
                themes.add(new ThemeItem("theme_02", R.drawable.theme_skin_02));
                themes.add(new ThemeItem("theme_03", R.drawable.theme_skin_03));
                themes.add(new ThemeItem("theme_04", R.drawable.theme_skin_04));
                themes.add(new ThemeItem("theme_05", R.drawable.theme_skin_05));
                themes.add(new ThemeItem("theme_06", R.drawable.theme_skin_06));
                themes.add(new ThemeItem("theme_07", R.drawable.theme_skin_07));
                themes.add(new ThemeItem("theme_08", R.drawable.theme_skin_08));
                themes.add(new ThemeItem("theme_09", R.drawable.theme_skin_09));
                themes.add(new ThemeItem("theme_10", R.drawable.theme_skin_10));
                themes.add(new ThemeItem("theme_11", R.drawable.theme_skin_11));
                themes.add(new ThemeItem("theme_12", R.drawable.theme_skin_12));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setThemes(themes);
                        // Runs after setThemes so the position it scrolls to already exists in the
                        // adapter.
                        scrollToCurrentTheme();
                    }
                });
            }
        });
    }

    /**
     * Compares each key with the current theme's name, scrolls to the first match and stops; if
     * nothing matches the grid stays put. Example: current theme "theme_05" matches index 4, so
     * the grid scrolls to position 4.
     */
    private void scrollToCurrentTheme() {
        for (int i = 0; i < themes.size(); i++) {
            if (ThemeManager.getInstance().getTheme().getName().equals(themes.get(i).getKey())) {
                layoutManager.scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Called from initViews and on every configuration change; resets padding, swaps the
     * decoration and installs a new grid manager for the given orientation.
     */
    private void applyGridLayout(boolean isLandscape) {
        // The same 4 dp value is used for the list padding and the decoration gap, so outer and
        // inner spacing match.
        int spacing = LayoutUtils.dpToPx(this, 4);
        recyclerView.setPadding(spacing, spacing, spacing, spacing);

        if (itemDecoration != null)
            recyclerView.removeItemDecoration(itemDecoration);

        itemDecoration = new SpacingDecoration(spacing);
        recyclerView.addItemDecoration(itemDecoration);

        // Four columns only when one of the two ViewUtils checks is true and isLandscape is also
        // true; otherwise two. Example: a large screen in portrait gets 2, and a phone in
        // landscape also gets 2.
        int spanCount = (ViewUtils.isChromeOsDevice(this) || ViewUtils.isLargeScreen(this)) && isLandscape ? 4 : 2;
        recyclerView.setLayoutManager(layoutManager = new GridLayoutManager(this, spanCount));
    }

    public static void start(Context context) {
        AndroidUtil.start(context, ScreenUtil.isPad(context) ? ActivityThemeIpad.class : ActivityTheme.class);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        SystemBarHelper.applyStatusBarHeight(this, findViewById(R.id.status_bar_space));

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.setting_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.menu_activity_gift);
        ToolbarHelper.setup(toolbar);

        recyclerView = view.findViewById(R.id.recyclerview);
        // The layout is applied before the adapter and the load, so layoutManager is set by the
        // time the UI-thread callback scrolls.
        applyGridLayout(ScreenUtil.isLandscape(this));
        recyclerView.setAdapter(adapter = new ThemeAdapter(getLayoutInflater()));

        // Started last because its UI-thread callback calls adapter.setThemes, so adapter must
        // already be assigned.
        loadThemes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyGridLayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Subscribe
    public void onPlayStateChanged(EnabledHolder playState) {
        updateEdgeLighting(playState.isPlaying());
    }

    @Subscribe
    @Override
    public void onThemeChange(ModelHolder modelHolder) {
        super.onThemeChange(modelHolder);
        // After the base class reapplies the theme, light status bar mode is turned off again on
        // this screen.
        StatusBarUtil.setLightMode(this, false);
    }

    /**
     * Data arrives only through setThemes; before that getDataItemCount returns 0, so the grid is
     * empty while loading.
     */
    private class ThemeAdapter extends HeaderAdapter {

        private final LayoutInflater inflater;
        private List<ThemeItem> themes;

        public ThemeAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getDataItemCount() {
            return themes != null ? themes.size() : 0;
        }

        /**
         * The cast holds because createContentViewHolder only builds ThemeViewHolder; position
         * indexes the theme list directly.
         */
        @Override
        public void bindContentViewHolder(HeaderViewHolder holder, int position) {
            ((ThemeViewHolder) holder).bind(themes.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return 2;
        }

        @Override
        public ThemeViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
            return new ThemeViewHolder(inflater.inflate(R.layout.activity_theme_item, parent, false));
        }

        /**
         * Stores the given list reference and redraws the whole grid.
         */
        public void setThemes(List<ThemeItem> themes) {
            this.themes = themes;
            notifyDataSetChanged();
        }
    }

    private class ThemeViewHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener {
        ThemeItem theme;
        ImageView imageView;
        View checkView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.theme_image);
            checkView = itemView.findViewById(R.id.theme_check);
            itemView.setOnClickListener(this);
        }

        /**
         * Shows the check view only when this item's key equals the current theme name, so
         * rebinding all rows after a change moves the mark.
         */
        void bind(ThemeItem theme) {
            this.theme = theme;
            ImageLoader.loadImage(imageView, theme.getImageResource());

            checkView.setVisibility(ThemeManager.getInstance().getTheme().getName().equals(theme.getKey()) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Tapping the skin that is already selected does nothing, so the notification and
            // widgets are not redrawn for no reason.
            if (!ThemeManager.getInstance().getTheme().getName().equals(theme.getKey())) {
                ThemeManager.getInstance().setTheme(theme.getKey());
                // The notification is rebuilt first. The guide screen passes false for the first
                // two flags instead.
                EffectManager2.getInstance().refreshNotification();
                EffectManager2.getInstance().updateState(true, true, false);
                // Rebinds every row so the check mark leaves the old skin and appears on the new
                // one.
                adapter.notifyDataSetChanged();
            }
        }
    }
}

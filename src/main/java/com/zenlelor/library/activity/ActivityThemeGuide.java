/*
 * First-run skin picker that shows the same twelve-skin grid as the settings screen, plus an OK
 * button that leaves the guide. initViews wires the button, lays out the grid and starts
 * loadThemes, which fills the list on a background thread and passes it to the adapter on the UI
 * thread. Each tap applies the tapped skin at once and rebinds the rows so the check mark follows
 * it. OK clears the first-theme flag, reports RESULT_OK and opens the equalizer screen, while Back
 * only ends the activity without clearing the flag or setting a result.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import music.equalizer.control.EffectManager2;
import music.equalizer.model.EnabledHolder;
import app.holder.ModelHolder;
import app.image.ImageLoader;
import app.edge.data.BackgroundExecutor;
import app.theme.ThemeManager;
import app.equalizer.EqualizerPreference;
import app.equalizer.SystemBarHelper;
import app.equalizer.ViewUtils;
import org.greenrobot.eventbus.Subscribe;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityThemeGuideIpad;
import com.zenlelor.library.entity.ThemeItem;
import com.zenlelor.library.view.recycler.HeaderAdapter;
import com.zenlelor.library.view.recycler.SpacingDecoration;
import com.lb.library.AndroidUtil;
import com.lb.library.LayoutUtils;
import com.lb.library.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class ActivityThemeGuide extends BaseActivity {

    /**
     * Written on the background thread and first read on the UI thread, inside the runnable posted
     * after all twelve items are added.
     */
    private List<ThemeItem> themes;
    private RecyclerView recyclerView;
    /**
     * Held so the old decoration can be removed before a new one is added on rotation; otherwise
     * the spacing would accumulate.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private ThemeGuideAdapter adapter;

    /**
     * The list is built off the main thread and handed to the adapter via runOnUiThread; unlike
     * the settings screen, nothing scrolls to the current skin afterwards.
     */
    private void loadThemes() {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // Capacity matches the twelve skins added below; each key is paired with one
                // preview drawable.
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
                    }
                });
            }
        });
    }

    /**
     * Runs at start-up and on every configuration change, resetting padding and decoration and
     * installing a new grid manager.
     */
    private void applyGridLayout(boolean isLandscape) {
        // 8 dp here, twice the settings screen's gap, used for both padding and item spacing.
        int spacing = LayoutUtils.dpToPx(this, 8);
        recyclerView.setPadding(spacing, spacing, spacing, spacing);

        if (itemDecoration != null)
            recyclerView.removeItemDecoration(itemDecoration);

        itemDecoration = new SpacingDecoration(spacing);
        recyclerView.addItemDecoration(itemDecoration);

        // Four columns only when either ViewUtils check passes and the screen is landscape; every
        // other case gets two.
        int spanCount = (ViewUtils.isChromeOsDevice(this) || ViewUtils.isLargeScreen(this)) && isLandscape ? 4 : 2;
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
    }

    public static void start(Context context) {
        AndroidUtil.start(context, ScreenUtil.isPad(context) ? ActivityThemeGuideIpad.class : ActivityThemeGuide.class);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        SystemBarHelper.applyStatusBarHeight(this, findViewById(R.id.status_bar_space));

        // The order matters: the flag is cleared so the guide is not shown again, the result is
        // set before the activity ends, and the zoom-in animation is applied to the equalizer
        // launch that was just started.
        view.findViewById(R.id.theme_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EqualizerPreference.getInstance().setFirstThemeEnable(false);
                setResult(RESULT_OK);
                EqualizerActivity.launch(ActivityThemeGuide.this);
                overridePendingTransition(R.anim.zoom_in, 0);
                AndroidUtil.end(ActivityThemeGuide.this);
            }
        });

        recyclerView = view.findViewById(R.id.recyclerview);
        applyGridLayout(ScreenUtil.isLandscape(this));
        // The adapter is created before loadThemes, whose UI-thread callback calls
        // adapter.setThemes.
        recyclerView.setAdapter(adapter = new ThemeGuideAdapter(getLayoutInflater()));

        loadThemes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_guide;
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly instead of running the default back handling, so the OK
        // button's steps are skipped.
        AndroidUtil.end(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the orientation from newConfig to pick two or four columns.
        applyGridLayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Subscribe
    public void onPlayStateChanged(EnabledHolder playState) {
        // EventBus subscriber that forwards the play state to the base class's edge lighting.
        updateEdgeLighting(playState.isPlaying());
    }

    @Subscribe
    @Override
    public void onThemeChange(ModelHolder modelHolder) {
        super.onThemeChange(modelHolder);
    }

    /**
     * Empty until setThemes is called: getDataItemCount returns 0 while themes is null.
     */
    private class ThemeGuideAdapter extends HeaderAdapter {

        private final LayoutInflater inflater;
        private List<ThemeItem> themes;

        public ThemeGuideAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getDataItemCount() {
            return themes != null ? themes.size() : 0;
        }

        /**
         * The cast holds because createContentViewHolder only creates ThemeGuideViewHolder.
         */
        @Override
        public void bindContentViewHolder(HeaderViewHolder holder, int position) {
            ((ThemeGuideViewHolder) holder).bind(themes.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row reports view type 2, so all rows share one holder layout.
            return 2;
        }

        @Override
        public ThemeGuideViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
            return new ThemeGuideViewHolder(inflater.inflate(R.layout.activity_theme_item, parent, false));
        }

        /**
         * Keeps the given list reference and redraws every row.
         */
        public void setThemes(List<ThemeItem> themes) {
            this.themes = themes;
            notifyDataSetChanged();
        }
    }

    private class ThemeGuideViewHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener {
        ThemeItem theme;
        ImageView imageView;
        View checkView;

        public ThemeGuideViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.theme_image);
            checkView = itemView.findViewById(R.id.theme_check);
            itemView.setOnClickListener(this);
        }

        /**
         * The check view is visible only when this item's key equals the current theme name.
         */
        void bind(ThemeItem theme) {
            this.theme = theme;
            ImageLoader.loadImage(imageView, theme.getImageResource());

            checkView.setVisibility(ThemeManager.getInstance().getTheme().getName().equals(theme.getKey()) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Unlike the settings screen, there is no check for the skin already selected. Tapping
            // the current skin still redraws the notification and widgets.
            ThemeManager.getInstance().setTheme(theme.getKey());
            EffectManager2.getInstance().refreshNotification();
            EffectManager2.getInstance().updateState(false, false, false);
            // Rebinds all rows so the check mark moves to the skin just applied.
            adapter.notifyDataSetChanged();
        }
    }
}

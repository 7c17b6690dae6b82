/*
 * Fills the side drawer menu with toggle rows (vibration, visualizer, band count), screen rows
 * (effect style, edge lighting, preset, theme, widget, settings), the app wall, rating and quit.
 * One onClick handles every row. Toggle rows flip their switch and write the new setting at once.
 * Most screen rows close the drawer and post a runnable that, after 300 ms, shows an interstitial
 * ad and then starts the screen. Each drawer opening plays the gift wall animation and reloads the
 * edge-light preview colours off the main thread. FlagValue events keep the visualizer switch in
 * step, and padding follows orientation and system insets.
 */
package com.zenlelor.library.activity.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;
import audio.equalizer.effect.EqualizerFactory;
import music.equalizer.model.FlagValue;
import org.greenrobot.eventbus.Subscribe;
import app.vibration.VibrationManager;
import app.edge.data.BackgroundExecutor;
import app.edge.data.EdgeDbManager;
import app.holder.ModelHolder;
import app.settings.AppPreferences;
import app.equalizer.AdManager;
import app.equalizer.SystemBarHelper;
import app.equalizer.ViewUtils;

import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.ActivityEffectGuide;
import com.zenlelor.library.activity.ActivityPreset;
import com.zenlelor.library.activity.ActivitySettings;
import com.zenlelor.library.activity.ActivityTheme;
import com.zenlelor.library.activity.ActivityWidget;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.base.BaseFragment;
import com.zenlelor.library.view.EdgeLightColorPreView;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.AppWallSidebarAnimLayout;
import com.lb.library.ScreenUtil;
import com.lb.library.LayoutUtils;
import com.lb.library.MarketUtils;
import com.lb.library.TaskScheduler;

import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class SlidingMenuFragment extends BaseFragment implements View.OnClickListener, DrawerLayout.DrawerListener {
    private AppWallSidebarAnimLayout giftWall;
    private DrawerLayout drawerLayout;
    private SwitchCompat vibrationSwitch;
    private SwitchCompat visualizerSwitch;
    private SwitchCompat equalizerBandsSwitch;
    private EdgeLightColorPreView previewView;
    private View rootView;

    /**
     * Bottom padding is 100dp only on a large screen in landscape, and 50dp otherwise; for
     * example, a phone turned to landscape still gets 50dp. Needs the rootView field set first.
     */
    private void updateBottomPadding(boolean land) {
        rootView.setPadding(0, 0, 0, LayoutUtils.dpToPx(baseActivity, (ViewUtils.isLargeScreen(baseActivity) && land) ? 100 : 50));
    }

    /**
     * Reads all stored edge entries on a background thread, then posts the list through
     * TaskScheduler to set it on previewView. Runs from initViews and on every drawer opening, so
     * colours changed elsewhere show the next time the drawer opens.
     */
    public void loadPreviewColors() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List edges = EdgeDbManager.getInstance().queryAll();
                TaskScheduler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        previewView.setPreviewColors(edges);
                    }
                });
            }
        });
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        giftWall.playAnimation();
        loadPreviewColors();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    /**
     * Cases that act at once return. The five cases for effect style, lighting, preset, theme and
     * widget close the drawer, store a runnable and break to the delayed post at the end.
     */
    @Override
    public void onClick(View v) {
        Runnable runnable;
        switch (v.getId()) {
            case R.id.sliding_equalizer_bands:
                // Flips the switch first, then derives the band type from its new state. This
                // matches initViews, where the switch starts checked when
                // EqualizerSupport.getEffectType() is 0.
                equalizerBandsSwitch.setChecked(!equalizerBandsSwitch.isChecked());
                // 0 when the switch is checked, 1 otherwise
                EffectManager2.getInstance().setEqualizerBandType(1 ^ (equalizerBandsSwitch.isChecked() ? 1 : 0));
                return;
            case R.id.sliding_equalizer_style:
                ((EqualizerActivity) baseActivity).closeMenu();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        AdManager.showFeaturesInterstitialAd(baseActivity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityEffectGuide.start(baseActivity, 103);
                            }
                        });
                    }
                };
                break;
            case R.id.sliding_hot_app:
                AppWallManager.getInstance().showAppWall(baseActivity);
                return;
            case R.id.sliding_lighting:
                ((EqualizerActivity) baseActivity).closeMenu();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        AdManager.showFeaturesInterstitialAd(baseActivity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityEdgeLighting.start(baseActivity);
                            }
                        });
                    }
                };
                break;
            case R.id.sliding_preset:
                ((EqualizerActivity) baseActivity).closeMenu();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        AdManager.showFeaturesInterstitialAd(baseActivity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityPreset.start(baseActivity);
                            }
                        });
                    }
                };
                break;
            case R.id.sliding_quit:
                // EffectManager2.exit() runs only from the ad helper's callback, not directly from
                // the click.
                AdManager.showAdThenRun(baseActivity, new Runnable() {
                    @Override
                    public void run() {
                        EffectManager2.getInstance().exit();
                    }
                });
                return;
            case R.id.sliding_rate_for_us:
                // Checks the network through AdManager, then opens the store page for this app's
                // own package name.
                AdManager.checkNetwork(baseActivity);
                MarketUtils.openMarket(baseActivity, MarketUtils.getMarketLink(baseActivity.getPackageName()));
                return;
            case R.id.sliding_setting:
                ActivitySettings.start(baseActivity);
                return;
            case R.id.sliding_theme:
                ((EqualizerActivity) baseActivity).closeMenu();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        AdManager.showFeaturesInterstitialAd(baseActivity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityTheme.start(baseActivity);
                            }
                        });
                    }
                };
                break;
            // Flips the switch first and writes its new state to both AppPreferences and
            // VibrationManager, so the stored value and the running one agree.
            case R.id.sliding_vibration:
                vibrationSwitch.setChecked(!vibrationSwitch.isChecked());
                AppPreferences.setVibrateEnabled(vibrationSwitch.isChecked());
                VibrationManager.getInstance().setEnabled(vibrationSwitch.isChecked());
                return;
            case R.id.sliding_visualizer:
                // Turning the visualizer on needs record permission. Without it, the switch stays
                // unchanged and a permission request starts instead. Turning it off never asks.
                if (!visualizerSwitch.isChecked() && !((EqualizerActivity) baseActivity).hasRecordPermission()) {
                    ((EqualizerActivity) baseActivity).requestRecordPermission();
                    return;
                }
                visualizerSwitch.setChecked(!visualizerSwitch.isChecked());
                EffectManager2.getInstance().setVisualizerEnabled(visualizerSwitch.isChecked(), true);
                return;
            case R.id.sliding_widget:
                ((EqualizerActivity) baseActivity).closeMenu();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        AdManager.showFeaturesInterstitialAd(baseActivity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityWidget.start(baseActivity);
                            }
                        });
                    }
                };
                break;
            default:
                return;
        }
        // Every case that reaches here has assigned runnable. The default case returns first.
        TaskScheduler.getInstance().postDelayed(runnable, 300L);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the bottom padding when the orientation changes, since initViews only set it
        // for the starting orientation.
        updateBottomPadding(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // drawerLayout is only set when the host is an EqualizerActivity, hence the null check.
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(this);
        }
    }

    @Override
    @Subscribe
    public void onThemeChange(ModelHolder holder) {
        super.onThemeChange(holder);
    }

    /**
     * Keeps the switch in step with a visualizer state set elsewhere. Assumes initViews has
     * already assigned visualizerSwitch.
     */
    @Subscribe
    public void onVisualizerStateChanged(FlagValue flag) {
        visualizerSwitch.setChecked(flag.getValue());
    }

    @Override
    public void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // The field holds the inner root view, not the parameter of the same name. It must be set
        // before updateBottomPadding uses it.
        this.rootView = rootView.findViewById(R.id.slidingmenu_root_view);
        updateBottomPadding(ScreenUtil.isLandscape(baseActivity));
        final ImageView albumView = rootView.findViewById(R.id.slidingmenu_album);
        // A one-shot layout listener. It removes itself first so the relayout caused by
        // setLayoutParams does not call it again, then sets a 16:9 height from the measured width;
        // for example, 320 px wide gives 180 px tall. The new params assume a LinearLayout parent.
        albumView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                albumView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = albumView.getWidth();
                int height = (width * 9) / 16;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                albumView.setLayoutParams(params);
            }
        });
        this.giftWall = rootView.findViewById(R.id.sliding_gift_wall);
        // The drawer listener is only registered for an EqualizerActivity host, so other hosts get
        // no drawer callbacks.
        if (this.baseActivity instanceof EqualizerActivity) {
            this.drawerLayout = ((EqualizerActivity) this.baseActivity).getDrawerLayout();
            this.drawerLayout.addDrawerListener(this);
        }
        rootView.findViewById(R.id.sliding_vibration).setOnClickListener(this);
        rootView.findViewById(R.id.sliding_visualizer).setOnClickListener(this);
        rootView.findViewById(R.id.sliding_lighting).setOnClickListener(this);
        rootView.findViewById(R.id.sliding_theme).setOnClickListener(this);
        rootView.findViewById(R.id.sliding_preset).setOnClickListener(this);
        rootView.findViewById(R.id.sliding_widget).setOnClickListener(this);
        rootView.findViewById(R.id.sliding_hot_app).setOnClickListener(this);
        rootView.findViewById(R.id.sliding_equalizer_style).setOnClickListener(this);
        rootView.findViewById(R.id.sliding_rate_for_us).setOnClickListener(this);
        rootView.findViewById(R.id.sliding_setting).setOnClickListener(this);
        rootView.findViewById(R.id.sliding_quit).setOnClickListener(this);

        final View parentLayout = rootView.findViewById(R.id.parent_layout);

        // Pads the parent layout by the bottom system inset when there is one, and clears the
        // padding otherwise.
        SystemBarHelper.setInsetsListener(baseActivity, new SystemBarHelper.OnInsetsChangedListener() {
            @Override
            public void onInsetsChanged(boolean hasInset, int bottomInset) {
                if (hasInset) {
                    parentLayout.setPadding(0, 0, 0, bottomInset);
                } else {
                    parentLayout.setPadding(0, 0, 0, 0);
                }

            }
        });

        View bandsView = rootView.findViewById(R.id.sliding_equalizer_bands);

        // The band-count row is shown and clickable only when EqualizerFactory.isSupported(1).
        // Otherwise it is removed from layout and gets no click listener.
        if (EqualizerFactory.isSupported(1))
        {
            bandsView.setVisibility(View.VISIBLE);
            bandsView.setOnClickListener(this);
        } else {
            bandsView.setVisibility(View.GONE);
        }

        // Each switch starts from stored or live state rather than from the layout.
        this.vibrationSwitch = rootView.findViewById(R.id.sliding_vibration_switch);
        this.vibrationSwitch.setChecked(AppPreferences.isVibrateEnabled());
        this.visualizerSwitch = rootView.findViewById(R.id.sliding_visualizer_switch);
        this.visualizerSwitch.setChecked(EffectManager2.getInstance().isVisualizerEnabled());
        this.equalizerBandsSwitch = rootView.findViewById(R.id.sliding_equalizer_bands_switch);
        this.equalizerBandsSwitch.setChecked(EqualizerSupport.getEffectType() == 0);
        this.previewView = rootView.findViewById(R.id.color_preView);
        // First load of the preview colours. Later loads happen each time the drawer opens.
        loadPreviewColors();
    }
}

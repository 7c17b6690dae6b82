/*
 * Base for the app's screens, which fixes the order of onCreate: config hooks, one-time app init,
 * prepareWindow (which can stop creation), window theming, edge-listener and EventBus
 * registration, layout inflation with an optional edge-lighting overlay, initViews, the current
 * theme, and finally the edge-lighting visibility. Subclasses supply the layout and views and can
 * change each step through the boolean hooks. Edge-lighting visibility comes from the lighting
 * preference and playback state. Volume keys are routed to the volume dialog and EffectManager2. A
 * destroyed flag stands in for isDestroyed below API 17.
 */
package com.zenlelor.library.activity.base;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.edge.EdgeListener;
import app.edge.EdgeManager;
import app.holder.ModelHolder;
import app.theme.ThemeManager;
import app.equalizer.AdManager;
import app.equalizer.EqualizerPreference;
import app.equalizer.SystemBarHelper;
import app.equalizer.ViewUtils;
import music.equalizer.control.DeviceSupport;
import music.equalizer.control.EffectManager2;
import org.greenrobot.eventbus.EventBus;
import core.base.config.ConfigHelper;
import org.greenrobot.eventbus.Subscribe;

import com.zenlelor.library.activity.ActivityNotificationAccessGide;
import com.zenlelor.library.activity.ActivityThemeGuide;
import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.ActivityWelcome;
import com.zenlelor.library.model.lighting.view.EdgeLightingView;
import com.lb.library.ApplicationHelper;
import com.lb.library.DeviceUtil;
import com.lb.library.Logger;
import com.lb.library.StatusBarUtil;
import com.lb.library.WindowUtil;
import com.lb.library.permission.PermissionUtil;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity
        implements EdgeListener, PermissionUtil.PermissionCallbacks {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set when prepareWindow returned true and onCreate returned early. EventBus was never
     * registered in that case, so onDestroy skips unregistering.
     */
    protected boolean initSkipped;
    private View contentView;
    private EdgeLightingView edgeLightingView;
    /**
     * Set by finish and onDestroy and cleared in onCreate; read only below API 17.
     */
    private boolean destroyed;

    public View getContentView() {
        return contentView;
    }

    public EdgeLightingView getEdgeLightingView() {
        return edgeLightingView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    /**
     * The ApplicationHelper flag means ads and analytics are set up only by the first activity to
     * get here while the flag is unset.
     */
    protected void initAppOnce() {
        ApplicationHelper appHelper = ApplicationHelper.getInstance();
        if (!appHelper.isAppInited()) {
            AdManager.initAppWallAndAds(this.getApplicationContext());
            AdManager.initAnalytics(this.getApplicationContext());
            appHelper.setAppInited(true);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void applyOrientation() {
        // Any exception in choosing the orientation is swallowed, and it is logged only when
        // Logger.debug is on.
        try {
            // On a large screen or a Chrome OS device the sensor chooses the orientation. Otherwise
            // the screen locks to portrait, except on API 26 exactly or while the volume dialog or
            // notification-access guide is visible.
            if (ViewUtils.isLargeScreen(this) || ViewUtils.isChromeOsDevice(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                return;
            }

            // This test is equality, so only API 26 itself is excluded from the portrait lock, not
            // later versions.
            boolean isOreo = Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
            boolean isVolumeDialogVisible = ActivityVolumeDialog.isVisible();
            boolean isAccessGuideVisible = ActivityNotificationAccessGide.isVisible();

            if (!isOreo && !isVolumeDialogVisible && !isAccessGuideVisible) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            if (Logger.debug) {
                Log.e("dev", e.getMessage());
            }
        }
    }

    /**
     * Returning true makes onCreate stop right after this call, leaving the content view, theme,
     * EventBus registration and edge-listener registration undone.
     */
    protected boolean prepareWindow(Bundle savedInstanceState) {
        applyOrientation();
        return false;
    }

    protected boolean skipAppInit() {
        return false;
    }

    /**
     * When true, lighting shows whenever it is available. When false, DeviceSupport.isPlaying must
     * also be true.
     */
    protected boolean requiresEdgeCheck() {
        return false;
    }

    /**
     * When false, the layout is set directly with no overlay and edgeLightingView stays null, so
     * the lighting setters below do nothing.
     */
    protected boolean hasEdgeLighting() {
        return true;
    }

    protected boolean shouldApplyTheme() {
        return true;
    }

    protected boolean isLightTheme() {
        return false;
    }

    public void updateEdgeLighting(boolean playing) {
        // For example, lighting enabled with playing false gives GONE; both must be true for
        // VISIBLE.
        setEdgeLightingVisible(EqualizerPreference.getInstance().isLightingEnabled() && playing);
    }

    public void setEdgeLightingVisible(boolean visible) {
        if (edgeLightingView != null) {
            edgeLightingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
    }

    @Override
    public void finish() {
        // The flag is set before super.finish, so below API 17 the activity reports itself
        // destroyed from the moment it is finishing.
        destroyed = true;
        super.finish();
    }

    @Override
    public void onEnabledChanged(boolean available) {
        boolean shouldShow;
        // By default an available effect still stays hidden while DeviceSupport reports nothing
        // playing; subclasses that return true skip that test.
        if (!requiresEdgeCheck()) {
            shouldShow = available && DeviceSupport.isPlaying();
        } else {
            shouldShow = available;
        }
        setEdgeLightingVisible(shouldShow);
    }

    @Override
    public void onEdgesChanged() {
    }

    @Override
    public boolean isDestroyed() {
        // Uses the platform method from API 17 on and the local flag before that.
        if (DeviceUtil.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            return super.isDestroyed();
        } else {
            return destroyed;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> authorizedPermissions) {
    }

    @Override
    public void onColorsChanged(int[] colors) {
        if (edgeLightingView != null) {
            edgeLightingView.setColors(colors);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfigHelper.onActivityConfigurationChanged(this, newConfig);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigHelper.onActivityCreated(this, savedInstanceState);
        ApplicationHelper.getInstance().init(this.getApplication());
        // Cleared on each creation, since finish or onDestroy of an earlier instance may have set
        // it.
        destroyed = false;

        if (!skipAppInit()) {
            initAppOnce();
        }

        // prepareWindow runs before any theming or inflation, so a subclass can abandon creation
        // before a window is built.
        if (prepareWindow(savedInstanceState)) {
            initSkipped = true;
            return;
        }

        if (shouldApplyTheme()) {
            WindowUtil.initWindow(this, false);
        }

        EdgeManager.getInstance().addListener(this);
        // Registration needs at least one @Subscribe method, and onThemeChange here provides one.
        EventBus.getDefault().register(this);

        // The layout is inflated with a null parent, because it is attached later either to the
        // wrapper or directly as the content view.
        contentView = getLayoutInflater().inflate(getLayoutId(), null);
        if (hasEdgeLighting()) {
            edgeLightingView = new EdgeLightingView(this);
            edgeLightingView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The overlay starts hidden; the onEnabledChanged call at the end of onCreate decides
            // whether to show it.
            edgeLightingView.setVisibility(View.GONE);
            edgeLightingView.applySettings();

            // the lighting view is stacked above the content
            FrameLayout wrapper = new FrameLayout(this);
            wrapper.addView(contentView);
            wrapper.addView(edgeLightingView);
            setContentView(wrapper);
        } else {
            setContentView(contentView);
        }

        initViews(contentView, savedInstanceState);
        // The current theme is applied once directly, since the EventBus event only arrives on
        // later changes.
        onThemeChange(new ModelHolder(ThemeManager.getInstance().getTheme()));
        onEnabledChanged(EqualizerPreference.getInstance().isLightingEnabled());
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        ConfigHelper.onActivityDestroyed(this);
        EdgeManager.getInstance().removeListener(this);

        // Unregistering is skipped when initSkipped is set, because registration never happened in
        // that case.
        if (!initSkipped) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys get the default handling on the welcome and theme-guide screens. Everywhere
        // else the volume dialog is shown if hidden, EffectManager2 moves the volume one step up
        // or down, and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (this instanceof ActivityWelcome || this instanceof ActivityThemeGuide) {
                return super.onKeyDown(keyCode, event);
            }

            if (!ActivityVolumeDialog.isVisible()) {
                ActivityVolumeDialog.show(this);
            }

            boolean isRaiseVolume = keyCode == KeyEvent.KEYCODE_VOLUME_UP;
            EffectManager2.getInstance().adjustVolume(isRaiseVolume, 1);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtil reads the results and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigHelper.onActivityResumed(this);
    }

    @Subscribe
    public void onThemeChange(ModelHolder holder) {
        // isLightTheme sets the status-bar light mode before the window is refreshed and the theme
        // is applied to the content view.
        StatusBarUtil.setLightMode(this, isLightTheme());
        WindowUtil.refreshWindow(this, false);
        ThemeManager.getInstance().applyThemeTo(contentView, holder.getModel(), null);
    }

    @Override
    public void onRefresh() {
        // Reapplies the lighting settings to the overlay when the edge manager signals a refresh,
        // and does nothing when no overlay exists.
        if (edgeLightingView != null) {
            edgeLightingView.applySettings();
        }
    }

}

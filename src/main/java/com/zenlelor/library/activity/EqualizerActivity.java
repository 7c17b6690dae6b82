/*
 * Main screen that hosts the library content and a sliding drawer menu, and controls whether audio
 * effects run based on the record-audio permission. BaseActivity.onCreate calls prepareWindow,
 * which initialises EffectManager2, and then initViews, which builds the drawer, adds the
 * fragments and handles the permission on first launch. Permission results, whether from the
 * permission callbacks or from the settings screen under request code 12580, all end in
 * applyPlaybackState. The drawer's open state is saved under "show_menu" and reopened on
 * recreation. Starting a BaseActivity or GiftActivity for a result marks an exit ad pending, and
 * onResume hands that to AdManager.showPendingExitAd.
 */
package com.zenlelor.library.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.holder.ModelHolder;
import app.equalizer.AdManager;
import app.equalizer.EqualizerPreference;
import app.equalizer.ViewUtils;
import music.equalizer.control.EffectManager2;
import audio.effect.VisualizerEffect;
import music.equalizer.model.EnabledHolder;
import core.base.startup.StartupHelper;
import org.greenrobot.eventbus.Subscribe;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.base.MyApplication;
import com.zenlelor.library.activity.fragment.LibraryFragment;
import com.zenlelor.library.activity.fragment.SlidingMenuFragment;
import com.zenlelor.library.activity.ipad.EqualizerActivityIpad;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.equalizer.service.EqualizerRemoteService;
import com.prisario.equalizer.service.EqualizerService;
import com.lb.library.AndroidUtil;
import com.lb.library.ClassUtil;
import com.lb.library.LayoutUtils;
import com.lb.library.ScreenUtil;
import com.lb.library.dialog.CommonDialog;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtil;
import com.lb.library.permission.SettingsDialog;

import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class EqualizerActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    /**
     * The check in hasRecordPermission and the request in requestRecordPermission use the same
     * array, so they always refer to the same permission set.
     */
    private static final String[] recordPermissions = {
            "android.permission.RECORD_AUDIO"
    };

    static {
        // Runs once when the class loads, before any instance exists, so every activity of this
        // type sees the same VisualizerEffect capture modes.
        VisualizerEffect.setCaptureModes(true, true);
    }

    public static void launch(Context context) {
        // Chooses the tablet subclass when ScreenUtil.isPad is true and this class otherwise;
        // callers should use this method rather than starting the class directly.
        Class<?> activityClass = ScreenUtil.isPad(context) ? EqualizerActivityIpad.class : EqualizerActivity.class;
        AndroidUtil.start(context, activityClass);
    }

    /**
     * Shared end point for every permission outcome: it sets the enabled flag through
     * EffectManager2 and then applies it.
     */
    private void applyPlaybackState(boolean enabled) {
        EffectManager2.getInstance().setEnabled(enabled, true);
        EffectManager2.getInstance().applyState();
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        drawerLayout = findViewById(R.id.main_drawer_layout);
        drawerLayout.setDrawerElevation(LayoutUtils.dpToPx(this, 4F));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // The drawer is 80% of the screen width; for example, a 1080 px wide screen gives
        // (int)(1080 * 0.8) = 864 px.
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams((int) (ScreenUtil.getScreenWidth(this) * 0.8F), ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START;
        findViewById(R.id.main_menu_container).setLayoutParams(params);
        // Passing false reopens the drawer without animation, so a rotated screen shows the menu
        // already open.
        if (savedInstanceState != null && savedInstanceState.getBoolean("show_menu")) {
            drawerLayout.openDrawer(Gravity.START, false);
        }

        // consume touches so they do not reach the content below the menu
        findViewById(R.id.main_menu_container).setOnTouchListener((v, event) -> true);

        // Fragments are added only on first creation. After recreation the fragment manager
        // restores them itself, and replacing them again would discard the restored instances.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_container, new LibraryFragment(), LibraryFragment.class.getSimpleName());
            fragmentTransaction.replace(R.id.main_menu_container, new SlidingMenuFragment(), SlidingMenuFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }

        // The first-launch flag is cleared before the request, so the prompt appears at most once
        // automatically. Later launches only reapply the effect state, and only when the
        // permission is already held.
        if (EqualizerPreference.getInstance().isFirstPermissions()) {
            EqualizerPreference.getInstance().setFirstPermissions(false);
            requestRecordPermission();
        } else if (hasRecordPermission()) {
            EffectManager2.getInstance().applyState();
        }
        StartupHelper.getInstance().onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean prepareWindow(Bundle savedInstanceState) {
        // EffectManager2 is initialised before the base class sets the orientation. The base
        // returns false, so onCreate goes on to build the views.
        EffectManager2.getInstance().init();
        return super.prepareWindow(savedInstanceState);
    }

    public void requestRecordPermission() {
        // Without the permission, a rationale dialog and request are shown, and the outcome
        // arrives through BaseActivity.onRequestPermissionsResult into the two callbacks below.
        // With the permission already held, effects are enabled straight away.
        if (!hasRecordPermission()) {
            CommonDialog.DialogParams alert = ViewUtils.buildDialog(this);
            alert.message = getString(R.string.record_permission_message);
            // 12580: request code of the record-audio permission flow
            PermissionRequest.Builder builder = new PermissionRequest.Builder(this, 12580, recordPermissions);
            builder.setDialogParams(alert);
            PermissionUtil.request(builder.build());
        } else {
            applyPlaybackState(true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
        // The settings dialog uses the same request code 12580, so returning from system settings
        // lands in the 12580 branch of onActivityResult.
        CommonDialog.DialogParams alert = ViewUtils.buildDialog(this);
        alert.message = getString(R.string.record_permission_message2);
        SettingsDialog.Builder builder = new SettingsDialog.Builder(this);
        builder.setDialogParams(alert);
        builder.setRequestCode(12580);
        builder.build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> authorizedPermissions) {
        // The permission is checked again rather than trusting the granted list, and the code
        // falls back to the denied dialog when the full set is still missing.
        if (hasRecordPermission()) {
            applyPlaybackState(true);
        } else {
            onPermissionsDenied(requestCode, authorizedPermissions);
        }
    }

    public boolean hasRecordPermission() {
        return PermissionUtil.hasPermissions(this, recordPermissions);
    }

    public void closeMenu() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    public void openMenu() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void startRemoteService() {
        startService(new Intent(this, EqualizerRemoteService.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from settings (12580), effects are turned on exactly when the permission is
        // now held and off otherwise. On code 103, the library fragment is refreshed only if it is
        // the fragment currently in main_container.
        if (requestCode == 12580) {
            applyPlaybackState(hasRecordPermission());
        } else if (requestCode == 103) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (fragment instanceof LibraryFragment) {
                ((LibraryFragment) fragment).refresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise the exit interstitial is shown with finish
        // as its callback, so the activity closes after the ad flow.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            AdManager.showExitInterstitialAd(this, this::finish);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The remote service started in onResume is stopped together with this activity.
        stopService(new Intent(this, EqualizerRemoteService.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer and is consumed, so it never reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onPlayStateChanged(EnabledHolder holder) {
        // Posted through EventBus; lighting shows only when the lighting preference is on and the
        // holder reports playing.
        updateEdgeLighting(holder.isPlaying());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // drawerLayout is null whenever initViews has not run, so the drawer restore is skipped in
        // that case.
        if (drawerLayout == null) {
            return;
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean("show_menu")) {
            drawerLayout.openDrawer(Gravity.START, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A permission revoked while the app was away disables effects on return. When
        // EqualizerService is not running, the activity applies the effect state itself.
        if (!hasRecordPermission()) {
            EffectManager2.getInstance().setEnabled(false, true);
        }
        if (!EqualizerService.isRunning()) {
            EffectManager2.getInstance().applyState();
        }
        AdManager.showPendingExitAd(this);
        // The static flag is refreshed on every resume, and the remote service is started only
        // when it is true.
        MyApplication.remoteServiceEnabled = ViewUtils.isNotificationListenerEnabled(this);
        if (MyApplication.remoteServiceEnabled) {
            startRemoteService();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The drawer state is written before super so that it is part of the saved bundle that
        // initViews and onRestoreInstanceState read back.
        if (drawerLayout != null) {
            outState.putBoolean("show_menu", drawerLayout.isDrawerOpen(Gravity.START));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    @Subscribe
    public void onThemeChange(ModelHolder holder) {
        super.onThemeChange(holder);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The launch goes through first. Only afterwards, and only when the target component
        // matches BaseActivity or GiftActivity, is the exit ad marked pending for the next
        // onResume.
        super.startActivityForResult(intent, requestCode, options);
        ComponentName componentName = intent.getComponent();
        boolean shouldIntercept = false;
        if (componentName != null) {
            shouldIntercept = ClassUtil.matchesClass(componentName.getClassName(), BaseActivity.class)
                    || ClassUtil.matchesClass(componentName.getClassName(), GiftActivity.class);
        }

        if (shouldIntercept) {
            AdManager.setExitAdPending(true);
        }
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

}

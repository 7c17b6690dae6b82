/*
 * Settings screen: each row is wired in initViews to onClick (plain rows) or onPreferenceChanged
 * (switch rows). Every onResume reloads the rows from their stores. These are the update reminder
 * flag, the two switch values, the check on permission code 32, whether the notification listener
 * is enabled, and a pending battery-optimization result. The needBatteryCheck flag links
 * requestIgnoreBatteryOptimization to the next onResume, which shows a success toast if the app is
 * now exempt. The notification style row opens ActivityNotificationStyle only after AdManager runs
 * its callback, and refreshState refreshes the notification when the permission newly passes.
 */
package com.zenlelor.library.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.dialog.MaxVolumeDialog;
import app.holder.ModelHolder;
import app.permission.vendor.PermissionAdapterBase;
import app.permission.vendor.PermissionResult;
import app.equalizer.AdManager;
import app.equalizer.EqualizerPreference;
import app.equalizer.SystemBarHelper;
import app.equalizer.ViewUtils;
import music.equalizer.control.EffectManager2;
import base.audio.equalizer.control.ToolbarHelper;
import music.equalizer.model.EnabledHolder;
import base.audio.language.LanguageUtil;
import base.audio.update.UpdateManager;
import org.greenrobot.eventbus.Subscribe;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivitySettingsIpad;
import com.zenlelor.library.view.PreferenceItemView;
import com.prisario.appwall.AppWallManager;
import com.prisario.privacy.PolicyConfig;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.Logger;
import com.lb.library.RomUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewHelper;
import com.lb.library.dialog.CommonDialog;

import music.audio.bass.booster.equalizer.R;

public class ActivitySettings extends BaseActivity implements View.OnClickListener, PreferenceItemView.OnPreferenceChangedListener {

    private PreferenceItemView accessItem;
    private View accessDivider;
    private PreferenceItemView reminderItem;

    private PreferenceItemView styleItem;
    private PreferenceItemView eqSwitchItem;
    private PreferenceItemView englishItem;
    private PreferenceItemView useItem;
    private View useDivider;

    private PermissionAdapterBase permissionHelper;
    /**
     * Set when a battery-optimization settings screen is attempted; the next onResume reads it
     * once and clears it.
     */
    private boolean needBatteryCheck;

    private void refreshState() {
        // Visibility left by the previous refresh, used to detect the change from hidden to shown.
        boolean before = ViewHelper.isVisible(useItem);
        // The permission counts as present only when code 32 reports state 0; the use row and its
        // divider follow that result.
        boolean now = permissionHelper.checkPermission(this, 32).getState()
                == 0;
        ViewHelper.setVisible(useItem, now);
        ViewHelper.setVisible(useDivider, now);
        if (now) {
            // Summary by stored style: 0 shows volume_item_normal, any other value shows volume.
            styleItem.setSummary(EqualizerPreference.getInstance().getNotifyStyle() == 0 ?
                    R.string.volume_item_normal : R.string.volume);
        } else {
            styleItem.setSummaryVisible(false);
        }
        // 有变化时，通知栏刷新一次
        if (!before && now) {
            EffectManager2.getInstance().refreshNotification();
            // Debug-only log, printed only while Logger.debug is set.
            if (Logger.debug) {
                Log.e("tester", "ActivitySetting ---> 发送通知");
            }
        }
    }

    @SuppressLint("BatteryLife")
    private boolean requestIgnoreBatteryOptimization(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 只有 6.0 以上才有忽略电池优化
            // Set before any attempt, so the next onResume checks the exemption even if every
            // launch below fails.
            needBatteryCheck = true;
            // Up to three intents are tried in order, and the first one that starts returns true.
            // A launch that throws is logged and falls through to the next. The first intent is an
            // explicit component, tried only when RomUtil.isMiui() is true.
            if (RomUtil.isMiui()) {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                    intent.putExtra("package_name", context.getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Logger.e(getClass().getSimpleName(), e);
                }
            }

            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The package: URI aims the system request at this app.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.e(getClass().getSimpleName(), e);
            }

            try {
                Intent intent = new Intent();
                // Last fallback: the general battery-optimization list, which carries no package.
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.e(getClass().getSimpleName(), e);
            }
        }
        // False below API 23 or when all three launches threw; showBatteryDialog then shows a
        // failure toast.
        return false;
    }

    private void showBatteryDialog() {
        CommonDialog.DialogParams builder = ViewUtils.buildDialog(this);
        builder.title = getString(R.string.avoid_stop_title);
        builder.message = getString(R.string.avoid_stop_content);
        builder.positiveText = getString(R.string.grant_permission);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = (dialog, which) ->  {
            // The dialog is dismissed before the settings screen is launched.
            CommonDialog.dismissAll();
            if (!requestIgnoreBatteryOptimization(this)) {
                ToastUtil.show(this, R.string.open_permission_failed);
            }
        };
        CommonDialog.show(this, builder);
    }

    private void showNotificationDialog(final PermissionResult result) {
        CommonDialog.DialogParams builder = ViewUtils.buildDialog(this);
        builder.title = getString(R.string.float_window_permission_title);
        // The permission's display name from result.getName() is filled into the tip text.
        builder.message = getString(R.string.notification_permission_tip, result.getName());
        builder.positiveText = getString(R.string.permission_open);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Requests the permission, then closes all open CommonDialogs.
                permissionHelper.requestPermission(ActivitySettings.this, result);
                CommonDialog.dismissAll();
            }
        };
        CommonDialog.show(this, builder);
    }

    public static void start(Context context) {
        Class activityClass;
        // Pads open ActivitySettingsIpad instead of this class.
        if (ScreenUtil.isPad(context)) {
            activityClass = ActivitySettingsIpad.class;
        } else {
            activityClass = ActivitySettings.class;
        }
        AndroidUtil.start(context, activityClass);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        SystemBarHelper.applyStatusBarHeight(this, findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_gift);
        ToolbarHelper.setup(toolbar);
        // Fetched here because refreshState in onResume needs it and runs after initViews.
        permissionHelper = PermissionAdapterBase.getInstance();


        useItem = view.findViewById(R.id.pref_notification_use);
        useItem.setOnClickListener(this);
        useDivider = view.findViewById(R.id.pref_notification_use_divider);

        eqSwitchItem = view.findViewById(R.id.pref_eq_switch_control);
        eqSwitchItem.setOnPreferenceChangedListener(this);
        englishItem = view.findViewById(R.id.pref_use_english);
        englishItem.setOnPreferenceChangedListener(this);

        accessItem = view.findViewById(R.id.pref_notification_access);
        accessItem.setOnClickListener(this);
        accessDivider = view.findViewById(R.id.notification_access_divider);

        reminderItem = view.findViewById(R.id.pref_update_reminder);
        reminderItem.setOnClickListener(this);

        styleItem = view.findViewById(R.id.pref_notification_style);
        styleItem.setOnClickListener(this);

        view.findViewById(R.id.pref_check_update).setOnClickListener(this);
        view.findViewById(R.id.pref_tips).setOnClickListener(this);
        view.findViewById(R.id.pref_hot_app).setOnClickListener(this);
        view.findViewById(R.id.pref_privacy_policy).setOnClickListener(this);

        View alwaysRun = view.findViewById(R.id.pref_always_run);
        View alwaysRunDivider = view.findViewById(R.id.pref_always_run_divider);
        // The always-run row is shown only on API 23 and above, where
        // isIgnoringBatteryOptimizations exists; onClick checks the same level again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alwaysRun.setVisibility(View.VISIBLE);
            alwaysRunDivider.setVisibility(View.VISIBLE);
            alwaysRun.setOnClickListener(this);
        } else {
            alwaysRun.setVisibility(View.GONE);
            alwaysRunDivider.setVisibility(View.GONE);
        }

        // The "new" badge is shown while the installed version is not the latest
        UpdateManager.getInstance().checkNewVersion(this, result -> ViewHelper.setVisible(view.findViewById(R.id.check_update_new), !result.isLatest()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean isSelected) {
        // The switch row re-applies the current effect and the English row re-applies the
        // language. Both then call notifyEffectChanged; any other row returns without it.
        if (itemView.getId() == R.id.pref_eq_switch_control) {
            EffectManager2.getInstance().setEffect(EffectManager2.getInstance().getCurrentEffect());
        } else if (itemView.getId() == R.id.pref_use_english) {
            LanguageUtil.applyLanguage(this);
        } else {
            return;
        }
        EffectManager2.getInstance().notifyEffectChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // 123 pairs with the request code passed to openNotificationListenerSettings in onClick.
        if (requestCode == 123) {
            // Returning with code 123 marks the row selected only if the listener is really
            // enabled; otherwise a long toast reports the error.
            if (ViewUtils.isNotificationListenerEnabled(this)) {
                accessItem.setSelected(true);
            } else {
                ToastUtil.showLong(this, R.string.play_bar_permission_error);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pref_always_run:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // If the app is already exempt, only a success toast appears; otherwise a
                    // dialog explains the request first.
                    if (((PowerManager) getSystemService(Context.POWER_SERVICE))
                            .isIgnoringBatteryOptimizations(getPackageName())) {
                        ToastUtil.show(this, R.string.avoid_success);
                    } else {
                        showBatteryDialog();
                    }
                }
                break;
            case R.id.pref_check_update:
                UpdateManager.getInstance().checkUpdate(this);
                break;
            case R.id.pref_hot_app:
                AppWallManager.getInstance().showAppWall(this);
                break;
            case R.id.pref_notification_access:
                // Both are started: the listener settings screen with request code 123, then
                // ActivityNotificationAccessGide.
                ViewUtils.openNotificationListenerSettings(this, 123);
                ActivityNotificationAccessGide.start(this);
                break;
            case R.id.pref_notification_style:
                // The style screen opens only once AdManager.showFeaturesInterstitialAd runs the callback.
                AdManager.showFeaturesInterstitialAd(this, new Runnable() {
                    @Override
                    public void run() {
                        ActivityNotificationStyle.start(ActivitySettings.this);
                    }
                });

                break;
            case R.id.pref_notification_use:
                // Same permission code 32 that refreshState checks.
                showNotificationDialog(PermissionResult.create(32));
                break;
            case R.id.pref_privacy_policy:
                // PolicyConfig carries the page title and two text addresses, one for Chinese and
                // one default.
                PolicyConfig policyApp = new PolicyConfig();
                policyApp.setTitle(getString(R.string.privacy_policy_title));
                policyApp.setChineseUrl("https://privacy.example/equalizer/AppPrivacy_cn.txt");
                policyApp.setDefaultUrl("https://privacy.example/equalizer/AppPrivacy.txt");
                PrivacyPolicyActivity.start(this, policyApp);
                break;
            case R.id.pref_tips:
                // Help dialog shown through the support fragment manager under the tag DialogHelp.
                MaxVolumeDialog.newInstance(1).show(getSupportFragmentManager(), "DialogHelp");
                break;
            case R.id.pref_update_reminder:
                // Flips the stored reminder flag and mirrors the new value in the row.
                boolean remind = UpdateManager.getInstance().isReminderEnabled();
                UpdateManager.getInstance().setReminderEnabled(!remind);
                reminderItem.setSelected(!remind);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onPlayStateChanged(EnabledHolder play) {
        // EventBus handler that passes the playing flag to the inherited updateEdgeLighting.
        updateEdgeLighting(play.isPlaying());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are reloaded on every resume because their stored values may have changed while
        // another screen was open.
        reminderItem.setSelected(UpdateManager.getInstance().isReminderEnabled());
        eqSwitchItem.reloadValue();
        englishItem.reloadValue();
        refreshState();
        // The access row and its divider are hidden once the listener is enabled; otherwise they
        // are shown again unselected.
        if (ViewUtils.isNotificationListenerEnabled(this)) {
            accessItem.setVisibility(View.GONE);
            accessDivider.setVisibility(View.GONE);
        } else {
            accessItem.setVisibility(View.VISIBLE);
            accessItem.setSelected(false);
            accessDivider.setVisibility(View.VISIBLE);
        }

        if (needBatteryCheck) {
            // Cleared first, so the success toast appears at most once per attempt.
            needBatteryCheck = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ((PowerManager) getSystemService(Context.POWER_SERVICE))
                    .isIgnoringBatteryOptimizations(getPackageName())) {
                ToastUtil.show(this, R.string.avoid_success);
            }
        }
    }

    @Override
    @Subscribe
    public void onThemeChange(ModelHolder themeChange) {
        // Only calls the inherited handler; the override carries the @Subscribe annotation for
        // EventBus on this class.
        super.onThemeChange(themeChange);
    }

}

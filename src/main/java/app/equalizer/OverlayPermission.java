/*
 * Checks and requests permission to draw over other apps. hasOverlayPermission asks the system in
 * a way that depends on the API level and keeps a granted result in overlayGranted until
 * resetOverlayCache clears it. openOverlayPermission opens the standard overlay screen on M and
 * later; below M it picks a device-specific screen using the manufacturer string or system
 * properties read with getSystemProperty. Every screen is started through startIntentSafely, which
 * turns a failed launch into false. showOverlayDialog asks the user first, opens the screen and
 * records a successful launch with setSettingsOpened.
 */
package app.equalizer;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lb.library.IoUtils;
import com.lb.library.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import music.audio.bass.booster.equalizer.R;

public class OverlayPermission {

    /**
     * Set only through setSettingsOpened; records that the settings screen was opened from the
     * dialog, not that the permission was granted.
     */
    private static boolean settingsOpened = false;

    /**
     * Holds the last granted result. Once it is true, hasOverlayPermission returns true without
     * asking the system, until resetOverlayCache sets it back to false.
     */
    private static boolean overlayGranted = false;

    /**
     * Keeps the text after the first underscore of the property and parses it, so "abc_3.1" gives
     * 3.1. Any failure, including a null property, is caught and gives 4.0.
     */
    private static double getEmuiVersion() {
        try {
            String emuiVersion = getSystemProperty("ro.build.version.emui");
            return Double.parseDouble(emuiVersion.substring(emuiVersion.indexOf("_") + 1));
        } catch (Exception e) {
            e.printStackTrace();
            return 4.0;
        }
    }

    /**
     * Skips the first character of the property and parses the rest, so "V8" gives 8. A missing or
     * non-numeric value gives -1.
     */
    private static int getMiuiVersion() {
        int version = -1;
        String value = getSystemProperty("ro.miui.ui.version.name");
        if (value != null) {
            try {
                version = Integer.parseInt(value.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
                return version;
            }
        }
        return version;
    }

    /**
     * Runs getprop and returns the first line it prints. The result is null if the command cannot
     * be started or prints nothing.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // Runs on the success path as well, so the reader and the process are closed before
            // the line is returned.
            IoUtils.closeQuietly(input);
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    private static boolean openOverlaySettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");

        return startIntentSafely(context, intent);
    }

    /**
     * The screen opened depends on the parsed version: only an exact 3.1 selects the add-view
     * monitor, and any other value, including the 4.0 fallback, selects the notification
     * management screen.
     */
    private static boolean openHuaweiSettings(Context context) {
        Intent intent;
        try {
            intent = new Intent();

            if (OverlayPermission.getEmuiVersion() == 3.1) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
            } else {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity"));
            }

            return startIntentSafely(context, intent);
        } catch (SecurityException e) {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
            return startIntentSafely(context, intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.Android.settings", "com.android.settings.permission.TabItem"));
            return startIntentSafely(context, intent);
        }
    }

    private static boolean openMeizuSettings(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        return startIntentSafely(context, intent);
    }

    private static boolean openMiuiSettings(Context context) {
        boolean success = false;
        int currentVersion = getMiuiVersion();

        // Pick the permission screen by MIUI major version
        if (currentVersion == 5)
            success = openAppDetails(context);
        else if (currentVersion == 6)
            success = openMiuiPermEditorV6(context);
        else if (currentVersion == 7)
            success = openMiuiPermEditorV7(context);
        else if (currentVersion == 8)
            success = openMiuiPermEditorV8(context);

        // Any other version, including -1 for a missing or unparsable property, leaves success
        // false without starting anything.
        return success;
    }

    /**
     * Opens the app's standard details screen, addressed by a package URI.
     */
    private static boolean openAppDetails(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return startIntentSafely(context, intent);
    }

    private static boolean openMiuiPermEditorV6(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startIntentSafely(context, intent);
    }

    private static boolean openMiuiPermEditorV7(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startIntentSafely(context, intent);
    }

    private static boolean openMiuiPermEditorV8(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startIntentSafely(context, intent);
    }

    private static boolean openColorOsSettings(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        return startIntentSafely(context, intent);
    }

    /**
     * On M and later only the system overlay screen is tried, and the device-specific branches are
     * never reached. Below M, the first matching device check wins in the order written, and a
     * device that matches none gets false. Each property-based check starts a getprop process.
     */
    public static boolean openOverlayPermission(Context context) {
        boolean success = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            success = startIntentSafely(context, intent);
        } else if (!success && isHuawei()) {
            return openHuaweiSettings(context);
        } else if (!success && isMiui()) {
            return openMiuiSettings(context);
        } else if (isQikuDevice()) {
            return openOverlaySettings(context);
        } else if (!success && isFlyme()) {
            return openMeizuSettings(context);
        } else if (!success && isOppo()) {
            return openColorOsSettings(context);
        }
        return success;
    }

    private static boolean isQikuDevice() {
        return Build.MANUFACTURER.contains("QiKU");
    }

    /**
     * Before KITKAT, permission is assumed. From KITKAT up to M, app ops are queried by
     * reflection. From M on, Settings.canDrawOverlays decides.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (overlayGranted) {
            return true;
        }

        // This branch is reached only with overlayGranted false, so a reflection failure leaves it
        // false and the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below M the overlay state is read from app ops (op 24).
            try {
                AppOpsManager mgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

                // checkOp is called through reflection.
                Class clazz = AppOpsManager.class;
                Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                Integer result = (Integer) method.invoke(mgr, 24, Binder.getCallingUid(), context.getPackageName());
                // Only MODE_ALLOWED counts; any other mode is treated as not granted.
                overlayGranted = (result == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Here the SDK is at least M, so the first condition is false and the result comes
            // from canDrawOverlays alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
                overlayGranted = true;
            } else {
                overlayGranted = false;
            }
        } else {
            overlayGranted = true;
        }
        return overlayGranted;
    }

    public static boolean isHuawei() {
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    /**
     * Looks for "flyme" in the display id, ignoring case. An empty or missing property counts as
     * no match.
     */
    private static boolean isFlyme() {
        String fingerprint = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(fingerprint)) {
            return false;
        } else if (fingerprint.contains("flyme") || fingerprint.toLowerCase().contains("flyme")) {
            return true;
        }
        return false;
    }

    private static boolean isMiui() {
        String miui = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(miui);
    }

    private static boolean isOppo() {
        String colorOs = getSystemProperty("ro.build.version.opporom");
        return !TextUtils.isEmpty(colorOs);
    }

    /**
     * setFlags replaces any flags already set on the intent with FLAG_ACTIVITY_NEW_TASK, which
     * lets contexts that are not activities start the screen. Any exception, such as no matching
     * activity, is logged and returned as false.
     */
    public static boolean startIntentSafely(Context context, Intent intent) {
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isSettingsOpened() {
        return settingsOpened;
    }

    /**
     * Clears only the cached grant, so the next hasOverlayPermission call asks the system again.
     */
    public static void resetOverlayCache() {
        overlayGranted = false;
    }

    public static void setSettingsOpened(boolean settingsOpened) {
        OverlayPermission.settingsOpened = settingsOpened;
    }

    /**
     * The positive button opens the overlay settings. Only when that launch succeeds does it set
     * settingsOpened and dismiss all CommonDialogs; otherwise a toast reports the failure.
     */
    public static void showOverlayDialog(final Activity activity, DialogInterface.OnClickListener onClickListener, DialogInterface.OnDismissListener onDismissListener) {
        com.lb.library.dialog.CommonDialog.DialogParams params = ViewUtils.buildDialog(activity);
        params.title = activity.getString(R.string.float_window_permission_title);
        params.message = activity.getString(R.string.float_window_permission_tip);
        params.positiveText = activity.getString(R.string.open_permission);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (openOverlayPermission(activity)) {
                    setSettingsOpened(true);
                    com.lb.library.dialog.CommonDialog.dismissAll();
                } else {
                    ToastUtil.show(activity, R.string.open_permission_failed);
                }
            }
        };
        params.negativeText = activity.getString(R.string.cancel);
        // A null listener leaves whatever buildDialog set in the params.
        if (onClickListener != null) {
            params.negativeListener = onClickListener;
        }
        if (onDismissListener != null) {
            params.onDismissListener = onDismissListener;
        }
        params.cancelable = true;
        params.canceledOnTouchOutside = true;
        com.lb.library.dialog.CommonDialog.show(activity, params);
    }
}

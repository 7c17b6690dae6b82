/*
 * Vendor-specific permission adapter for background start, notification and shortcut state, and
 * for opening the vendor permission editor. Background-start and shortcut state come from vendor
 * content providers, queried by package name or by app label. A failed query is logged and leaves
 * the default value that was set before it, and the cursor is closed on every path. Shortcut state
 * defers to the base class only when the provider reports it allowed. Notification state is
 * unsupported unless secondary permissions are supported.
 */
package app.permission.vendor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.equalizer.OverlayPermission;

import com.lb.library.DeviceUtil;
import com.lb.library.FlagUtils;
import com.lb.library.IoUtils;
import com.lb.library.Logger;

/**
 * 应用权限适配器 - Vivo 设备
 */
public class VivoAdapter extends PermissionAdapterBase {

    /**
     * The label is used as the launcher row title in getShortcutState. An unknown package gives an
     * empty string, and a null PackageInfo gives null.
     */
    private String getAppLabel(Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo =
                    pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            return packageInfo == null ? null
                    : packageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected PermissionResult getBackgroundStartState(Context context) {
        // The flag defaults to 4. On P and above without overlay permission it becomes 6 and the
        // provider query is skipped.
        int stateFlag = 4;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !Settings.canDrawOverlays(context)) {
            // flag 2 marks the missing overlay permission
            stateFlag = 6;
        } else {
            // A non-zero currentstate in the first row for this package gives 12. No row, a zero
            // value or any exception keeps 4, and a null cursor also ends in the catch and is
            // logged.
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{"currentstate"}, "pkgname = ?", new String[]{context.getPackageName()}, null, null);
                if (cursor.moveToFirst() && cursor.getInt(0) != 0) {
                    stateFlag = 12;
                }
            } catch (Exception e) {
                Logger.e("VivoAdapter", e);
            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }
        // The status is 1 only when an overlay check is required and flag 2 is set: 6 gives 1,
        // while 12 or 4 gives 2.
        boolean stateUnknown = !DeviceUtil.isOverlayCheckRequired() || !FlagUtils.hasFlag(stateFlag, 2);
        return PermissionResult.create(stateUnknown ? 2 : 1, PermissionAdapterBase.buildSettingsIntent(context, stateFlag), 4, stateFlag);
    }

    @Override
    protected PermissionResult getNotificationState(Context context) {
        if (!DeviceUtil.isSecondaryPermissionSupported()) {
            return PermissionResult.unsupported(32);
        }
        return super.getNotificationState(context);
    }

    @Override
    protected PermissionResult getShortcutState(Context context) {
        // The result starts at 2. A shortcutPermission of 1 or 17 gives 1, and 16 gives 0. Any
        // other value, no matching row, a missing column (getColumnIndexOrThrow throws) or a
        // failed query keeps 2.
        int result = 2;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.bbk.launcher2.settings/favorites");
            cursor = context.getContentResolver().query(uri, null,
                    "title = ?", new String[]{getAppLabel(context)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow("shortcutPermission");
                final int permission = cursor.getInt(index);
                if (permission == 1 || permission == 17) {
                    result = 1;
                } else if (permission == 16) {
                    result = 0;
                }
            }
        } catch (Exception e) {
            Logger.e("VivoAdapter", e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }

        // Both 1 and 2 return a result with the flag-16 settings intent; only 0 falls through to
        // the base class.
        if (result != 0) {
            return PermissionResult.create(result, PermissionAdapterBase.buildSettingsIntent(context, 16), 16);
        }
        return super.getShortcutState(context);
    }

    @Override
    public boolean openPermissionEditor(Context context) {
        Intent intent;
        String name;
        String value;
        // A few models matched by Build.MODEL open a tabbed permission screen, and all other
        // models open the per-app detail screen through its action.
        if ((Build.MODEL.contains("Y85") && !Build.MODEL.contains("Y85A"))
                || Build.MODEL.contains("vivo Y53L")) {
            intent = new Intent();
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
            intent.putExtra("packagename", context.getPackageName());
            name = "tabId";
            value = "1";
        } else {
            intent = new Intent();
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            intent.setAction("secure.intent.action.softPermissionDetail");
            name = "packagename";
            value = context.getPackageName();
        }
        // The extra comes from the branch: tabId "1" for the tabbed screen, where the package name
        // was already added, and packagename for the detail screen.
        intent.putExtra(name, value);
        return OverlayPermission.startIntentSafely(context, intent);
    }

}

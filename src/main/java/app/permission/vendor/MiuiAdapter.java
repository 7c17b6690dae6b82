/*
 * Overrides the base permission adapter with vendor-specific checks for background start and
 * shortcut permission, each reported as a PermissionResult, and it opens the vendor permission
 * editor. getBackgroundStartState builds a bit flag that goes both into the settings intent and
 * into the result. getShortcutState gives its own result only when auto start is not allowed and
 * otherwise defers to the base class. The editor activity is picked from the version
 * getMiuiVersion parses.
 */
package app.permission.vendor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import app.equalizer.OverlayPermission;

import com.lb.library.DeviceUtil;
import com.lb.library.FlagUtils;
import com.lb.library.ParseUtil;

/**
 * 应用权限适配器 - 小米设备
 */
public class MiuiAdapter extends PermissionAdapterBase {

    /**
     * @return miui版本号，失败则返回-1
     */
    private int getMiuiVersion() {
        String version = OverlayPermission.getSystemProperty("ro.miui.ui.version.name");
        // The first character is dropped before parsing, so "V12" gives 12; null, a one-character
        // value or an unparseable rest gives -1.
        if (version != null && version.length() > 1) {
            return ParseUtil.parseInt(version.substring(1), -1);
        }
        return -1;
    }

    @Override
    protected PermissionResult getBackgroundStartState(Context context) {
        // The flag starts at 12 when background start is disallowed and at 4 otherwise. On Q and
        // above without overlay permission it becomes, say, 12|2 = 14.
        int stateFlag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !PermissionChecker.isBackgroundStartAllowed(context)) {
            stateFlag = 12;
        } else {
            stateFlag = 4;
        }

        // flag 2 marks the missing overlay permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context)) {
            stateFlag |= 2;
        }
        // The status is 1 only when an overlay check is required and flag 2 is set, as in 14; a
        // flag of 12 or 4 gives 2.
        return PermissionResult.create(DeviceUtil.isOverlayCheckRequired() && FlagUtils.hasFlag(stateFlag, 2) ? 1 : 2, PermissionAdapterBase.buildSettingsIntent(context, stateFlag), 4, stateFlag);
    }

    @Override
    protected PermissionResult getShortcutState(Context context) {
        int result;
        // Below KITKAT, result stays 0 and the base class decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !PermissionChecker.isAutoStartAllowed(context)) {
            result = 1;
        } else {
            result = 0;
        }

        if (result != 0) {
            return PermissionResult.create(result, PermissionAdapterBase.buildSettingsIntent(context, 16), 16);
        }
        return super.getShortcutState(context);
    }

    @Override
    public boolean openPermissionEditor(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());

        // Versions 6–7 and 8–9 get different explicit editor activities. Any other version,
        // including -1, leaves the intent resolved by its action alone.
        int version = getMiuiVersion();
        if (version == 6 || version == 7) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        } else if (version == 8 || version == 9) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        }
        return OverlayPermission.startIntentSafely(context, intent);
    }

    @Override
    public boolean canOpenPermissionEditor(Context context) {
        // The answer comes from actually calling openPermissionEditor, so when it succeeds the
        // editor activity is started.
        return openPermissionEditor(context);
    }
}

package app.permission.vendor;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * MIUI's own permissions, read through AppOps: MIUI adds op 10021 (start activities from the
 * background) and op 10008 (autostart). Where the op cannot be read the permission counts as
 * allowed, since then nothing is known to block it.
 */
public class PermissionChecker {

    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;
    private static final int OP_AUTO_START = 10008;

    public static boolean isBackgroundStartAllowed(Context context) {
        return isOpAllowed(context, OP_BACKGROUND_START_ACTIVITY);
    }

    public static boolean isAutoStartAllowed(Context context) {
        return isOpAllowed(context, OP_AUTO_START);
    }

    private static boolean isOpAllowed(Context context, int op) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Looked up by reflection, as the form taking an int op is not in the public SDK.
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Integer result = (Integer) method.invoke(manager, op, Process.myUid(), context.getPackageName());
            // Any mode but MODE_ALLOWED (ignored, errored or default) counts as denied.
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // A missing method, a null manager or a null result failing to unbox all land here and
            // count as allowed.
            return true;
        }
    }
}

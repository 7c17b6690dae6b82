package app.permission.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import app.equalizer.OverlayPermission;

/**
 * Checks and asks for the permissions the system or the vendor ROM can withhold. The base class
 * answers for stock Android; MiuiAdapter and VivoAdapter override the vendor checks.
 */
public class PermissionAdapterBase {

    private static PermissionAdapterBase instance;

    /**
     * Chosen once from Build.MANUFACTURER, ignoring case, and kept for the process. The vendor
     * subclasses override the protected checks.
     */
    public static PermissionAdapterBase getInstance() {
        if (instance == null) {
            if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                instance = new MiuiAdapter();
            } else if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                instance = new VivoAdapter();
            } else {
                instance = new PermissionAdapterBase();
            }
        }
        return instance;
    }

    /**
     * Type 4 is background start / pop-up, 16 shortcut / autostart, 32 notification; any other
     * type has nothing to check.
     */
    public PermissionResult checkPermission(Context context, int type) {
        // Unknown types answer as unsupported (state 0), so there is nothing to grant for them.
        switch (type) {
            case 4:
                return getBackgroundStartState(context);
            case 16:
                return getShortcutState(context);
            case 32:
                return getNotificationState(context);
            default:
                return PermissionResult.unsupported(type);
        }
    }

    /**
     * Opens the result's screen; a notification result without one opens the app's notification
     * settings. When nothing can be opened, the permission editor is the fallback.
     */
    public void requestPermission(Activity activity, PermissionResult result) {
        Intent intent = result.getIntent();
        // Only notification results get a fallback screen. Any other result without an intent goes
        // straight to the editor.
        if (intent == null && result.getType() == 32) {
            intent = buildNotificationIntent(activity);
        }
        // When the start reports failure, the permission editor is tried as well.
        if (intent != null && OverlayPermission.startIntentSafely(activity, intent)) {
            return;
        }
        openPermissionEditor(activity);
    }

    /**
     * Stock Android has no separate background-start permission; what can block a pop-up there is
     * the missing overlay permission (flag 2).
     */
    protected PermissionResult getBackgroundStartState(Context context) {
        // Before API 23 overlays need no runtime grant, so the overlay check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            // Flags 4 | 2 = 6, the base flag plus a missing overlay. The intent then opens the
            // overlay screen.
            return PermissionResult.create(1, buildSettingsIntent(context, 4 | 2), 4, 4 | 2);
        }
        // Granted, but the intent still points at the details screen so the user can get there.
        return PermissionResult.create(0, buildSettingsIntent(context, 4), 4, 4);
    }

    /**
     * Granted where the launcher takes pinned shortcuts; otherwise there is nothing to grant.
     */
    protected PermissionResult getShortcutState(Context context) {
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return PermissionResult.create(0, buildSettingsIntent(context, 16), 16);
        }
        return PermissionResult.unsupported(16);
    }

    protected PermissionResult getNotificationState(Context context) {
        // 0 granted, 1 denied, matching PermissionResult's states.
        int state = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 0 : 1;
        return PermissionResult.create(state, buildNotificationIntent(context), 32);
    }

    /**
     * The stock editor is the app's details screen in the system settings.
     */
    public boolean openPermissionEditor(Context context) {
        return OverlayPermission.startIntentSafely(context, buildSettingsIntent(context, 0));
    }

    public boolean canOpenPermissionEditor(Context context) {
        // Only checks that some activity handles the details intent; nothing is started.
        return buildSettingsIntent(context, 0).resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * With flag 2 (overlay missing) the overlay screen, otherwise the app's details screen, where
     * the other permissions are reached.
     */
    public static Intent buildSettingsIntent(Context context, int flags) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        // The overlay screen exists from API 23 only. Earlier versions get the details screen even
        // with flag 2.
        if ((flags & 2) == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }

    private static Intent buildNotificationIntent(Context context) {
        // The per-app notification screen is API 26 and takes the package as an extra, not a URI.
        // Older versions get the details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            return intent;
        }
        return buildSettingsIntent(context, 0);
    }
}

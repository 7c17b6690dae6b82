package app.permission.vendor;

import android.content.Intent;

/**
 * The answer of a permission check. State 0 is granted, 1 denied, 2 cannot tell. The type says
 * which permission (4 background start / pop-up, 16 shortcut / autostart, 32 notification), the
 * intent opens the screen where it is granted (null when none is known) and the flags say what was
 * found missing (2 overlay, 4 base, 8 background start, 16 shortcut).
 */
public class PermissionResult {
    private final int state;
    private final Intent intent;
    private final int type;
    private final int flags;

    private PermissionResult(int state, Intent intent, int type, int flags) {
        this.state = state;
        this.intent = intent;
        this.type = type;
        this.flags = flags;
    }

    /**
     * This form carries the missing flags. The three-argument one below sets flags to 0.
     */
    public static PermissionResult create(int state, Intent intent, int type, int flags) {
        return new PermissionResult(state, intent, type, flags);
    }

    public static PermissionResult create(int state, Intent intent, int type) {
        return new PermissionResult(state, intent, type, 0);
    }

    /**
     * A result whose state is not known yet, for asking the permission of that type.
     */
    public static PermissionResult create(int type) {
        // State 2 and no intent. requestPermission then opens the notification settings for type
        // 32, or else the permission editor.
        return new PermissionResult(2, null, type, 0);
    }

    /**
     * The device has no such permission, so nothing has to be granted: state 0.
     */
    public static PermissionResult unsupported(int type) {
        // Unlike create(type), which gives 2 (unknown), this gives 0 (nothing to grant).
        return new PermissionResult(0, null, type, 0);
    }

    public int getState() {
        return state;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getType() {
        return type;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * The name of the permission, as shown in the tip that asks for it.
     */
    public String getName() {
        switch (type) {
            case 4:
                return "Background pop-up";
            case 16:
                return "Shortcut";
            case 32:
                return "Notification";
            default:
                // Unknown types give an empty string, never null.
                return "";
        }
    }
}

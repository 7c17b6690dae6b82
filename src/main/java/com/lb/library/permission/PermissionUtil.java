package com.lb.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lb.library.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permission flow: check, explain when the system says so, request, and hand the
 * answer to the activity's callbacks split into granted and denied permissions.
 */
public class PermissionUtil {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * True only when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // An empty list counts as all granted.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the request's permissions. When they are all held, the activity is told at once
     * that they are granted. When the system says a reason should be shown, the request's dialog
     * explains first: its positive button asks, its negative button counts as a refusal.
     */
    public static void request(final PermissionRequest request) {
        final Activity activity = request.getActivity();
        final String[] perms = request.getPerms();
        // With no permissions, the activity is told that an empty list was granted.
        if (hasPermissions(activity, perms)) {
            // An activity that does not implement PermissionCallbacks is told nothing.
            if (activity instanceof PermissionCallbacks) {
                List<String> granted = new ArrayList<>();
                for (String perm : perms) {
                    granted.add(perm);
                }
                ((PermissionCallbacks) activity).onPermissionsGranted(request.getRequestCode(), granted);
            }
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            // One permission that needs a reason is enough to show the dialog for all of them.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                showRationale = true;
                break;
            }
        }
        CommonDialog.DialogParams params = request.getDialogParams();
        // Without dialog params the system is asked straight away, even when a reason should be
        // shown.
        if (!showRationale || params == null) {
            ActivityCompat.requestPermissions(activity, perms, request.getRequestCode());
            return;
        }
        // Only null texts are filled in; an empty string is kept and hides that button.
        if (params.positiveText == null) {
            params.positiveText = activity.getString(android.R.string.ok);
        }
        if (params.negativeText == null) {
            params.negativeText = activity.getString(android.R.string.cancel);
        }
        // Any listeners the caller put in the params are replaced.
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // CommonDialog leaves closing to the listener, so it dismisses itself first.
                dialog.dismiss();
                ActivityCompat.requestPermissions(activity, perms, request.getRequestCode());
            }
        };
        params.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (activity instanceof PermissionCallbacks) {
                    List<String> denied = new ArrayList<>();
                    for (String perm : perms) {
                        // Rechecked now, so the denied list can be shorter than the requested one.
                        if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                            denied.add(perm);
                        }
                    }
                    ((PermissionCallbacks) activity).onPermissionsDenied(request.getRequestCode(), denied);
                }
            }
        };
        CommonDialog.show(activity, params);
    }

    /**
     * Splits the system's answer and passes it on to every receiver that takes callbacks: the
     * granted list first (if any), then the denied list (if any).
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Stops at the shorter array. An empty answer reaches no callback at all.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Every receiver gets the same two list objects, so a change one receiver makes is seen by
        // the next.
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}

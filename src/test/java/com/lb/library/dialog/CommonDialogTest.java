/*
 * Drives the overlay-permission dialog from OverlayPermission.showOverlayDialog three times: once
 * with no activity able to handle the overlay settings intent, once with one registered, and once
 * through cancel. The settings-opened flag is reset first, so the check after the successful click
 * reflects that click only. Buttons are found by their localized labels through findText.
 */
package com.lb.library.dialog;

import static music.audio.bass.booster.equalizer.TestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.equalizer.OverlayPermission;
import music.audio.bass.booster.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    /**
     * The overlay-permission dialog: its "open" button has a listener, so the dialog stays while no
     * settings screen opens (toast) and closes once one does; "cancel" has none and just closes it.
     */
    @Test
    public void buttonWithListenerLeavesClosingToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With activity checking on, a startActivity call whose intent resolves to nothing fails,
        // so the first click cannot open a settings screen and the failure toast is expected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        OverlayPermission.setSettingsOpened(false);
        OverlayPermission.showOverlayDialog(activity, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(findText(dialog, activity.getString(R.string.float_window_permission_tip)) != null);

        // The dialog must still be showing afterwards, because closing is left to the button's
        // listener and the listener keeps it open on failure.
        findText(dialog, activity.getString(R.string.open_permission)).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.open_permission_failed), ShadowToast.getTextOfLatestToast());

        // Registers a handler for exactly the intent the dialog sends: the overlay-permission
        // action with this package's "package:" URI; other data would not match and the click
        // would still fail.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Overlay";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), settings);
        findText(dialog, activity.getString(R.string.open_permission)).performClick();
        // This time the settings screen opens, so the listener closes the dialog, sets the opened
        // flag and starts the overlay-permission action.
        assertFalse(dialog.isShowing());
        assertTrue(OverlayPermission.isSettingsOpened());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        // A new dialog is shown because the previous one has closed; its cancel button has no
        // listener and must close it anyway.
        OverlayPermission.showOverlayDialog(activity, null, null);
        dialog = ShadowDialog.getLatestDialog();
        findText(dialog, activity.getString(R.string.cancel)).performClick();
        assertFalse(dialog.isShowing());
    }
}

/*
 * Builds the main screen with record-audio not granted and the platform saying a rationale should
 * be shown, then walks the rationale dialog, the follow-up settings dialog and the result coming
 * back from the settings screen. The first-permissions preference is set before the activity is
 * built, since the rationale dialog is already up once setup returns. Whether the effect is on is
 * read from the EffectManager2 singleton, so the final assertion depends on the result callback
 * reaching it.
 */
package com.lb.library.permission;

import static music.audio.bass.booster.equalizer.TestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.provider.Settings;

import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.equalizer.EqualizerPreference;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    /**
     * An array because grantPermissions takes a list of permission names; the rationale setting
     * uses its single entry.
     */
    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO};

    /**
     * Record-audio flow of the main screen (the request and refusal paths are in
     * EqualizerActivityTest): when a reason must be shown, its cancel asks nothing and counts as a
     * refusal, which offers the settings page (request 12580); coming back from it with the
     * permission turns the effect on.
     */
    @Test
    public void cancelledReasonOffersSettingsAndGrantedReturnTurnsEffectOn() {
        Application app = RuntimeEnvironment.getApplication();
        EqualizerPreference.getInstance().setFirstPermissions(true);
        // With this flag set the activity explains first instead of requesting at once, which is
        // what puts the reason dialog up.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD[0], true);
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        Dialog reason = ShadowDialog.getLatestDialog();
        assertNotNull(findText(reason, activity.getString(R.string.record_permission_message)));
        findText(reason, activity.getString(android.R.string.cancel)).performClick();
        assertFalse(reason.isShowing());
        // No runtime request was made, so cancelling the reason goes straight to the refusal path.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        Dialog settings = ShadowDialog.getLatestDialog();
        assertNotNull(findText(settings, activity.getString(R.string.record_permission_message2)));
        findText(settings, activity.getString(android.R.string.ok)).performClick();
        // Captures the startActivityForResult made by the OK button; its request code is what
        // routes the later result back into this flow.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12580, opened.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        // Still off, because nothing has been granted yet.
        assertFalse(EffectManager2.getInstance().isEnabled());

        // The permission is granted before the result is delivered, so the check that runs on
        // return sees it granted and turns the effect on.
        shadowOf(app).grantPermissions(RECORD);
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertTrue(EffectManager2.getInstance().isEnabled());
    }
}

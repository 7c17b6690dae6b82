/*
 * Tests the main activity: the two fragments it hosts, the drawer, Back handling and the
 * record-audio permission flow that decides whether the effect stays on. The drawer opens from the
 * Menu key, and the "show_menu" saved state keeps it open across a recreate. Back first closes the
 * drawer and then finishes the activity. setUp marks the first permission prompt as done and turns
 * the effect on, so every test starts with the effect on. The tests that check the prompt set the
 * prompt flag back to true. Permission results are fed in by calling onRequestPermissionsResult
 * directly with 12580, the request code the activity is shown to use.
 */
package com.zenlelor.library.activity;

import static music.audio.bass.booster.equalizer.TestSupport.findText;
import static music.audio.bass.booster.equalizer.TestSupport.frames;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.equalizer.EqualizerPreference;
import com.zenlelor.library.activity.fragment.LibraryFragment;
import com.zenlelor.library.activity.fragment.SlidingMenuFragment;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;

/** The main screen (drawer, Back exit after the exit ad) and the record-audio permission. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {
    private static final String RECORD = Manifest.permission.RECORD_AUDIO;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EqualizerPreference.getInstance().setFirstPermissions(false);
        // Starting with the effect on lets the tests see the activity switch it off when the
        // permission is missing.
        EffectManager2.getInstance().setEnabled(true, true);
    }

    @Test
    public void drawerOpensWithMenuKeyIsRestoredAndBackClosesItThenExits() {
        // The permission is granted before the build, so the effect is still on after setup.
        shadowOf(app).grantPermissions(RECORD);
        ActivityController<EqualizerActivity> controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        EqualizerActivity main = controller.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LibraryFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_menu_container) instanceof SlidingMenuFragment);
        assertTrue("the effect stays on with the permission", EffectManager2.getInstance().isEnabled());

        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Time passes here so the drawer can finish opening before its state is read.
        frames(main, 1000);
        assertTrue(main.getDrawerLayout().isDrawerOpen(Gravity.START));
        Bundle state = new Bundle();
        // The saved state is taken while the drawer is open; recreate() then restores it open from
        // show_menu.
        controller.saveInstanceState(state);
        assertTrue(state.getBoolean("show_menu"));

        main = controller.recreate().get();
        assertTrue(main.getDrawerLayout().isDrawerOpen(Gravity.START));
        // The first Back only closes the drawer and leaves the activity running; the second Back
        // finishes it.
        main.onBackPressed();
        frames(main, 1000);
        assertFalse(main.getDrawerLayout().isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue("Back exits once the exit ad is done", main.isFinishing());
    }

    @Test
    public void acceptingTheRationaleAndThePermissionTurnsTheEffectOn() {
        // The prompt flag plus a rationale flag makes setup clear the prompt flag, turn the effect
        // off and show the rationale dialog.
        EqualizerPreference.getInstance().setFirstPermissions(true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD, true);
        EqualizerActivity main = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        assertFalse(EqualizerPreference.getInstance().isFirstPermissions());
        assertFalse("off without the permission", EffectManager2.getInstance().isEnabled());

        Dialog rationale = ShadowDialog.getLatestDialog();
        assertNotNull(findText(rationale.getWindow().getDecorView(), main.getString(R.string.record_permission_message)));
        // OK closes the dialog and requests exactly the record-audio permission.
        findText(rationale.getWindow().getDecorView(), main.getString(android.R.string.ok)).performClick();
        assertFalse(rationale.isShowing());
        assertArrayEquals(new String[]{RECORD}, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // The shadow grant is made before the result is delivered, so a direct permission check
        // and the granted result agree.
        shadowOf(app).grantPermissions(RECORD);
        main.onRequestPermissionsResult(12580, new String[]{RECORD}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(EffectManager2.getInstance().isEnabled());
    }

    @Test
    public void denyingOffersTheSettingsScreenAndKeepsTheEffectOff() {
        EqualizerPreference.getInstance().setFirstPermissions(true);
        // Without the rationale flag, the permission is requested straight away during setup.
        EqualizerActivity main = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        assertEquals(12580, shadowOf(main).getLastRequestedPermission().requestCode);

        // A denied result shows a second message that offers the settings screen.
        main.onRequestPermissionsResult(12580, new String[]{RECORD}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertNotNull(findText(settings.getWindow().getDecorView(), main.getString(R.string.record_permission_message2)));
        findText(settings.getWindow().getDecorView(), main.getString(android.R.string.ok)).performClick();
        // OK opens the app-details settings screen for a result, using the same request code.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        assertEquals(12580, opened.requestCode);

        // Coming back cancelled with no grant leaves the effect off.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertFalse(EffectManager2.getInstance().isEnabled());
    }
}

/*
 * Checks the settings screen row by row. The switch rows write to the equalizer_support file and
 * act at once. The notification-access row opens the system list with a guide on top, and the
 * notification rows follow each vendor permission adapter. Other rows open the style screen, the
 * store page, the help tip and the privacy page, and one asks for the battery exemption. reset
 * clears the singletons, including the permission adapter and the update manager, and the static
 * BassBoostEffect flag, so each test starts from storage.
 */
package com.zenlelor.library.activity;

import static music.audio.bass.booster.equalizer.TestSupport.clearEventBus;
import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.findText;
import static music.audio.bass.booster.equalizer.TestSupport.get;
import static music.audio.bass.booster.equalizer.TestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.MaxVolumeDialog;
import app.equalizer.EqualizerPreference;
import app.permission.vendor.MiuiAdapter;
import app.permission.vendor.PermissionAdapterBase;
import app.permission.vendor.VivoAdapter;
import app.theme.ThemeManager;
import audio.effect.BassBoostEffect;
import base.audio.update.UpdateManager;
import com.prisario.equalizer.service.EqualizerRemoteService;
import com.prisario.privacy.PrivacyPolicyActivity;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;

/** Settings and the screens and actions its rows open. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        clearInstances(EqualizerPreference.class, EqualizerSupport.class, ThemeManager.class,
                EffectManager2.class, PermissionAdapterBase.class, UpdateManager.class);
        clearEventBus();
        setStatic(BassBoostEffect.class, "enabled", false);
    }

    @Test
    public void switchRowsSaveToTheSupportFileAndApply() {
        // Starts in French so that the English switch visibly changes the locale.
        RuntimeEnvironment.setQualifiers("fr");
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        SharedPreferences support = app.getSharedPreferences("equalizer_support", Context.MODE_PRIVATE);

        // EQ-switch control: with the equalizer off, bass and virtualizer are taken out of its switch
        assertFalse(EffectManager2.getInstance().isEnabled());
        // With the equalizer off, turning the control on stores the flag, marks the equalizer
        // restricted and sets bass boost's static enabled flag.
        controller.get().findViewById(R.id.pref_eq_switch_control).performClick();
        assertTrue(support.getBoolean("preference_eq_switch_control", false));
        assertTrue(EqualizerSupport.isRestricted());
        assertTrue((Boolean) get(BassBoostEffect.class, null, "enabled"));

        // update reminder: the stored flag and the row's switch flip together
        assertTrue(UpdateManager.getInstance().isReminderEnabled());
        // One tap flips both the stored reminder flag (default true here) and the row's switch.
        controller.get().findViewById(R.id.pref_update_reminder).performClick();
        assertFalse(support.getBoolean("preference_update_reminder", true));
        assertFalse(((CompoundButton) controller.get().findViewById(R.id.pref_update_reminder).findViewById(R.id.checkbox_switch)).isChecked());

        // use English: saved, and the screen is rebuilt in English
        assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        controller.get().findViewById(R.id.pref_use_english).performClick();
        // Runs the looper so the screen can be rebuilt in the new locale.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(support.getBoolean("preference_use_english", false));
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Both the application's and the activity's configuration are now English.
        assertEquals("en", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(((CompoundButton) controller.get().findViewById(R.id.pref_use_english).findViewById(R.id.checkbox_switch)).isChecked());
    }

    @Test
    public void notificationAccessOpensTheSystemListWithTheGuideOnTop() {
        // the system's notification-access screen
        ComponentName settingsScreen = new ComponentName("com.android.settings", "NotificationAccessSettings");
        // Registered so the notification-listener settings intent resolves to a screen in the test
        // package manager.
        IntentFilter filter = new IntentFilter(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settingsScreen);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settingsScreen, filter);
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        ActivitySettings activity = controller.get();
        View access = activity.findViewById(R.id.pref_notification_access);
        // The row shows while this app is not an enabled listener.
        assertEquals(View.VISIBLE, access.getVisibility());

        access.performClick();
        // started last, the guide is on top of the system screen
        Intent guideIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityNotificationAccessGide.class.getName(), guideIntent.getComponent().getClassName());
        // The system screen was started for result with request code 123, and that code is passed
        // back below.
        ShadowActivity.IntentForResult system = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, system.intent.getAction());
        assertEquals(123, system.requestCode);
        // The guide's title is the notification_gide_title string formatted with the app title,
        // and its button closes the guide.
        ActivityNotificationAccessGide guide = Robolectric.buildActivity(ActivityNotificationAccessGide.class, guideIntent).setup().get();
        assertEquals(app.getString(R.string.notification_gide_title, app.getString(R.string.zenlelor_title)),
                ((TextView) guide.findViewById(R.id.gide_title)).getText().toString());
        guide.findViewById(R.id.gide_button).performClick();
        assertTrue(guide.isFinishing());

        // back without enabling the app: a long toast says why
        shadowOf(activity).receiveResult(system.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.play_bar_permission_error), ShadowToast.getTextOfLatestToast());

        // enabled in the system list: the row is checked, and hidden from the next resume on
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, EqualizerRemoteService.class).flattenToString());
        // With the listener service now in the secure setting, an OK result ticks the row's
        // switch.
        shadowOf(activity).receiveResult(system.intent, Activity.RESULT_OK, null);
        assertTrue(((CompoundButton) access.findViewById(R.id.checkbox_switch)).isChecked());
        // On the next resume the row and its divider are hidden.
        controller.pause().resume();
        assertEquals(View.GONE, access.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notification_access_divider).getVisibility());
    }

    @Test
    public void notificationRowsFollowEachVendorAdaptersAnswer() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Manufacturer strings paired by index with the adapter class expected for each.
        String[] makers = {"Google", "Xiaomi", "vivo"};
        Class<?>[] adapters = {PermissionAdapterBase.class, MiuiAdapter.class, VivoAdapter.class};
        for (int i = 0; i < makers.length; i++) {
            ShadowBuild.setManufacturer(makers[i]);
            // Cleared for each manufacturer so getInstance picks the adapter again from the build.
            clearInstances(PermissionAdapterBase.class);
            shadowOf(manager).setNotificationsEnabled(false);
            ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
            ActivitySettings activity = controller.get();
            assertSame(adapters[i], PermissionAdapterBase.getInstance().getClass());
            // checkPermission with type 4 returns a result of type 4.
            assertEquals(4, PermissionAdapterBase.getInstance().checkPermission(activity, 4).getType());
            View use = activity.findViewById(R.id.pref_notification_use);
            // While notifications are blocked, the use row and the style summary are hidden.
            assertEquals(View.GONE, use.getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.pref_notification_style).findViewById(R.id.summary).getVisibility());

            // notifications allowed meanwhile: the rows show on resume and the notification is refreshed
            shadowOf(app).clearStartedServices();
            shadowOf(manager).setNotificationsEnabled(true);
            controller.pause().resume();
            assertEquals(View.VISIBLE, use.getVisibility());
            // The style summary shows the name of the normal style.
            assertEquals(app.getString(R.string.volume_item_normal),
                    ((TextView) activity.findViewById(R.id.pref_notification_style).findViewById(R.id.summary)).getText().toString());
            // Runs 200 ms of the looper so the posted update request is started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals("action_update_notification", shadowOf(app).getNextStartedService().getAction());

            // the row's dialog opens the app's notification settings through the adapter
            use.performClick();
            click(ShadowDialog.getLatestDialog(), app.getString(R.string.permission_open));
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
            assertEquals(app.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
            // Destroyed before the next manufacturer so only one screen is live.
            controller.pause().stop().destroy();
        }
        // Cleared after the loop so the adapter for the last manufacturer string is not left for
        // other tests.
        clearInstances(PermissionAdapterBase.class);
    }

    @Test
    public void styleTipsPrivacyAndUpdateRows() {
        ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // the installed version counts as the latest, so no "new" badge
        assertEquals(View.GONE, activity.findViewById(R.id.check_update_new).getVisibility());

        // the style screen opens once the (absent) ad is done
        activity.findViewById(R.id.pref_notification_style).performClick();
        // Runs the looper so the delayed start of the style screen happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ActivityNotificationStyle.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // check update opens the store page of this app
        activity.findViewById(R.id.pref_check_update).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent's data ends with this package's id.
        assertTrue(store.getDataString().endsWith("id=" + app.getPackageName()));

        // the help tip
        activity.findViewById(R.id.pref_tips).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The help tip is a MaxVolumeDialog added under the tag "DialogHelp".
        DialogFragment tips = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogHelp");
        assertTrue(tips instanceof MaxVolumeDialog);
        assertEquals(app.getString(R.string.zenlelor_failed_tip),
                ((TextView) tips.getView().findViewById(R.id.dialog_message)).getText().toString());
        tips.getView().findViewById(R.id.dialog_button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // OK dismisses the tip and removes the fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DialogHelp"));

        // the policy page opens with its title and would load the address for the language
        activity.findViewById(R.id.pref_privacy_policy).performClick();
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        // The same intent is opened again under another language qualifier, and the page must load
        // that language's address.
        assertPolicyPage(policy, "https://privacy.example/equalizer/AppPrivacy.txt");
        RuntimeEnvironment.setQualifiers("zh");
        assertPolicyPage(policy, "https://privacy.example/equalizer/AppPrivacy_cn.txt");
    }

    @Test
    public void keepRunningAsksForTheBatteryExemption() {
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        ActivitySettings activity = controller.get();
        View alwaysRun = activity.findViewById(R.id.pref_always_run);
        // The keep-running row is shown here.
        assertEquals(View.VISIBLE, alwaysRun.getVisibility());

        alwaysRun.performClick();
        // The dialog's grant button starts the system request for this package.
        click(ShadowDialog.getLatestDialog(), app.getString(R.string.grant_permission));
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());
        // granted on the system screen: confirmed once on return
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // After the grant, the first resume shows the success toast once; the second resume adds
        // none.
        controller.pause().resume();
        assertEquals(app.getString(R.string.avoid_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        controller.pause().resume();
        assertEquals(1, ShadowToast.shownToastCount());
        // already exempt: only the confirmation, no dialog
        Dialog shown = ShadowDialog.getLatestDialog();
        alwaysRun.performClick();
        // Already exempt: a tap shows the success toast again and no new dialog.
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertEquals(2, ShadowToast.shownToastCount());

        // no screen can take the request: the user is told
        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        // With activity checking on, starting an intent that no screen resolves throws, and the
        // screen reports the open failure with a toast.
        shadowOf(app).checkActivities(true);
        alwaysRun.performClick();
        click(ShadowDialog.getLatestDialog(), app.getString(R.string.grant_permission));
        assertEquals(app.getString(R.string.open_permission_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the page from the intent; its content root holds the title TextView first and the
     * WebView second, whose last loaded address is compared.
     */
    private void assertPolicyPage(Intent policy, String url) {
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.privacy_policy_title), ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals(url, shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
    }

    /**
     * Fails with the label as the message when no button shows that text.
     */
    private static void click(Dialog dialog, String text) {
        View button = findText(dialog, text);
        assertNotNull(text, button);
        button.performClick();
    }
}

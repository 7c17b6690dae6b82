/*
 * Checks the notification-style screen, a list of two styles. Picking a style stores
 * preference_notify_style and asks EqualizerService to rebuild its notification. When
 * notifications are blocked, the tap opens a permission dialog. The choice waits, and it is
 * applied on the next resume once the permission is granted. list() waits for the styles loaded on
 * a background thread, and layout() binds every row before check marks are read.
 */
package com.zenlelor.library.activity;

import static music.audio.bass.booster.equalizer.TestSupport.clearEventBus;
import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.findText;
import static music.audio.bass.booster.equalizer.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.equalizer.EqualizerPreference;
import app.permission.vendor.PermissionAdapterBase;
import app.theme.ThemeManager;
import com.prisario.equalizer.service.EqualizerService;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;

/** The notification style, and the notification permission it asks for first. */
@RunWith(RobolectricTestRunner.class)
public class ActivityNotificationStyleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow switches the notification permission between tests.
     */
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void reset() {
        clearInstances(EqualizerPreference.class, EqualizerSupport.class, ThemeManager.class,
                EffectManager2.class, PermissionAdapterBase.class);
        clearEventBus();
    }

    // the effect list a test's service started loading is posted back before the next test sets up
    @After
    public void drain() throws Exception {
        settle();
    }

    @Test
    public void pickingTheVolumeStyleRebuildsTheServiceNotification() {
        ActivityNotificationStyle activity = Robolectric.buildActivity(ActivityNotificationStyle.class).setup().get();
        RecyclerView list = list(activity);
        // Style 0 starts as the chosen one.
        assertEquals(View.VISIBLE, check(list, 0).getVisibility());
        assertEquals(View.GONE, check(list, 1).getVisibility());
        // Forgets service starts made while the screen opened, so only the tap's update request is
        // seen.
        shadowOf(app).clearStartedServices();

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The choice is written to the preference file at the time of the tap.
        assertEquals(1, app.getSharedPreferences("equalizer_preference", 0).getInt("preference_notify_style", -1));
        // Lays out again so the rows are rebound with the new check marks.
        layout(list);
        assertEquals(View.GONE, check(list, 0).getVisibility());
        assertEquals(View.VISIBLE, check(list, 1).getVisibility());

        // the service is asked to rebuild its notification, which now holds the volume presets
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("action_update_notification", update.getAction());
        // Runs the service with the same intent; startCommand builds the foreground notification
        // read below.
        EqualizerService service = Robolectric.buildService(EqualizerService.class, update).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        String layout = app.getResources().getResourceEntryName(notification.bigContentView.getLayoutId());
        // The expanded layout's resource name shows the volume-preset layout was used.
        assertTrue(layout, layout.startsWith("notify_layout_v18_volume_large"));
    }

    @Test
    public void withoutNotificationPermissionTheChoiceWaitsForTheGrant() {
        // Notifications blocked before the screen opens.
        shadowOf(manager).setNotificationsEnabled(false);
        ActivityController<ActivityNotificationStyle> controller = Robolectric.buildActivity(ActivityNotificationStyle.class).setup();
        RecyclerView list = list(controller.get());
        // no style shows as chosen while the notification cannot be posted
        assertEquals(View.GONE, check(list, 0).getVisibility());
        assertEquals(View.GONE, check(list, 1).getVisibility());

        // Tapping a style while blocked shows the permission dialog instead of storing the style.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The tip text is the notification_permission_tip string formatted with "Notification".
        assertNotNull(findText(dialog.getWindow().getDecorView(), app.getString(R.string.notification_permission_tip, "Notification")));
        findText(dialog.getWindow().getDecorView(), app.getString(R.string.permission_open)).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(app.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Style 0 is still stored after the settings screen was opened.
        assertEquals(0, EqualizerPreference.getInstance().getNotifyStyle());

        // granted on the system screen: the style tapped before is applied on return
        shadowOf(manager).setNotificationsEnabled(true);
        shadowOf(app).clearStartedServices();
        // A pause and resume is enough to re-check the permission and apply the waiting choice.
        controller.pause().resume();
        assertEquals(1, EqualizerPreference.getInstance().getNotifyStyle());
        layout(list);
        assertEquals(View.VISIBLE, check(list, 1).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("action_update_notification", shadowOf(app).getNextStartedService().getAction());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Polls up to 100 times, sleeping 10 ms of real time for the background thread and running 10
     * ms of the main looper, until the adapter has two items and two child views; in the worst
     * case that is about a second.
     */
    private static RecyclerView list(ActivityNotificationStyle activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the two styles arrive from a background thread
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() < 2 || list.getChildCount() < 2); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            layout(list);
        }
        assertEquals(2, list.getChildCount());
        return list;
    }

    /**
     * An exact 1080x4000 size gives both rows a holder.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /**
     * The check-mark view inside the row at the given position.
     */
    private static View check(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.notify_style_item_check);
    }
}

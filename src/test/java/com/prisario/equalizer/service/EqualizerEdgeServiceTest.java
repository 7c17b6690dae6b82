/*
 * Exercises EqualizerEdgeService the way Android drives it: the foreground notification's
 * RemoteViews are inflated and clicked, and each service start the resulting PendingIntent causes
 * is handed back to the same ServiceController. setUp clears the EqualizerPreference and
 * EdgeLightingWindow singletons and then switches lighting and allowed apps on, so each test
 * starts from the same state. The second test checks that two quick update requests from
 * EdgeLightingWindow yield one start intent and that a stop action ends the service.
 */
package com.prisario.equalizer.service;

import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import app.edge.EdgeLightingWindow;
import app.equalizer.EqualizerPreference;

import music.audio.bass.booster.equalizer.R;

/**
 * The edge notification's buttons, sent as the system sends them, and the service's update and
 * stop requests.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerEdgeServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared first so that the two setters below act on the fresh preference instance and no
        // earlier test's values carry over.
        clearInstances(EqualizerPreference.class, EdgeLightingWindow.class);
        EqualizerPreference.getInstance().setLightingEnabled(true);
        EqualizerPreference.getInstance().setAllowedApps(true);
    }

    @Test
    public void notificationButtonsToggleExitAndOpenApp() throws Exception {
        ServiceController<EqualizerEdgeService> service = Robolectric.buildService(EqualizerEdgeService.class).create();
        // Creating the service alone must already put it in the foreground with this notification
        // id on the "edge_channel" channel.
        assertEquals(25327, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("edge_channel", notification.getChannelId());

        tap(service, notification, R.id.notify_toggle);
        assertFalse(EqualizerPreference.getInstance().isAllowedApps());
        // A second tap brings the flag back to true, so the toggle flips the stored value rather
        // than setting a fixed one.
        tap(service, notification, R.id.notify_toggle);
        assertTrue(EqualizerPreference.getInstance().isAllowedApps());

        tap(service, notification, R.id.notify_exit);
        // Exit must both stop the service and take it out of the foreground.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        // The notification object kept from before still opens ActivityWelcome through its content
        // intent after the service has stopped.
        notification.contentIntent.send();
        assertEquals("com.zenlelor.library.activity.ActivityWelcome",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateRequestsCollapseAndStopEndsTheService() throws Exception {
        // Two calls back to back, then 60 ms of main-looper time: exactly one update start comes
        // out, so the calls are merged by a delayed post that fires within that window.
        EdgeLightingWindow.getInstance().updateNotification();
        EdgeLightingWindow.getInstance().updateNotification();
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("action_edge_update_notification", update.getAction());
        assertNull(shadowOf(app).getNextStartedService());

        // Built with the captured update intent so onStartCommand handles it as a real start
        // would, which must mark the service running and post a foreground notification.
        ServiceController<EqualizerEdgeService> service = Robolectric.buildService(EqualizerEdgeService.class, update).create().startCommand(0, 1);
        assertTrue(EqualizerEdgeService.isRunning());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        EqualizerEdgeService.startEdgeService(app, "action_edge_stop", null);
        // The stop request is replayed with a new start id, 2, after the first start's 1.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // isRunning is checked only after destroy(), where the service's lifecycle ends.
        service.destroy();
        assertFalse(EqualizerEdgeService.isRunning());
    }

    /** Clicks the button of the notification's view, which sends its PendingIntent; the service gets what was started. */
    private void tap(ServiceController<EqualizerEdgeService> service, Notification notification, int id) {
        // Inflating the notification's contentView into a throwaway parent gives real views whose
        // click sends the button's PendingIntent.
        notification.contentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
        // Drains every queued start, including none; each must target this service before it is
        // delivered, and 100 ms of looper time lets posted work finish before the next one.
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(EqualizerEdgeService.class.getName(), sent.getComponent().getClassName());
            service.withIntent(sent).startCommand(0, 1);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}

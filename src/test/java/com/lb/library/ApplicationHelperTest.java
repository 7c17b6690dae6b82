/*
 * Runs two plain activities through start and stop while watching ApplicationHelper's
 * started-activity count and the service intents sent to EqualizerEdgeService. It then starts
 * EqualizerService with the exit action and checks that both activities finish. edgeActions
 * advances the main looper and drains every started-service intent, keeping only the actions sent
 * to the edge service, so each call sees only what was started since the call before.
 */
package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.prisario.equalizer.service.EqualizerEdgeService;
import com.prisario.equalizer.service.EqualizerService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.equalizer.EqualizerPreference;

@RunWith(RobolectricTestRunner.class)
public class ApplicationHelperTest {

    /**
     * Each started activity counts once however often init runs; at 0 (background) MyApplication
     * asks for the edge notification and on return for the edge-service stop, both under the
     * "updateNotification" key, so leaving and coming straight back leaves only the stop.
     * exit() finishes every activity.
     */
    @Test
    public void countsStartedActivitiesOnceAndTellsBackground() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHelper helper = ApplicationHelper.getInstance();
        // Called before any activity is built, so both activities' start and stop are counted.
        helper.init(app); // every screen calls it again
        EqualizerPreference.getInstance().setLightingEnabled(true);
        // Both preferences are on, so going to the background leads to edge-service requests.
        EqualizerPreference.getInstance().setAllowedApps(true);
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(2, helper.getStartedActivityCount());
        // Drains whatever setup started, with no idling; the result is ignored so later checks
        // start from an empty queue.
        edgeActions(app, 0);
        a.pause().stop();
        assertEquals(1, helper.getStartedActivityCount());
        b.pause().stop();
        assertEquals(0, helper.getStartedActivityCount());
        // restart brings b back to started, raising the count from 0 to 1.
        b.restart();
        assertEquals(1, helper.getStartedActivityCount());
        // Idling 600 ms lets the delayed requests come due; exactly one action, the stop, must
        // reach the edge service.
        assertEquals(List.of("action_edge_stop"), edgeActions(app, 600));

        // startCommand(0, 1) passes flags 0 and start id 1, which delivers the exit action to the
        // service.
        Robolectric.buildService(EqualizerService.class, new Intent("action_exit")).create().startCommand(0, 1);
        assertTrue(a.get().isFinishing());
        assertTrue(b.get().isFinishing());
    }

    private static List<String> edgeActions(Application app, long idleMillis) {
        ShadowLooper.idleMainLooper(idleMillis, TimeUnit.MILLISECONDS);
        List<String> actions = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (EqualizerEdgeService.class.getName().equals(i.getComponent().getClassName())) {
                actions.add(i.getAction());
            }
        }
        return actions;
    }
}

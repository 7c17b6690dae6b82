/*
 * Checks how the application reacts when its only screen goes to the background and comes back.
 * The test uses the edge lighting activity as that screen. It first grants the draw-overlay
 * permission, marks music as active and sets the lighting and allowed-apps preferences. The
 * overlay window is found through the shadow window manager. edgeServiceAction drains the
 * started-service queue until it finds the edge service, so the starts it skips over are used up.
 */
package com.zenlelor.library.activity.base;

import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.overlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.edge.EdgeLightingWindow;
import app.equalizer.EqualizerPreference;
import music.equalizer.control.DeviceSupport;

import com.zenlelor.library.activity.ActivityEdgeLighting;

/**
 * Leaving the app tells the overlay it is in the background (it goes up while music plays and
 * the edge notification is asked for); coming back takes it down and stops the edge service 500 ms
 * later.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void leavingShowsOverlayAndReturningStopsEdgeService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing these singletons means the preferences set below land in fresh instances.
        clearInstances(EqualizerPreference.class, EdgeLightingWindow.class);
        DeviceSupport.setEnabled(false);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(true);
        EqualizerPreference.getInstance().setLightingEnabled(true);
        EqualizerPreference.getInstance().setAllowedApps(true);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        ActivityController<ActivityEdgeLighting> screen = Robolectric.buildActivity(ActivityEdgeLighting.class).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // While the screen is in the foreground, no overlay is shown.
        assertNull(overlay(windows));
        // The loop drains the services started by opening the screen, so later checks see only the
        // starts that come after it.
        while (shadowOf(app).getNextStartedService() != null) {
            // what opening the first screen started
        }

        // After pause and stop, 100 ms is enough for the overlay to appear and for the edge
        // service to get its notification action.
        screen.pause().stop();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotNull(overlay(windows));
        assertEquals("action_edge_update_notification", edgeServiceAction(app));

        screen.start().resume();
        // At 400 ms the overlay is already gone but the stop has not been sent; by 550 ms it has,
        // which brackets the 500 ms delay.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(overlay(windows));
        assertNull(edgeServiceAction(app));
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals("action_edge_stop", edgeServiceAction(app));
    }

    private static String edgeServiceAction(Application app) {
        // The loop returns the action of the first matching start and drops any other starts it
        // passes.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().endsWith("EqualizerEdgeService")) {
                return intent.getAction();
            }
        }
        return null;
    }
}

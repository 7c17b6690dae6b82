/*
 * Starts EqualizerService and switches the effects on, which sends the stop-other-equalizer
 * broadcast carrying this app's own package, then checks the bass boost still exists. The same
 * broadcast naming another package must release it and queue an action_exit start with extra_data
 * true. Delivering that start must stop the service and remove notification 30000.
 */
package com.prisario.equalizer.service;

import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import audio.effect.BassBoostEffect;
import music.equalizer.control.EffectManager2;

/** Another equalizer app's stop broadcast releases the effects and ends the service; our own is ignored. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerReceiverTest {

    @Test
    public void stopFromAnotherEqualizerReleasesEffectsAndExits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh engine, reading this test's stored settings
        clearInstances(EffectManager2.class);
        // Unregistered first so a receiver left by an earlier test cannot react to the broadcasts
        // sent below.
        EqualizerReceiver.unregisterStopReceiver();
        ServiceController<EqualizerService> service = Robolectric.buildService(EqualizerService.class).create();
        // switching on sends the same broadcast with this app's own package name
        EffectManager2.getInstance().setEnabled(true, true);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Still non-null, so the own-package broadcast sent on enabling did not release the
        // effect.
        assertNotNull(get(BassBoostEffect.class, null, "bassBoost"));

        app.sendBroadcast(new Intent("com.prisario.equalizer.ACTION_STOP_OTHER_EQUALIZER")
                .putExtra("key_package_name", "com.other.equalizer"));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertNull(get(BassBoostEffect.class, null, "bassBoost"));
        Intent exit;
        // Other starts can be queued ahead of the exit request, so they are skipped until the
        // action_exit intent comes up.
        do {
            exit = shadowOf(app).getNextStartedService();
        } while (!"action_exit".equals(exit.getAction()));
        assertTrue(exit.getBooleanExtra("extra_data", false));
        // Delivered by hand, since the shadow application only records starts and does not run
        // them.
        service.withIntent(exit).startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(30000));
        service.destroy();
    }
}

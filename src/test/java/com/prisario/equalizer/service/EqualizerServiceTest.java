/*
 * Drives EqualizerService's two notification layouts through their RemoteViews: each tap inflates
 * the expanded view of notification 30000, clicks a button, then hands the queued start requests
 * to the service so it acts and reposts. Effect state is read back both from the EffectManager2
 * singleton, which setUp resets, and from freshly inflated views. The startId field carries the
 * start id across deliveries, and tearDown destroys whatever service a test started. Preferences
 * such as the notify style are set before start() so the first notification already uses them.
 */
package com.prisario.equalizer.service;

import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.deliverStarts;
import static music.audio.bass.booster.equalizer.TestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.audiofx.BassBoost;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.lb.library.concurrent.ThreadPool;
import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.ActivityWelcome;

import app.equalizer.EqualizerPreference;
import app.theme.ThemeManager;
import audio.effect.BassBoostEffect;
import music.equalizer.control.EffectManager2;

import music.audio.bass.booster.equalizer.R;

/**
 * The two control notifications (each button's PendingIntent is sent as the system sends it and
 * the service gets what it started) and the service's update / finish requests.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerServiceTest {
    private Application app;
    private NotificationManager notifications;
    private ServiceController<EqualizerService> service;
    /**
     * Passed to deliverStarts on each delivery and replaced by what it returns, so ids carry on
     * across taps instead of restarting.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        // a fresh engine, reading this test's stored settings
        clearInstances(EffectManager2.class);
    }

    @After
    public void tearDown() {
        // Stays null when a test fails before start(), so there is nothing to destroy.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void effectStyleButtons() throws Exception {
        start();
        // With the effects off, bass-up does not change the level: it shows the tip toast and
        // opens ActivityWelcome, and bass stays 0.
        tap(R.id.notify_bass_added);
        assertEquals(app.getString(R.string.equalizer_open_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityWelcome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0f, EffectManager2.getInstance().getBassLevel(), 0f);

        tap(R.id.notify_toggle);
        assertTrue(EffectManager2.getInstance().isEnabled());
        assertTrue(((BassBoost) get(BassBoostEffect.class, null, "bassBoost")).getEnabled());
        // Index 1 of the theme's switch icons is the one shown while the effect is enabled.
        assertEquals(ThemeManager.getInstance().getTheme().getSwitchIds()[1], image(R.id.notify_toggle));

        // Worked numbers: one bass-up takes 0 to 0.01; virtual goes up twice and down once, 0 to
        // 0.02 and back to 0.01, so one step is 0.01 and both labels read "1%".
        tap(R.id.notify_bass_added);
        tap(R.id.notify_virtual_added);
        tap(R.id.notify_virtual_added);
        tap(R.id.notify_virtual_deduct);
        assertEquals(0.01f, EffectManager2.getInstance().getBassLevel(), 1e-4f);
        assertEquals(0.01f, EffectManager2.getInstance().getVirtualLevel(), 1e-4f);
        assertEquals("1%", text(R.id.notify_bass_name));
        assertEquals("1%", text(R.id.notify_virtual_name));

        List<Effect> effects = EffectManager2.getInstance().getEffects();
        // index + 1 below requires the current effect not to be the last in the list.
        int index = effects.indexOf(EffectManager2.getInstance().getCurrentEffect());
        tap(R.id.notify_effect_next);
        assertEquals(effects.get(index + 1).getName(), text(R.id.notify_effect_name));
        // Next then previous must land on the same effect as before.
        tap(R.id.notify_effect_previous);
        assertEquals(effects.get(index).getName(), EffectManager2.getInstance().getCurrentEffect().getName());

        // Kept before exit because exit cancels it, yet its content intent must still open the app
        // afterwards.
        Notification notification = shadowOf(notifications).getNotification(30000);
        tap(R.id.notify_exit);
        // Exit releases the effect, stops the service and cancels the notification.
        assertNull(get(BassBoostEffect.class, null, "bassBoost"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(notifications).getNotification(30000));

        notification.contentIntent.send();
        Intent body = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityWelcome.class.getName(), body.getComponent().getClassName());
        // Opening from the notification body passes hideEnterAd as true.
        assertTrue(body.getBooleanExtra("hideEnterAd", false));
    }

    @Test
    public void volumeStyleButtons() throws Exception {
        // Style 1 selects the volume layout.
        EqualizerPreference.getInstance().setNotifyStyle(1);
        start();
        int[] backgrounds = ThemeManager.getInstance().getTheme().getVolumeButtonIds();
        // Choosing 60 sets volume 0.6 with no boost, labels it "60", and gives the 60 button the
        // selected background at index 1 while 150 keeps index 0.
        tap(R.id.notify_volume_60);
        assertEquals(0.6f, EffectManager2.getInstance().getVolumeLevel(), 1e-4f);
        assertEquals(0f, EffectManager2.getInstance().getBoost(), 0f);
        assertEquals("60", text(R.id.notify_volume));
        assertEquals(backgrounds[1], image(R.id.notify_volume_60_bg));
        assertEquals(backgrounds[0], image(R.id.notify_volume_150_bg));

        // Worked numbers: 150 is full volume 1.0 plus a 0.5 boost, 1.0 + 0.5 = 1.5 shown as "150",
        // and the selected background moves to the 150 button.
        tap(R.id.notify_volume_150);
        assertEquals(1f, EffectManager2.getInstance().getVolumeLevel(), 1e-4f);
        assertEquals(0.5f, EffectManager2.getInstance().getBoost(), 1e-4f);
        assertEquals("150", text(R.id.notify_volume));
        assertEquals(backgrounds[0], image(R.id.notify_volume_60_bg));
        assertEquals(backgrounds[1], image(R.id.notify_volume_150_bg));
    }

    @Test
    public void updateNotificationAndFinishServiceOnly() throws Exception {
        // Enabled before start so the first notification is posted on the music_play_channel
        // channel with the current effect's name.
        EffectManager2.getInstance().setEnabled(true, true);
        start();
        assertEquals("music_play_channel", shadowOf(notifications).getNotification(30000).getChannelId());
        assertEquals(EffectManager2.getInstance().getCurrentEffect().getName(), text(R.id.notify_effect_name));

        // After everything is cancelled, a night-mode configuration change alone must post
        // notification 30000 again.
        notifications.cancelAll();
        Configuration night = new Configuration(app.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        service.get().onConfigurationChanged(night);
        assertNotNull(shadowOf(notifications).getNotification(30000));

        // The finish-only request stops the service and removes its notification but keeps the
        // bass boost, unlike exit.
        EqualizerService.startService(app, "action_finish_service_only", null);
        deliver();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(notifications).getNotification(30000));
        assertNotNull(get(BassBoostEffect.class, null, "bassBoost"));
    }

    /** Starts the service and waits until the effect list has been read from the database. */
    private void start() throws Exception {
        // After create, 100 ms of looper time runs posted work; the empty task then waits for the
        // executor, which runs tasks in submission order, so the database load queued earlier has
        // finished before starts are delivered.
        service = Robolectric.buildService(EqualizerService.class).create();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ThreadPool.getExecutor().submit(() -> { }).get();
        deliver();
    }

    /** Hands each start request the app made to the service, as Android would, until none is left. */
    private void deliver() {
        startId = deliverStarts(app, service, startId);
    }

    /** Clicks a button of the shown (expanded) notification; the system sends its PendingIntent. */
    private void tap(int id) {
        shown().findViewById(id).performClick();
        deliver();
    }

    private View shown() {
        // Re-inflated on each call from the currently posted notification, so every read reflects
        // the latest repost.
        return shadowOf(notifications).getNotification(30000).bigContentView.apply(app, new FrameLayout(app));
    }

    private String text(int id) {
        return ((TextView) shown().findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // Compares drawables by the resource id they were loaded from, the same kind of id the
        // theme arrays hold.
        return shadowOf(((ImageView) shown().findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}

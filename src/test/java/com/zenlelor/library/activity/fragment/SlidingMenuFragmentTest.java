/*
 * Builds the main equalizer activity under Robolectric and drives its sliding drawer by clicking
 * the drawer's item views. The tests check which screen each item starts, what the vibration,
 * visualizer and band switches store, and that the colour preview redraws. start() builds and
 * idles the activity, then empties the app's started-activity queue, so each tap reads only the
 * intent its own click produced. tap() can open the drawer first; it then asserts that nothing
 * starts until the drawer has closed, and returns the class name of whatever started next. setUp
 * stores the starting values the switch test relies on: vibration on, visualizer off and band type
 * 0.
 */
package com.zenlelor.library.activity.fragment;

import static music.audio.bass.booster.equalizer.TestSupport.frames;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.equalizer.EqualizerPreference;
import app.settings.AppPreferences;
import audio.effect.EqualizerEffect;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.equalizer.service.EqualizerService;
import com.zenlelor.library.activity.ActivityEdgeLighting;
import com.zenlelor.library.activity.ActivityEffectGuide;
import com.zenlelor.library.activity.ActivityPreset;
import com.zenlelor.library.activity.ActivitySettings;
import com.zenlelor.library.activity.ActivityTheme;
import com.zenlelor.library.activity.ActivityWidget;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.view.EdgeLightColorPreView;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;
import music.audio.bass.booster.equalizer.TestSupport;
import com.lb.library.concurrent.ThreadPool;

/** Drawer navigation (features after their interstitial, Quit after the app-wall ad), drawer switches, hot apps. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuFragmentTest {
    /**
     * Its shadow records the activities and services started and the permissions granted, so the
     * assertions read it.
     */
    private Application app;
    /**
     * Only set by start(), so every test calls start() before tap() or any findViewById.
     */
    private EqualizerActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These are written before the activity is built, so its creation reads them as the
        // initial switch states.
        EqualizerPreference.getInstance().setFirstPermissions(false);
        AppPreferences.setVibrateEnabled(true);
        EffectManager2.getInstance().setVisualizerEnabled(false, true);
        EffectManager2.getInstance().setEqualizerBandType(0);
    }

    private void start() {
        // setup() takes the activity through create, start and resume, and idling lets its posted
        // startup work run.
        main = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Launches made during startup would otherwise be returned by the first tap's
        // getNextStartedActivity.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Returns null when the click started nothing. Pass true for items that wait for the drawer to
     * close before they launch.
     */
    private String tap(int item, boolean closesDrawerFirst) {
        if (closesDrawerFirst) {
            main.openMenu();
            frames(main, 1000);
            // Makes sure the drawer really is open, so the later closed-drawer check proves the
            // click closed it.
            assertTrue(main.getDrawerLayout().isDrawerOpen(Gravity.START));
        }
        main.findViewById(item).performClick();
        if (closesDrawerFirst) {
            assertNull("opens only after the drawer closed", shadowOf(app).getNextStartedActivity());
            frames(main, 1000);
            assertFalse(main.getDrawerLayout().isDrawerOpen(Gravity.START));
        }
        // Read from the application's shadow, which records launches made through the activity as
        // well.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void eachItemOpensItsScreen() {
        start();
        assertEquals(ActivityEdgeLighting.class.getName(), tap(R.id.sliding_lighting, true));
        assertEquals(ActivityTheme.class.getName(), tap(R.id.sliding_theme, true));
        assertEquals(ActivityPreset.class.getName(), tap(R.id.sliding_preset, true));
        assertEquals(ActivityWidget.class.getName(), tap(R.id.sliding_widget, true));
        // Launches made for a result are also queued on the activity's own shadow, so that queue
        // is emptied before the effect-guide tap.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(ActivityEffectGuide.class.getName(), tap(R.id.sliding_equalizer_style, true));
        // The effect guide must be started for a result with request code 103, not as a plain
        // launch.
        assertEquals(103, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // Settings and the hot-app screen are tapped without the drawer, because they start at
        // once.
        assertEquals(ActivitySettings.class.getName(), tap(R.id.sliding_setting, false));
        assertEquals(GiftActivity.class.getName(), tap(R.id.sliding_hot_app, false));
        main.findViewById(R.id.sliding_rate_for_us).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        // The null check lets a missing launch fail with the message, not with a
        // NullPointerException.
        assertEquals("the app's store page", "market://details?id=" + app.getPackageName(), rate == null ? null : rate.getDataString());
        // None of the items tapped so far may finish the main screen.
        assertFalse(main.isFinishing());

        tap(R.id.sliding_quit, false);
        // Quit has two valid outcomes: with the service running it must send it a start request
        // whose action is "action_exit", otherwise the activity itself finishes.
        if (EqualizerService.isRunning()) {
            List<String> actions = new ArrayList<>();
            // Drains every queued service start so the exit request is found wherever it sits in
            // the queue.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                actions.add(service.getAction());
            }
            assertTrue(actions.toString(), actions.contains("action_exit"));
        } else {
            assertTrue("Quit exits once the app-wall ad is done", main.isFinishing());
        }
    }

    @Test
    public void switchesSaveVibrationVisualizerAndBands() {
        start();
        SwitchCompat vibration = main.findViewById(R.id.sliding_vibration_switch);
        SwitchCompat visualizer = main.findViewById(R.id.sliding_visualizer_switch);
        SwitchCompat bands = main.findViewById(R.id.sliding_equalizer_bands_switch);
        assertTrue(vibration.isChecked());
        // The click goes to the whole row, not the switch, and must flip both the switch and the
        // stored setting.
        main.findViewById(R.id.sliding_vibration).performClick();
        assertFalse(vibration.isChecked());
        assertFalse(AppPreferences.isVibrateEnabled());

        // off and no record permission: only the permission is asked for
        main.findViewById(R.id.sliding_visualizer).performClick();
        assertFalse(visualizer.isChecked());
        assertFalse(EffectManager2.getInstance().isVisualizerEnabled());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission granted, the same click now turns the visualizer on.
        main.findViewById(R.id.sliding_visualizer).performClick();
        assertTrue(visualizer.isChecked());
        assertTrue(EffectManager2.getInstance().isVisualizerEnabled());

        // API 29+: the 10-band row is shown; checked means 5 bands
        assertEquals(View.VISIBLE, main.findViewById(R.id.sliding_equalizer_bands).getVisibility());
        assertTrue(bands.isChecked());
        main.findViewById(R.id.sliding_equalizer_bands).performClick();
        assertFalse(bands.isChecked());
        // Unchecking stores type 1 and checking again stores type 0, so with the starting type 0
        // the switch shows checked.
        assertEquals(1, EqualizerEffect.getType());
        main.findViewById(R.id.sliding_equalizer_bands).performClick();
        assertEquals(0, EqualizerEffect.getType());
    }

    @Test
    public void bandsSwitchShowsTheStoredTypeWhileAWidgetStartsTheEqualizer() throws Exception {
        // Stored before the simulated new process, so the restarted engine reads type 1.
        EffectManager2.getInstance().setEqualizerBandType(1);
        TestSupport.newProcess();
        // a widget placed just now starts the engine from its pool thread; the app opens before that work runs
        ThreadPool.getExecutor().submit(() -> EffectManager2.getInstance().init()).get();
        start();
        SwitchCompat bands = main.findViewById(R.id.sliding_equalizer_bands_switch);
        assertFalse("10 bands", bands.isChecked());
        main.findViewById(R.id.sliding_equalizer_bands).performClick();
        // The tap must reach the running engine, which is read here through EqualizerSupport.
        assertEquals(0, EqualizerSupport.getEffectType());
    }

    @Test
    public void colourPreviewRedrawsNewColoursOfTheSameCount() {
        start();
        EdgeLightColorPreView preview = main.findViewById(R.id.color_preView);
        EdgeEntity red = new EdgeEntity(), blue = new EdgeEntity();
        red.setColor(0xFFFF0000);
        blue.setColor(0xFF0000FF);
        // The first call sets a single colour, so the second call changes the colour but keeps the
        // count at one.
        preview.setPreviewColors(List.of(red));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Clears the invalidation the first call caused, so only the second call can set the flag.
        shadowOf(preview).clearWasInvalidated();
        preview.setPreviewColors(List.of(blue));
        assertTrue(shadowOf(preview).wasInvalidated());
    }
}

/*
 * Drives the equalizer and bass tab of the main screen. It checks the master switch, the effect
 * chips, one band slider, and the bass and virtualizer knobs. It then destroys the activity,
 * releases the effect manager and simulates a new process to check what is restored. setUp grants
 * record audio and calls newProcess, so each run starts from a fresh process state. settle lets
 * the posted work run. processor and get read effect objects and private fields, and dataEnabled
 * reads the renderer flag inside a VisualizerView.
 */
package com.zenlelor.library.activity.fragment;

import static music.audio.bass.booster.equalizer.TestSupport.assertGains;
import static music.audio.bass.booster.equalizer.TestSupport.get;
import static music.audio.bass.booster.equalizer.TestSupport.newProcess;
import static music.audio.bass.booster.equalizer.TestSupport.processor;
import static music.audio.bass.booster.equalizer.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.SeekBarEffect;
import com.zenlelor.library.view.visualizer.VisualizerRenderer;
import com.zenlelor.library.view.visualizer.VisualizerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import audio.effect.BassBoostEffect;
import audio.effect.VirtualizerEffect;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;

/** The equalizer and bass tab of the main screen, and what it sets surviving a restart. */
@RunWith(RobolectricTestRunner.class)
public class BassFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without the permission the activity would switch the effect off at start, and the toggle
        // would not start selected.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        newProcess();
    }

    @Test
    public void switchBandKnobsAndChipReachTheEffectsAndComeBackAfterRestart() throws Exception {
        ActivityController<EqualizerActivity> controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        EqualizerActivity activity = controller.get();
        settle();
        View toggle = activity.findViewById(R.id.toggle_switch);
        assertTrue(toggle.isSelected());

        // Switching off clears the manager flag, stores false in the equalizer_support preferences
        // and releases both the processor and the static bass boost.
        toggle.performClick();
        settle();
        assertFalse(EffectManager2.getInstance().isEnabled());
        assertFalse(app.getSharedPreferences("equalizer_support", 0).getBoolean("preference_equalizer_enabled", true));
        assertNull(processor());
        assertNull(get(BassBoostEffect.class, null, "bassBoost"));
        toggle.performClick();
        settle();
        assertTrue(EffectManager2.getInstance().isEnabled());
        assertTrue(processor().getEnabled());

        // effect chip (style 0): Classical, then band 0 dragged to 75% (+7.5 dB)
        ViewGroup chips = activity.findViewById(R.id.bass_effect_recycler);
        // The chip is matched by its shown title, not by its position in the list.
        String classical = activity.getString(R.string.effect_Classical);
        for (int i = 0; i < chips.getChildCount(); i++) {
            View chip = chips.getChildAt(i);
            if (classical.equals(((TextView) chip.findViewById(R.id.item_effect_title)).getText().toString())) {
                chip.findViewById(R.id.item_effect_view).performClick();
            }
        }
        settle();
        assertEquals(classical, EffectManager2.getInstance().getCurrentEffect().getName());
        // The copy means that setting bands[0] below cannot write into the array that
        // getBandValues returned.
        int[] bands = EffectManager2.getInstance().getCurrentEffect().getBandValues().clone();
        assertGains(bands);

        ViewGroup sliders = activity.findViewById(R.id.bass_equalizer_recycler);
        ((SeekBarEffect) sliders.getChildAt(0).findViewById(R.id.equalizer_item_seekbar)).updateProgress(750, true);
        turn(activity.findViewById(R.id.bass_boost));
        turn(activity.findViewById(R.id.bass_virtual));
        settle();
        bands[0] = 750;
        // Moving a band switches the current effect from Classical to id 1, the user-defined set
        // whose save delay is noted below.
        assertEquals(1, EffectManager2.getInstance().getCurrentEffect().getId());
        assertGains(bands);
        assertEquals(0.5f, EffectManager2.getInstance().getBassLevel(), 0f);
        assertEquals(0.5f, EffectManager2.getInstance().getVirtualLevel(), 0f);
        // A quarter turn gives level 0.5, which shows up as a rounded strength of 500, so 0.5 maps
        // to 500 out of 1000.
        assertEquals(500, ((BassBoost) get(BassBoostEffect.class, null, "bassBoost")).getRoundedStrength());
        assertEquals(500, ((Virtualizer) get(VirtualizerEffect.class, null, "virtualizer")).getRoundedStrength());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the user-defined bands are saved after 1 s
        // The visualizer is turned off before the restart so the rebuilt tab can be checked for
        // keeping it off.
        EffectManager2.getInstance().setVisualizerEnabled(false, true);

        // This full teardown means the next activity sees only what was saved to storage.
        controller.pause().stop().destroy();
        EffectManager2.getInstance().release();
        newProcess();
        activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        settle();
        assertEquals(1, EffectManager2.getInstance().getCurrentEffect().getId());
        assertGains(bands);
        assertEquals(500, ((BassBoost) get(BassBoostEffect.class, null, "bassBoost")).getRoundedStrength());
        assertEquals(500, ((Virtualizer) get(VirtualizerEffect.class, null, "virtualizer")).getRoundedStrength());
        assertEquals(0.5f, EffectManager2.getInstance().getBassLevel(), 0f);
        assertTrue(activity.findViewById(R.id.toggle_switch).isSelected());

        // the visualizer switched off keeps the bars off when the tab is built and when the equalizer comes back on
        assertFalse(dataEnabled(activity.findViewById(R.id.bass_visualizer_left)));
        // Turning the switch off and on rebuilds the effects; the right bars must still stay off
        // after that.
        activity.findViewById(R.id.toggle_switch).performClick();
        activity.findViewById(R.id.toggle_switch).performClick();
        settle();
        assertFalse(dataEnabled(activity.findViewById(R.id.bass_visualizer_right)));
    }

    private static boolean dataEnabled(View bars) {
        return (Boolean) get(VisualizerRenderer.class, get(VisualizerView.class, bars, "renderer"), "dataEnabled");
    }

    // turns a knob a quarter turn clockwise (+50%), far from its centre so the exact centre does not matter
    private static void turn(View knob) {
        float cx = knob.getWidth() / 2f, cy = knob.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN is straight above the centre and MOVE is 100000 px to its right and 1000 px below;
        // atan(1000/100000) is about 0.6°, so the swept angle stays close to 90°.
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy - 100000, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, cx + 100000, cy + 1000, 0));
    }
}

/*
 * Tests the volume and amplifier tab of the main equalizer activity through touches and clicks,
 * then reads the outcome from the engine, the stream volume and the loudness enhancer. setUp
 * stands in for a new process: it drops the singletons, resets VolumeHelper's statics, releases
 * the loudness effect and grants the record permission. The first test calls setUp again after
 * destroying the activity, to check what survives a restart. The expected gains show the target
 * gain tracking the boost as boost × 1000 mB: boost 0.5 gives 500, the 125% preset (boost 0.25)
 * gives 250, and the max preset gives 1000.
 */
package com.zenlelor.library.activity.fragment;

import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.fragment;
import static music.audio.bass.booster.equalizer.TestSupport.get;
import static music.audio.bass.booster.equalizer.TestSupport.idle;
import static music.audio.bass.booster.equalizer.TestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.audiofx.LoudnessEnhancer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.zenlelor.library.activity.EqualizerActivity;
import com.lb.library.LayoutUtils;
import com.zenlelor.library.view.HorizontalSeekBar;
import com.zenlelor.library.view.rotate.RotateRenderer;
import com.zenlelor.library.view.rotate.RotateView;
import com.zenlelor.library.view.visualizer.VisualizerBounds;
import com.zenlelor.library.view.visualizer.VisualizerRenderer;
import com.zenlelor.library.view.visualizer.VisualizerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.dialog.MaxVolumeDialog;
import app.equalizer.EqualizerPreference;
import app.theme.Theme;
import app.theme.ThemeManager;
import audio.effect.LoudnessEffect;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;
import music.equalizer.control.VolumeHelper;

/** Volume & amplifier tab, max-volume confirmation, SelectBox events of the title switch. */
@RunWith(RobolectricTestRunner.class)
public class VolumeFragmentTest {

    /**
     * Kept in a field so one test can destroy the activity and another can send it a configuration
     * change.
     */
    private ActivityController<EqualizerActivity> controller;

    @Before
    public void setUp() throws Exception {
        // a fresh process: the app's singletons and the effect left by an earlier test go
        clearInstances(EffectManager2.class, EqualizerSupport.class, EqualizerPreference.class, ThemeManager.class);
        // Resetting these statics keeps an audio manager or level from an earlier test from
        // carrying over.
        setStatic(VolumeHelper.class, "audioManager", null);
        setStatic(VolumeHelper.class, "volumeLevel", 0.3f);
        LoudnessEffect.releaseLoudness();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EqualizerPreference.getInstance().setFirstPermissions(false);
    }

    /** Opens the main screen and taps the volume tab. */
    private Activity openVolumeTab() {
        // Assigning the field here is what lets the tests reach the controller later.
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        Activity activity = controller.get();
        idle(300);
        ((TabLayout) activity.findViewById(R.id.title_tab)).getTabAt(1).select();
        idle(300);
        return activity;
    }

    private static void touch(View view, int action, float x, float y) {
        // Uses the same time for down time and event time, with meta state 0; the event comes from
        // a pool, so it is recycled after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Target gain (mB) of the app's loudness enhancer on the global mix, null when none runs. */
    private static Integer loudnessGain() throws Exception {
        // A null instance makes the helper read LoudnessEffect's static field. A missing or
        // disabled enhancer counts as none, and the float gain is rounded to whole mB.
        LoudnessEnhancer effect = (LoudnessEnhancer) get(LoudnessEffect.class, null, "loudnessEnhancer");
        return effect == null || !effect.getEnabled() ? null : Math.round(effect.getTargetGain());
    }

    private static int streamVolume() {
        return VolumeHelper.getAudioManager().getStreamVolume(3);
    }

    @Test
    public void knobBarMuteAndPresetReachTheEffectsAndSurviveARestart() throws Exception {
        Activity activity = openVolumeTab();
        // Read before any change, so the later checks compare against the device's full range.
        int max = VolumeHelper.getMaxVolume();

        // amplifier knob: a quarter turn clockwise from 0 gives +50
        View knob = activity.findViewById(R.id.volume_amplifier);
        float cx = knob.getWidth() / 2f, cy = knob.getHeight() / 2f;
        // Presses at the top middle of the knob and moves to the right middle, which is a quarter
        // turn clockwise.
        touch(knob, MotionEvent.ACTION_DOWN, cx, 0);
        touch(knob, MotionEvent.ACTION_MOVE, knob.getWidth(), cy);
        TextView value = activity.findViewById(R.id.toast_text);
        // The value label shows while the finger is still down.
        assertEquals("+50%", value.getText().toString());
        assertTrue(value.isShown());
        touch(knob, MotionEvent.ACTION_UP, knob.getWidth(), cy);
        idle(300);
        // The label hides itself once the finger lifts and time passes.
        assertFalse(value.isShown());
        assertEquals(0.5f, EffectManager2.getInstance().getBoost(), 1e-4f);
        // 0.5 × 1000 = 500 mB, so the amplifier boost reaches the loudness enhancer.
        assertEquals(Integer.valueOf(500), loudnessGain());
        // a press on the knob's exact centre turns nothing
        Rect centre = (Rect) get(RotateRenderer.class, get(RotateView.class, knob, "drawer"), "bounds");
        // The renderer's bounds are used for the centre rather than the view's size, so the press
        // lands on the knob's exact middle.
        touch(knob, MotionEvent.ACTION_DOWN, centre.centerX(), centre.centerY());
        touch(knob, MotionEvent.ACTION_MOVE, centre.centerX() + 50, centre.centerY());
        touch(knob, MotionEvent.ACTION_UP, centre.centerX() + 50, centre.centerY());
        idle(300);
        assertEquals(0.5f, EffectManager2.getInstance().getBoost(), 1e-4f);

        // preset 125%: full stream and a quarter of the boost
        activity.findViewById(R.id.volume_item_4).performClick();
        assertEquals(max, streamVolume());
        // The 125% preset puts the stream at full volume and the boost at 0.25, giving 0.25 × 1000
        // = 250 mB.
        assertEquals(Integer.valueOf(250), loudnessGain());
        assertTrue(activity.findViewById(R.id.volume_item_4).isSelected());

        // volume bar: a tap in the middle of the track sets the stream to that fraction
        HorizontalSeekBar bar = activity.findViewById(R.id.volume_boost_seekbar);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f);
        // The level is the bar's progress as a fraction of its maximum; the check only needs it
        // roughly in the middle.
        float level = bar.getProgress() / (float) bar.getMax();
        assertTrue(level > 0.3f && level < 0.7f);
        assertEquals(level, EffectManager2.getInstance().getVolumeLevel(), 1e-4f);
        // The stream index is the fraction times the maximum, truncated: for example 0.5 of 15
        // gives 7.
        assertEquals((int) (level * max), streamVolume());
        // Moving the bar by hand deselects the preset that was chosen.
        assertFalse(activity.findViewById(R.id.volume_item_4).isSelected());

        // speaker icon: mute, then unmute back to the same level
        View speaker = activity.findViewById(R.id.volume_icon_left);
        speaker.performClick();
        assertEquals(0, streamVolume());
        assertTrue(speaker.isSelected());
        // Muting also selects the first preset.
        assertTrue(activity.findViewById(R.id.volume_item_0).isSelected());
        speaker.performClick();
        // Unmuting restores the same truncated index as before the mute.
        assertEquals((int) (level * max), streamVolume());
        assertFalse(speaker.isSelected());

        // restart: the process goes (effects released, singletons dropped), the system keeps the stream
        controller.pause().stop().destroy();
        setUp();
        // With the enhancer released, no gain may remain before the tab opens again.
        assertNull(loudnessGain());
        activity = openVolumeTab();
        // Reopening the tab must rebuild the enhancer from the stored boost, the stored level and
        // the bar position.
        assertEquals(Integer.valueOf(250), loudnessGain());
        assertEquals(0.25f, EffectManager2.getInstance().getBoost(), 1e-4f);
        assertEquals(level, EffectManager2.getInstance().getVolumeLevel(), 1e-4f);
        bar = activity.findViewById(R.id.volume_boost_seekbar);
        assertEquals(level, bar.getProgress() / (float) bar.getMax(), 1e-4f);
    }

    @Test
    public void visualizersMeasureAndDrawWithLittleHeight() {
        Activity activity = openVolumeTab();
        VisualizerView visualizer = activity.findViewById(R.id.volume_visualizer_left);
        // With AT_MOST, a view that keeps only the width of its bars measures narrower than 1080.
        int wide = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST);
        // shorter than one bar, the bar themes keep the width of their bars
        for (String theme : new String[]{"theme_01", "theme_06"}) {
            visualizer.setStyleType(Theme.forName(theme));
            // The height is the padding plus one pixel, which is less than one bar.
            visualizer.measure(wide, View.MeasureSpec.makeMeasureSpec(visualizer.getPaddingTop() + visualizer.getPaddingBottom() + 1, View.MeasureSpec.EXACTLY));
            assertTrue(theme, visualizer.getMeasuredWidth() < 1080);
        }
        // themes 07 and 04 drawing a spectrum (capture size 128) with as many bands as rows of bars
        String[] themes = {"theme_07", "theme_04"};
        int[] heights = {200, 262};
        for (int i = 0; i < themes.length; i++) {
            visualizer.setStyleType(Theme.forName(themes[i]));
            visualizer.setVisualizerEnable(true);
            // 65 values is 128 / 2 + 1, the number of magnitudes for capture size 128.
            visualizer.updateSpectrum(new float[65]);
            // 200 and 262 dp are the heights for theme_07 and theme_04. There is no assertion:
            // measuring and then drawing the renderer straight onto a bare Canvas must simply not
            // throw.
            visualizer.measure(wide, View.MeasureSpec.makeMeasureSpec(LayoutUtils.dpToPx(activity, heights[i]), View.MeasureSpec.EXACTLY));
            ((VisualizerRenderer) get(VisualizerView.class, visualizer, "renderer")).draw(new Canvas(), (VisualizerBounds) get(VisualizerView.class, visualizer, "bounds"));
        }
    }

    private static DialogFragment maxDialog(Activity activity) {
        // Returns null when no max-volume dialog is showing, which the null checks below rely on.
        return fragment((EqualizerActivity) activity, MaxVolumeDialog.class);
    }

    @Test
    public void maxPresetAsksOnceCancelKeepsTheLevelOkAppliesIt() throws Exception {
        Activity activity = openVolumeTab();
        // Selecting item_2 first sets a level of 0.6 with no loudness, and the cancel must leave
        // both unchanged.
        activity.findViewById(R.id.volume_item_2).performClick();
        View maxPreset = activity.findViewById(R.id.volume_item_7);

        maxPreset.performClick();
        idle(300);
        DialogFragment dialog = maxDialog(activity);
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.dialog_button_cancel).performClick();
        idle(300);
        assertNull(maxDialog(activity));
        assertEquals(0.6f, EffectManager2.getInstance().getVolumeLevel(), 1e-4f);
        assertNull(loudnessGain());
        assertFalse(maxPreset.isSelected());
        // Cancelling leaves the first-click flag set, so the next tap on max asks again.
        assertTrue(EqualizerPreference.getInstance().isFirstClickMaxVolume());

        maxPreset.performClick();
        idle(300);
        maxDialog(activity).getDialog().findViewById(R.id.dialog_button_ok).performClick();
        idle(300);
        // Confirming clears the flag and applies full stream volume with 1000 mB of gain.
        assertFalse(EqualizerPreference.getInstance().isFirstClickMaxVolume());
        assertEquals(VolumeHelper.getMaxVolume(), streamVolume());
        assertEquals(Integer.valueOf(1000), loudnessGain());
        assertTrue(maxPreset.isSelected());

        // later taps of max apply at once
        activity.findViewById(R.id.volume_item_3).performClick();
        maxPreset.performClick();
        idle(300);
        assertNull(maxDialog(activity));
        assertEquals(Integer.valueOf(1000), loudnessGain());
    }

    @Test
    public void turningTheDeviceSwapsTheLayoutAndKeepsTheValues() {
        Activity activity = openVolumeTab();
        // item_5 leaves the bar at its maximum, which the landscape checks below expect.
        activity.findViewById(R.id.volume_item_5).performClick();
        View portraitPreset = activity.findViewById(R.id.volume_item_5);

        RuntimeEnvironment.setQualifiers("+land");
        // Sending the new configuration makes the activity inflate the landscape layout.
        controller.configurationChange(activity.getResources().getConfiguration());
        idle(300);
        // The old preset view is detached, so the assertions below read the new layout.
        assertFalse(portraitPreset.isAttachedToWindow());
        // The selection and the bar position must carry over into the new layout.
        assertTrue(activity.findViewById(R.id.volume_item_5).isSelected());
        HorizontalSeekBar bar = activity.findViewById(R.id.volume_boost_seekbar);
        assertEquals(bar.getMax(), bar.getProgress());
        activity.findViewById(R.id.volume_item_1).performClick();
        // item_1 sets the stream to 0.3 of its maximum, truncated.
        assertEquals((int) (0.3f * VolumeHelper.getMaxVolume()), streamVolume());
    }

    @Test
    public void titleSwitchReportsOnlyUserTapsToTheEqualizer() {
        Activity activity = openVolumeTab();
        View toggle = activity.findViewById(R.id.title_toggle);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        boolean on = EffectManager2.getInstance().isEnabled();
        assertEquals(on, toggle.isSelected());

        // The saved flag is read directly from the "equalizer_support" preferences file.
        SharedPreferences saved = activity.getSharedPreferences("equalizer_support", 0);
        toggle.performClick();
        assertEquals(!on, EffectManager2.getInstance().isEnabled());
        assertEquals(!on, toggle.isSelected());
        // Using the opposite value as the default makes a missing key fail the check.
        assertEquals(!on, saved.getBoolean("preference_equalizer_enabled", on));

        // a change made elsewhere (not saved) moves the switch without being sent back and saved
        EffectManager2.getInstance().setEnabled(on, false);
        // The switch follows the engine's state, even though the change was not saved.
        assertEquals(on, toggle.isSelected());
        assertEquals(!on, saved.getBoolean("preference_equalizer_enabled", on));
    }
}

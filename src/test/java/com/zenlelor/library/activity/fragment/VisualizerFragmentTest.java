/*
 * Opens the main equalizer activity with the record permission granted and selects the visualizer
 * tab (index 2). Tapping the OpenGL visualizer cycles its type and stores it through
 * EqualizerPreference: from the stored default 7 the first tap gives 0 and the next gives 1.
 * Pausing and resuming the activity shows the type stored meanwhile. The scale icon starts the
 * full-screen visualizer activity with its own enter animation.
 */
package com.zenlelor.library.activity.fragment;

import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.model.glvisualizer.OpenGLVisualizer;
import com.zenlelor.library.activity.ActivityVisualizer;
import com.zenlelor.library.activity.EqualizerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.equalizer.EqualizerPreference;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;

/** Visualizer tab: a tap cycles the type (wrapping) and saves it; the scale icon opens the full-screen visualizer. */
@RunWith(RobolectricTestRunner.class)
public class VisualizerFragmentTest {

    @Test
    public void tapCyclesAndSavesTheTypeAndScaleOpensFullScreen() throws Exception {
        // Dropping these singletons makes the preference and engine state start fresh, so the
        // stored default type is what the view shows.
        clearInstances(EqualizerPreference.class, EqualizerSupport.class, EffectManager2.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EqualizerPreference.getInstance().setFirstPermissions(false);
        ActivityController<EqualizerActivity> controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        Activity activity = controller.get();
        // Idles so the activity's posted startup work and the tab's creation finish before the tab
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((TabLayout) activity.findViewById(R.id.title_tab)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // the stored default is the last type; a tap wraps to the first, the next tap moves on
        OpenGLVisualizer visualizer = activity.findViewById(R.id.visualizer_frag);
        assertEquals(7, visualizer.getType());
        visualizer.performClick();
        assertEquals(0, visualizer.getType());
        // The tap stores the new type at once, with no other step needed.
        assertEquals(0, EqualizerPreference.getInstance().getGlVisualizer());
        visualizer.performClick();
        assertEquals(1, EqualizerPreference.getInstance().getGlVisualizer());

        // the saved type is shown again when the screen comes back
        EqualizerPreference.getInstance().setGlVisualizer(5);
        // The activity is not rebuilt; the resume alone must apply the stored type 5.
        controller.pause().resume();
        assertEquals(5, ((OpenGLVisualizer) activity.findViewById(R.id.visualizer_frag)).getType());

        activity.findViewById(R.id.visualizer_scale).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityVisualizer.class.getName(), next.getComponent().getClassName());
        // The launch must also set the menu_scale_in enter transition on the calling activity.
        assertEquals(R.anim.menu_scale_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }
}

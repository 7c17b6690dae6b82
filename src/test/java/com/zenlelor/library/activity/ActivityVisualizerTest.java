package com.zenlelor.library.activity;

import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.model.glvisualizer.OpenGLVisualizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.equalizer.EqualizerPreference;
import music.audio.bass.booster.equalizer.R;

/** Full-screen visualizer: left/right change and save the type, a tap toggles the controls, Back closes. */
@RunWith(RobolectricTestRunner.class)
public class ActivityVisualizerTest {

    @Test
    public void buttonsCycleTheTypeTapTogglesControlsBackCloses() throws Exception {
        clearInstances(EqualizerPreference.class);
        EqualizerPreference.getInstance().setGlVisualizer(0);
        ActivityVisualizer activity = Robolectric.buildActivity(ActivityVisualizer.class).setup().get();
        OpenGLVisualizer visualizer = activity.findViewById(R.id.visualizer_full);
        View title = activity.findViewById(R.id.visualizer_title);
        assertEquals(0, visualizer.getType());

        // left from the first type wraps to the last, right comes back
        activity.findViewById(R.id.visualizer_left).performClick();
        assertEquals(7, visualizer.getType());
        assertEquals(7, EqualizerPreference.getInstance().getGlVisualizer());
        activity.findViewById(R.id.visualizer_right).performClick();
        assertEquals(0, EqualizerPreference.getInstance().getGlVisualizer());

        // the controls hide by themselves after 5 s; a tap shows them, they hide again 5 s later
        idle(5100);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.visualizer_left).getVisibility());
        visualizer.performClick();
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.visualizer_right).getVisibility());
        idle(4000);
        visualizer.performClick();
        assertEquals(View.GONE, title.getVisibility());

        // the navigation icon closes the screen with the scale-out animation
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.menu_scale_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}

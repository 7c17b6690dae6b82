/*
 * Checks in both directions that EqualizerPreference keeps its values in the
 * "equalizer_preference" shared preferences file: setters must appear there under fixed keys, and
 * values written straight into the file must come back through the getters. Defaults of 7 and
 * "theme_01" are asserted before anything is written.
 */
package com.lb.library.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.equalizer.EqualizerPreference;

@RunWith(RobolectricTestRunner.class)
public class BasePreferenceTest {

    /** The app's settings live in the "equalizer_preference" file: defaults until set, then written and read back there. */
    @Test
    public void settingsLiveInSharedPreferences() {
        SharedPreferences file = RuntimeEnvironment.getApplication().getSharedPreferences("equalizer_preference", Context.MODE_PRIVATE);
        EqualizerPreference preference = EqualizerPreference.getInstance();
        assertEquals(7, preference.getGlVisualizer());
        assertEquals("theme_01", preference.getThemeType());
        preference.setGlVisualizer(3);
        preference.setThemeType("theme_05");
        preference.setUnlinkRadius(true);
        preference.setDegreesSpeed(2.5f);
        // These key names are the storage contract; renaming one in EqualizerPreference makes
        // these reads return their fallback values and fail.
        assertEquals(3, file.getInt("preference_gl_visualizer", 0));
        assertEquals("theme_05", file.getString("preference_theme_type", null));
        assertTrue(file.getBoolean("preference_unlink_radius", false));
        // A delta of 0 works because 2.5f is exactly representable and comes back unchanged.
        assertEquals(2.5f, file.getFloat("preference_degrees_speed", 0), 0);
        // Written behind EqualizerPreference's back, so the getters below prove it reads the file
        // rather than a value it remembered from a setter.
        file.edit().putInt("preference_tab_index", 2).putString("preference_last_source_music_play", "p").commit();
        assertEquals(2, preference.getTabIndex());
        assertEquals("p", preference.getLastSourceMusicPlay());
    }
}

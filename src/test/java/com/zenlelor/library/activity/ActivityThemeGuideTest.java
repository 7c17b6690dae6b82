/*
 * Robolectric tests for the first-run theme guide. `setUp` marks the theme choice as still pending
 * and resets the current theme to theme_01, so both tests start from the same state. One test
 * waits for the skin list and taps the third skin. It checks that the skin is applied and saved
 * while the first-run flag stays set, and that OK clears the flag, starts the main equalizer
 * screen and finishes the guide. The other test checks that Back only finishes the guide, leaving
 * the flag set and starting nothing.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.equalizer.EqualizerPreference;
import app.theme.ThemeManager;
import music.audio.bass.booster.equalizer.R;

/** First-run theme choice. */
@RunWith(RobolectricTestRunner.class)
public class ActivityThemeGuideTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The OK click in the first test clears this flag, so it is set again before every test to
        // give both tests a known start.
        EqualizerPreference.getInstance().setFirstThemeEnable(true);
        ThemeManager.getInstance().setTheme("theme_01");
    }

    @Test
    public void tappedSkinIsAppliedAndOkOpensTheMainScreen() throws InterruptedException {
        ActivityThemeGuide guide = Robolectric.buildActivity(ActivityThemeGuide.class).setup().get();
        RecyclerView skins = guide.findViewById(R.id.recyclerview);
        // the skins are listed from a background thread
        for (int i = 0; i < 100 && skins.getChildCount() < 3; i++) {
            // Each round sleeps 20 ms so the worker thread can run, then idles the main looper 20
            // ms so the list it posted gets laid out; at most 100 rounds, about 2 s.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Child 2 is the third listed skin, which the next assertions expect to be theme_03.
        skins.getChildAt(2).performClick();
        assertEquals("theme_03", ThemeManager.getInstance().getTheme().getName());
        assertEquals("theme_03", EqualizerPreference.getInstance().getThemeType());
        // Tapping a skin applies and saves it but does not end the first-run guide; only OK clears
        // this flag.
        assertTrue(EqualizerPreference.getInstance().isFirstThemeEnable());

        guide.findViewById(R.id.theme_ok).performClick();
        assertFalse(EqualizerPreference.getInstance().isFirstThemeEnable());
        assertEquals(EqualizerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void backJustClosesAndAsksAgainNextRun() {
        ActivityThemeGuide guide = Robolectric.buildActivity(ActivityThemeGuide.class).setup().get();
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
        // The flag stays set, so the guide is offered again on the next run.
        assertTrue(EqualizerPreference.getInstance().isFirstThemeEnable());
        Intent next = shadowOf(app).getNextStartedActivity();
        // A null next intent shows that Back started no activity.
        assertNull(next);
    }
}

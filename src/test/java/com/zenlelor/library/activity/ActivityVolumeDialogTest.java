/*
 * Robolectric tests for volume-key handling and the volume dialog. `setUp` resets the dialog's
 * static visibility flag by reflection and sets a preference flag and the boost to known values.
 * The first test checks that a volume key on the main screen is consumed and opens the dialog,
 * while the launcher splash screen opens nothing. The second test opens the dialog through `show`,
 * drags its two seek bars, toggles mute and boost with the icons, and checks that the dialog
 * closes 5 s after the last key press.
 */
package com.zenlelor.library.activity;

import static music.audio.bass.booster.equalizer.TestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.equalizer.EqualizerPreference;
import com.prisario.music.view.SeekBar;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.VolumeHelper;

/** Volume keys and the volume dialog. */
@RunWith(RobolectricTestRunner.class)
public class ActivityVolumeDialogTest {
    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // a dialog shown by an earlier test and never destroyed leaves the static flag set
        setStatic(ActivityVolumeDialog.class, "visible", false);
        EqualizerPreference.getInstance().setFirstPermissions(false);
        // Boost starts at 0 so the drag to half is measured from a known value.
        EffectManager2.getInstance().setBoost(0f, true, 0);
    }

    /**
     * Calls `onKeyDown` directly with a fresh key-down event and returns whether the activity
     * consumed it.
     */
    private static boolean press(android.app.Activity activity, int key) {
        return activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    @Test
    public void volumeKeyOnAnAppScreenOpensTheDialogButNotOnTheSplash() {
        EqualizerActivity main = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        // Activities started while the main screen was set up are cleared, so the next lookup sees
        // only the one started by the key.
        shadowOf(app).clearNextStartedActivities();
        // consumed: the step goes through EffectManager2 (AudioManager.adjustSuggestedStreamVolume, which
        // Robolectric leaves without effect, so the stream level is not checked here)
        assertTrue(press(main, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(ActivityVolumeDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the splash keeps the system's handling
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The welcome screen is started with the package's launch intent, as from the launcher.
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class, launcher).setup().get();
        press(welcome, KeyEvent.KEYCODE_VOLUME_UP);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dialogBarsAndIconsChangeVolumeAndBoostThenItCloses() {
        ActivityVolumeDialog.show(app);
        // `show` only records a start intent on the application, so the dialog is built from that
        // intent here.
        ActivityVolumeDialog dialog = Robolectric.buildActivity(ActivityVolumeDialog.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(ActivityVolumeDialog.isVisible());
        SeekBar volume = dialog.findViewById(R.id.volume_seekbar);
        SeekBar boost = dialog.findViewById(R.id.boost_seekbar);

        // `drag` taps at half the bar's track; boost must land within 0.05 of 0.5.
        drag(boost, 0.5f);
        assertEquals(0.5f, EffectManager2.getInstance().getBoost(), 0.05f);
        drag(volume, 0.6f);
        // The stream level is read after 100 ms of main-looper time, letting the volume change
        // posted by the drag run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        int level = VolumeHelper.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        // Expected level is 0.6 of the maximum with a tolerance of 1 for rounding, e.g. a maximum
        // of 15 gives 9.
        assertEquals(0.6f * VolumeHelper.getMaxVolume(), level, 1f);
        assertEquals(String.valueOf(level), ((TextView) dialog.findViewById(R.id.volume_progress)).getText().toString());

        View volumeIcon = dialog.findViewById(R.id.volume_icon);
        volumeIcon.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("muted", 0, VolumeHelper.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(volumeIcon.isSelected());
        volumeIcon.performClick();
        // The second click restores the level saved before muting.
        assertEquals("unmuted", level, VolumeHelper.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC));

        dialog.findViewById(R.id.boost_icon).performClick();
        assertEquals(0f, EffectManager2.getInstance().getBoost(), 0f);
        dialog.findViewById(R.id.boost_icon).performClick();
        // A second boost-icon click brings back the 0.5 that was set before the first click zeroed
        // it.
        assertEquals(0.5f, EffectManager2.getInstance().getBoost(), 0.05f);

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue("a volume key keeps it open", press(dialog, KeyEvent.KEYCODE_VOLUME_DOWN));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The key press reset the timer: 8 s have passed since the dialog opened but only 4 s
        // since the key.
        assertFalse(dialog.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One more second makes 5 s since the key press, which closes the dialog.
        assertTrue("closes 5 s after the last touch", dialog.isFinishing());
    }

    private static void drag(SeekBar bar, float fraction) {
        // The x position lies at the given fraction of the track inside the padding, e.g. width
        // 500 with 20 padding on each side and fraction 0.5 gives 20 + 460 × 0.5 = 250.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 10 ms apart form a tap that jumps the bar to that
        // position.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}

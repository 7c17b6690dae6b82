/*
 * Checks what a tap on the control bar does before anything has played. With no known player it
 * shows OpenPlayerDialog, whose buttons open a store page, a system chooser for music apps, or
 * simply close. Once a track reported with a player's package is known, the tap starts that
 * player's launcher activity and no dialog appears. tapControlBar builds the activity once per
 * test and drains earlier started activities before each tap, so getNextStartedActivity afterwards
 * sees only what the tap or a dialog button started.
 */
package app.dialog;

import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.zenlelor.library.activity.EqualizerActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.equalizer.EqualizerPreference;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;

/** Open a music player from the control bar before any playback. */
@RunWith(RobolectricTestRunner.class)
public class OpenPlayerDialogTest {

    private Application app;
    private EqualizerActivity activity;

    @Before
    public void setUp() throws Exception {
        clearInstances(EqualizerPreference.class, EqualizerSupport.class, EffectManager2.class);
        // nothing polls the play state left by an earlier test: nothing has played yet
        com.prisario.equalizer.service.EqualizerApplication.unregisterEqualizerComponent();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EqualizerPreference.getInstance().setFirstPermissions(false);
    }

    /** Opens the main screen, drops what it started, and taps the control bar. */
    private OpenPlayerDialog tapControlBar() {
        // Built lazily and reused, so the several taps in one test all act on the same screen.
        if (activity == null) {
            activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        }
        // The empty body is intended: each call removes one queued start until the queue is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier starts are not the player
        }
        activity.findViewById(R.id.control_flipper).performClick();
        // Runs the main looper 300 ms ahead, so work the tap posts with a delay up to that long
        // has run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Returns null when the tap opened no dialog, which the second test relies on.
        return fragment(activity, OpenPlayerDialog.class);
    }

    private static View button(OpenPlayerDialog dialog, int id) {
        // Buttons are looked up in the dialog's window rather than in the fragment's view.
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void noPlayerInstalledOffersTheChoices() {
        OpenPlayerDialog dialog = tapControlBar();
        assertNotNull(dialog);
        assertEquals(View.VISIBLE, button(dialog, R.id.open_player_download_ad).getVisibility());
        button(dialog, R.id.open_player_download).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=media.player.video.musicplayer", market.getDataString());

        // "other player" asks the system for any music app
        button(tapControlBar(), R.id.open_player_other).performClick();
        Intent other = shadowOf(app).getNextStartedActivity();
        // The music-app category sits on the intent's selector, not on the intent itself.
        assertTrue(other.getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));

        button(tapControlBar(), R.id.open_player_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Even after another 300 ms, closing starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theLastPlayerHeardOpensDirectly() {
        ComponentName player = new ComponentName("com.example.player", "com.example.player.Main");
        // The component is registered with a MAIN/LAUNCHER filter, so the package manager can
        // resolve a launch intent for its package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, launcher);
        // a player reported a track with its package, which the app remembers
        com.prisario.equalizer.entity.TrackInfo track = new com.prisario.equalizer.entity.TrackInfo();
        track.setSource("com.example.player");
        // The track's source package is what the control bar later uses to pick the player to
        // start.
        music.equalizer.control.EffectManager2.getInstance().updateTrackInfo(track);

        // With a player known, no dialog fragment appears and the player's launcher activity is
        // started instead.
        assertNull(tapControlBar());
        assertEquals(player, shadowOf(app).getNextStartedActivity().getComponent());
    }
}

/*
 * Checks the playback control bar on the main screen together with a running EqualizerService.
 * Before any music plays, each tap opens the player choice dialog. After a play-state poll sees
 * music active, the buttons send media key pairs, and the title and artist come from a music
 * metachanged broadcast. The test clears singletons, empties VolumeHelper's cached audio manager
 * and unregisters the equalizer component first, so state from other tests cannot reach the
 * checks. Key events are packed as keyCode × 10 + action so their order and kind fit in one list.
 */
package com.zenlelor.library.activity.fragment;

import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.fragment;
import static music.audio.bass.booster.equalizer.TestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.equalizer.service.EqualizerApplication;
import com.prisario.equalizer.service.EqualizerService;
import com.zenlelor.library.activity.EqualizerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;

import app.dialog.OpenPlayerDialog;
import app.equalizer.EqualizerPreference;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.VolumeHelper;

/** Playback control bar: before playback a tap asks for a player; once music plays the buttons send media keys. */
@RunWith(RobolectricTestRunner.class)
public class ControlFragmentTest {

    @Test
    public void tapsOpenThePlayerChoiceUntilMusicPlaysThenSendMediaKeys() throws Exception {
        clearInstances(EffectManager2.class, EqualizerSupport.class, EqualizerPreference.class);
        // With the cached manager emptied, getAudioManager supplies one whose shadow is the one
        // read below.
        setStatic(VolumeHelper.class, "audioManager", null);
        EqualizerApplication.unregisterEqualizerComponent();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EqualizerPreference.getInstance().setFirstPermissions(false);
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        // The service is only created here and destroyed at the end of the test.
        ServiceController<EqualizerService> service = Robolectric.buildService(EqualizerService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowAudioManager audio = shadowOf(VolumeHelper.getAudioManager());

        // nothing played yet: even play/pause opens the player choice and sends no key
        activity.findViewById(R.id.control_play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull(fragment(activity, OpenPlayerDialog.class));
        fragment(activity, OpenPlayerDialog.class).dismiss();
        // Play/pause opened the dialog and sent no media key.
        assertTrue(audio.getDispatchedMediaKeyEvents().isEmpty());

        // a player starts: the play-state poll switches the bar to its controls, the player's broadcast names the track
        audio.setIsMusicActive(true);
        Intent meta = new Intent("com.android.music.metachanged").putExtra("track", "Song").putExtra("artist", "Band");
        app.sendBroadcast(meta);
        // 1100 ms lets the play-state poll run and the metachanged broadcast be handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Child 1 of the flipper is the controls view.
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.control_flipper)).getDisplayedChild());
        assertTrue(activity.findViewById(R.id.control_play_pause).isSelected());
        assertEquals("Song", ((TextView) activity.findViewById(R.id.control_title)).getText().toString());
        assertEquals("Band", ((TextView) activity.findViewById(R.id.control_artist)).getText().toString());

        activity.findViewById(R.id.control_previous).performClick();
        activity.findViewById(R.id.control_play_pause).performClick();
        activity.findViewById(R.id.control_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(fragment(activity, OpenPlayerDialog.class));
        List<Integer> keys = new ArrayList<>();
        for (KeyEvent event : audio.getDispatchedMediaKeyEvents()) {
            // ACTION_DOWN is 0 and ACTION_UP is 1, so for example KEYCODE_MEDIA_NEXT (87) packs to
            // 870 and 871; this works because the action is always below 10.
            keys.add(event.getKeyCode() * 10 + event.getAction());
        }
        // Each button sends a down and then an up, in the order the buttons were tapped.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PREVIOUS * 10, KeyEvent.KEYCODE_MEDIA_PREVIOUS * 10 + 1,
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE * 10, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE * 10 + 1,
                KeyEvent.KEYCODE_MEDIA_NEXT * 10, KeyEvent.KEYCODE_MEDIA_NEXT * 10 + 1), keys);

        // pausing keeps the controls
        audio.setIsMusicActive(false);
        // When music stops, play/pause is deselected but the flipper stays on the controls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(activity.findViewById(R.id.control_play_pause).isSelected());
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.control_flipper)).getDisplayedChild());
        service.destroy();
    }
}

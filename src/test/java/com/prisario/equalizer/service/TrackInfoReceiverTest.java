/*
 * Sends player metadata broadcasts while the main activity and EqualizerService both run, and
 * checks that the control bar shows the track and artist and that the sending package is stored as
 * the last music source. The second broadcast carries only a track, so the artist shows "Unknown"
 * and the stored source stays the earlier one. Once notification access is granted and noticed on
 * resume, MyApplication.remoteServiceEnabled is true and a further broadcast no longer changes the
 * title. Cleanup resets that static flag so later tests start with it off.
 */
package com.prisario.equalizer.service;

import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.base.MyApplication;

import app.equalizer.EqualizerPreference;
import music.equalizer.control.EffectManager2;

import music.audio.bass.booster.equalizer.R;

/** A player's metadata broadcast reaches the control bar while the equalizer service runs. */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoReceiverTest {

    @Test
    public void playerBroadcastShowsTrackUnlessMediaSessionsAreUsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh engine, reading this test's stored settings
        clearInstances(EffectManager2.class);
        // no app has notification access (androidx keeps the last value it read, so it is written)
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        // Skipping the first-run permission flow and granting record-audio lets the activity set
        // up without dialogs.
        EqualizerPreference.getInstance().setFirstPermissions(false);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<EqualizerActivity> main = Robolectric.buildActivity(EqualizerActivity.class).setup();
        // Created after the activity so both are alive when the broadcasts arrive.
        ServiceController<EqualizerService> service = Robolectric.buildService(EqualizerService.class).create();
        TextView title = main.get().findViewById(R.id.control_title);
        TextView artist = main.get().findViewById(R.id.control_artist);

        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Song A")
                .putExtra("artist", "Artist B").putExtra("package", "com.android.music"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Song A", title.getText().toString());
        assertEquals("Artist B", artist.getText().toString());
        // The package extra is what gets stored as the last source.
        assertEquals("com.android.music", EqualizerPreference.getInstance().getLastSourceMusicPlay());

        // A different player action with only a track: the missing artist becomes "Unknown", and
        // with no package extra the stored source is left as it was.
        app.sendBroadcast(new Intent("com.spotify.music.metadatachanged").putExtra("track", "Song C"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Song C", title.getText().toString());
        assertEquals("Unknown", artist.getText().toString());
        assertEquals("com.android.music", EqualizerPreference.getInstance().getLastSourceMusicPlay());

        // with notification access granted the media sessions report the track instead
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, EqualizerRemoteService.class).flattenToString());
        // Resume re-reads the setting, which switches the app to media sessions.
        main.pause().resume();
        assertTrue(MyApplication.remoteServiceEnabled);
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Song D"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The title stays at "Song C", so with media sessions in use the broadcast is ignored.
        assertEquals("Song C", title.getText().toString());

        service.destroy();
        main.pause().stop().destroy();
        // The flag is static and would otherwise stay true for later tests in the same process.
        MyApplication.remoteServiceEnabled = false;
    }
}

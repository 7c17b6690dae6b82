/*
 * Follows track metadata from a media session to the main screen's control bar through
 * EqualizerRemoteService. It first checks that the manifest offers that service as a notification
 * listener guarded by the bind permission, then that the main activity starts it only after the
 * enabled_notification_listeners setting names it, which the activity notices on resume. A
 * MediaController is registered with MediaSessionManager and its metadata changed; both versions
 * must reach control_title and control_artist. Cleanup clears the setting and
 * MyApplication.remoteServiceEnabled so later tests in the same process start without access.
 */
package com.prisario.equalizer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaController;

import androidx.core.app.NotificationManagerCompat;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.base.MyApplication;

import app.equalizer.EqualizerPreference;

import music.audio.bass.booster.equalizer.R;

/** With notification access, the track a player's media session reports reaches the control bar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerRemoteServiceTest.PlayerSession.class)
public class EqualizerRemoteServiceTest {

    /** A player's session says it handles transport controls (RemoteController follows only such); Robolectric's says 0. */
    @Implements(MediaController.class)
    public static class PlayerSession extends ShadowMediaController {
        @Implementation
        protected long getFlags() {
            return MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;
        }
    }

    @Test
    public void mediaSessionTrackReachesTheControlBar() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName listener = new ComponentName(app, EqualizerRemoteService.class);
        boolean listed = false;
        // Passes if any declared listener entry has both this class name and the bind permission,
        // which the system requires before it offers a listener under notification access.
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(new Intent(NotificationListenerService.SERVICE_INTERFACE), 0)) {
            listed |= listener.getClassName().equals(info.serviceInfo.name)
                    && Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE.equals(info.serviceInfo.permission);
        }
        assertTrue("offered under notification access", listed);

        // No listener enabled at first, so setup must not start the remote service.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        // Skipping the first-run permission flow and granting record-audio lets setup reach the
        // normal screen without dialogs.
        EqualizerPreference.getInstance().setFirstPermissions(false);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<EqualizerActivity> main = Robolectric.buildActivity(EqualizerActivity.class).setup();
        assertNull("not started without access", started(app, listener));
        // the user grants access in the system settings and comes back
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listener.flattenToString());
        // Pausing and resuming is what makes the activity re-read the setting and start the
        // service.
        main.pause().resume();
        Intent start = started(app, listener);
        // The start intent the activity queued is replayed so the service runs as Android would
        // start it.
        ServiceController<EqualizerRemoteService> service = Robolectric.buildService(EqualizerRemoteService.class, start).create().startCommand(0, 1);

        MediaController player = new MediaSession(app, "player").getController();
        shadowOf(player).setMetadata(track("Song A", "Artist B"));
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(player);
        // Gives the session callbacks and the UI updates they post 100 ms of main-looper time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TextView title = main.get().findViewById(R.id.control_title);
        TextView artist = main.get().findViewById(R.id.control_artist);
        assertEquals("Song A", title.getText().toString());
        assertEquals("Artist B", artist.getText().toString());

        // Fires the registered metadata callbacks as a player's own update would, without adding a
        // new session.
        shadowOf(player).executeOnMetadataChanged(track("Song C", "Artist D"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Song C", title.getText().toString());
        assertEquals("Artist D", artist.getText().toString());

        main.pause().stop().destroy();
        // Destroying the main activity must stop the listener service it started.
        assertEquals(listener, shadowOf(app).getNextStoppedService().getComponent());
        service.destroy();
        // access taken back, so later tests start without it (androidx keeps the last value it read)
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        // Reading once after clearing makes androidx remember the empty value instead of this
        // test's listener.
        NotificationManagerCompat.getEnabledListenerPackages(app);
        MyApplication.remoteServiceEnabled = false;
    }

    /**
     * Consumes queued starts until one targets the given component and returns it, or returns null
     * when none is left; any intents before it are used up.
     */
    private static Intent started(Application app, ComponentName component) {
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            if (component.equals(sent.getComponent())) {
                return sent;
            }
        }
        return null;
    }

    /**
     * Builds metadata holding only a title and an artist, the two fields the control bar shows.
     */
    private static MediaMetadata track(String title, String artist) {
        return new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, artist).build();
    }
}

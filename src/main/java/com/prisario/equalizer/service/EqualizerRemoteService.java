/*
 * Registers a RemoteController with the AudioManager on create and again on each start command,
 * then unregisters it on destroy. Metadata updates become TrackInfo records passed to
 * EffectManager2. The other client callbacks do nothing.
 */
package com.prisario.equalizer.service;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
import android.service.notification.NotificationListenerService;
import android.util.Log;

import music.equalizer.control.EffectManager2;
import music.equalizer.control.VolumeHelper;

import com.prisario.equalizer.entity.TrackInfo;
import com.lb.library.Logger;

/**
 * The app's notification listener: RemoteController delivers track data only to a listener class
 * the user enabled under notification access, so this service is declared as that listener.
 */
public class EqualizerRemoteService extends NotificationListenerService implements RemoteController.OnClientUpdateListener {

    /**
     * Non-null only while registered, so the null check makes repeated register calls no-ops.
     */
    private RemoteController remoteController;

    /**
     * A null value or a thrown exception both yield "Unknown", so track and artist are never null.
     */
    private String getMetadataString(RemoteController.MetadataEditor editor, int key) {
        String result = null;
        try {
            result = editor.getString(key, null);
        } catch (Exception e) {
            Logger.e("EqualizerRemoteService", e);
        }
        return result == null ? "Unknown" : result;
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {

    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor editor) {
        // 监听音乐播放信息变化
        if (editor != null) {
            TrackInfo trackInfo = new TrackInfo();
            trackInfo.setType(1);
            trackInfo.setTrack(getMetadataString(editor, MediaMetadataRetriever.METADATA_KEY_TITLE));
            trackInfo.setArtist(getMetadataString(editor, MediaMetadataRetriever.METADATA_KEY_ARTIST));
            // Album is set to null explicitly, unlike track and artist, which fall back to
            // "Unknown".
            trackInfo.setAlbum(null);
            EffectManager2.getInstance().updateTrackInfo(trackInfo);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {

    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {

    }

    @Override
    public void onClientChange(boolean clearing) {

    }

    /**
     * If the AudioManager refuses the controller, the field is reset to null before
     * synchronization mode is set. A failed attempt is therefore retried on the next
     * onStartCommand.
     */
    protected void registerRemoteController() {
        if (remoteController == null) {
            try {
                remoteController = new RemoteController(this, this);
                boolean registered = VolumeHelper.getAudioManager().registerRemoteController(remoteController);
                if (!registered) {
                    remoteController = null;
                    return;
                }
                if (Logger.debug) {
                    Logger.log("EqualizerRemoteService", "RemoteController register succeed!");
                }
            } catch (Exception e) {
                if (Logger.debug) {
                    Logger.log("EqualizerRemoteService", "RemoteController register failed!");
                }
                Logger.e("EqualizerRemoteService", e);
                remoteController = null;
            }
            // This sits in a separate try block so that a failure setting synchronization mode
            // does not undo a successful registration.
            try {
                if (remoteController != null) {
                    remoteController.setSynchronizationMode(RemoteController.POSITION_SYNCHRONIZATION_CHECK);
                }
            } catch (Exception e) {
                Logger.e("EqualizerRemoteService", e);
            }
        }
    }

    protected void unregisterRemoteController() {
        if (remoteController != null) {
            try {
                VolumeHelper.getAudioManager().unregisterRemoteController(remoteController);
                if (Logger.debug) {
                    Logger.log("EqualizerRemoteService", "RemoteController unregister succeed!");
                }
            } catch (Exception e) {
                if (Logger.debug) {
                    Logger.log("EqualizerRemoteService", "RemoteController unregister failed!");
                }
                Logger.e("EqualizerRemoteService", e);
            } finally {
                // Cleared in finally so a later register builds a new controller even if
                // unregistering threw.
                remoteController = null;
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        if (Logger.debug) {
            Log.e("EqualizerRemoteService", "onCreate");
        }
        registerRemoteController();
    }

    @Override
    public void onDestroy() {
        if (Logger.debug) {
            Log.e("EqualizerRemoteService", "onDestroy");
        }
        unregisterRemoteController();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Logger.debug) {
            Log.e("EqualizerRemoteService", "onStartCommand");
        }
        registerRemoteController();
        // Registration is retried on each start, but the return value is left to
        // NotificationListenerService.
        return super.onStartCommand(intent, flags, startId);
    }
}

/*
 * Collects now-playing metadata from the broadcasts of many third-party music players and forwards
 * it to the shared EffectManager2 instance. register installs this receiver for a fixed list of
 * metadata and play-state actions and must come before unregister. Each accepted broadcast becomes
 * a new TrackInfo of type 0 whose track, artist and source are read from its extras, with
 * fallbacks. Nothing is forwarded while MyApplication.remoteServiceEnabled is true.
 */
package com.prisario.equalizer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import music.equalizer.control.EffectManager2;

import com.zenlelor.library.activity.base.MyApplication;
import com.prisario.equalizer.entity.TrackInfo;
import com.lb.library.Logger;

/**
 * 接收各音乐播放器发出的曲目信息广播
 */
public class TrackInfoReceiver extends BroadcastReceiver {

    /**
     * Returns "Unknown" when the artist extra is absent or not a String, so the artist is never
     * null.
     */
    private String getArtist(String action, Bundle extras) {
        String artist = extras.getString("artist", null);
        return artist == null ? "Unknown" : artist;
    }

    private String getSource(String action, Bundle extras) {
        String sourceName = "scrobbling_source";
        // Prefers scrobbling_source, then package; for example, extras with only package="x" yield
        // "x", and extras with neither key yield null. A present key whose value is not a String
        // also yields null.
        if (!extras.containsKey(sourceName)) {
            sourceName = "package";
            if (!extras.containsKey(sourceName)) {
                return null;
            }
        }

        return extras.getString(sourceName, null);
    }

    private String getTrack(String action, Bundle extras) {
        String track = extras.getString("track", null);
        return track == null ? "Unknown" : track;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.metachanged");
        filter.addAction("com.android.music.playstatechanged");
        filter.addAction("com.htc.music.metachanged");
        filter.addAction("com.htc.music.playstatechanged");
        filter.addAction("fm.last.android.metachanged");
        filter.addAction("fm.last.android.playstatechanged");
        filter.addAction("com.sec.android.app.music.metachanged");
        filter.addAction("com.amazon.mp3.metachanged");
        filter.addAction("com.amazon.mp3.playstatechanged");
        filter.addAction("com.nullsoft.winamp.metachanged");
        filter.addAction("com.miui.player.metachanged");
        filter.addAction("com.real.IMP.metachanged");
        filter.addAction("com.sonyericsson.music.metachanged");
        filter.addAction("com.rdio.android.metachanged");
        filter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
        filter.addAction("com.kugou.android.music.metachanged");
        filter.addAction("com.andrew.apollo.metachanged");
        filter.addAction("com.rhapsody.playstatechanged");
        filter.addAction("com.jrtstudio.AnotherMusicPlayer.metachanged");
        filter.addAction("com.lge.music.metachanged");
        filter.addAction("com.miui.player.musicservicecommand.update_meta");
        filter.addAction("media.music.musicplayer.action.music_changed");
        filter.addAction("com.musixmatch.android.lyrify.metachanged");
        filter.addAction("com.tbig.playerprotrial.metachanged");
        filter.addAction("com.samsung.music.metachanged");
        filter.addAction("com.samsung.sec.metachanged");
        filter.addAction("com.samsung.sec.android.metachanged");
        filter.addAction("com.samsung.MusicPlayer.metachanged");
        filter.addAction("com.spotify.music.metadatachanged");
        filter.addAction("com.spotify.music.playbackstatechanged");
        // Priority only orders the delivery of ordered broadcasts; it has no effect on normal
        // broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        // Throws IllegalArgumentException if this receiver is not currently registered, so it must
        // follow a matching register call.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked before the intent is read, so while the flag is set every broadcast is ignored.
        if (MyApplication.remoteServiceEnabled) {
            return;
        }

        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // Broadcasts without extras are dropped, since every field below is read from them.
        if (action == null || extras == null) {
            return;
        }

        TrackInfo trackInfo = new TrackInfo();
        trackInfo.setType(0);
        trackInfo.setTrack(getTrack(action, extras));
        trackInfo.setArtist(getArtist(action, extras));
        trackInfo.setSource(getSource(action, extras));
        if (Logger.debug) {
            Log.e("TrackInfoReceiver", "onReceive:" + trackInfo);
        }
        // A fresh TrackInfo is passed on for every broadcast, including play-state-only ones, even
        // when the track has not changed.
        EffectManager2.getInstance().updateTrackInfo(trackInfo);
    }

}

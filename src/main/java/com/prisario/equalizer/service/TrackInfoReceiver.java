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
     * Missing or null "artist" extra falls back to "Unknown", so the result is never null. The
     * action argument is not read here.
     */
    private String getArtist(String action, Bundle extras) {
        String artist = extras.getString("artist", null);
        return artist == null ? "Unknown" : artist;
    }

    /**
     * Prefers "scrobbling_source" and falls back to "package". Returns null when neither key is
     * present, so TrackInfo may carry a null source.
     */
    private String getSource(String action, Bundle extras) {
        String sourceName = "scrobbling_source";
        if (!extras.containsKey(sourceName)) {
            sourceName = "package";
            if (!extras.containsKey(sourceName)) {
                return null;
            }
        }

        // A key that is present but maps to a non-String or null value also yields null.
        return extras.getString(sourceName, null);
    }

    /**
     * Missing or null "track" extra falls back to "Unknown", so the result is never null.
     */
    private String getTrack(String action, Bundle extras) {
        String track = extras.getString("track", null);
        return track == null ? "Unknown" : track;
    }

    /**
     * Listens for metadata and play-state broadcasts from many players. Calling it twice registers
     * this receiver twice.
     */
    public void register(Context context) {
        IntentFilter iF = new IntentFilter();
        iF.addAction("com.android.music.metachanged");
        iF.addAction("com.android.music.playstatechanged");
        iF.addAction("com.htc.music.metachanged");
        iF.addAction("com.htc.music.playstatechanged");
        iF.addAction("fm.last.android.metachanged");
        iF.addAction("fm.last.android.playstatechanged");
        iF.addAction("com.sec.android.app.music.metachanged");
        iF.addAction("com.amazon.mp3.metachanged");
        iF.addAction("com.amazon.mp3.playstatechanged");
        iF.addAction("com.nullsoft.winamp.metachanged");
        iF.addAction("com.miui.player.metachanged");
        iF.addAction("com.real.IMP.metachanged");
        iF.addAction("com.sonyericsson.music.metachanged");
        iF.addAction("com.rdio.android.metachanged");
        iF.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
        iF.addAction("com.kugou.android.music.metachanged");
        iF.addAction("com.andrew.apollo.metachanged");
        iF.addAction("com.rhapsody.playstatechanged");
        iF.addAction("com.jrtstudio.AnotherMusicPlayer.metachanged");
        iF.addAction("com.lge.music.metachanged");
        iF.addAction("com.miui.player.musicservicecommand.update_meta");
        iF.addAction("media.music.musicplayer.action.music_changed");
        iF.addAction("com.musixmatch.android.lyrify.metachanged");
        iF.addAction("com.tbig.playerprotrial.metachanged");
        iF.addAction("com.samsung.music.metachanged");
        iF.addAction("com.samsung.sec.metachanged");
        iF.addAction("com.samsung.sec.android.metachanged");
        iF.addAction("com.samsung.MusicPlayer.metachanged");
        iF.addAction("com.spotify.music.metadatachanged");
        iF.addAction("com.spotify.music.playbackstatechanged");
        // 1000 is the highest priority a non-system IntentFilter may use. It only affects ordered
        // broadcasts.
        iF.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        context.registerReceiver(this, iF);
    }

    /**
     * Throws IllegalArgumentException if register was not called first on this receiver.
     */
    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // While the remote service handles track info, local broadcasts are ignored to avoid
        // double reporting.
        if (MyApplication.remoteServiceEnabled) {
            return;
        }

        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // Broadcasts with no extras carry no track data, so they are dropped before any TrackInfo
        // is built.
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
        // Every accepted broadcast is forwarded, even when the track is unchanged, so repeats
        // reach the effect manager.
        EffectManager2.getInstance().updateTrackInfo(trackInfo);
    }

}

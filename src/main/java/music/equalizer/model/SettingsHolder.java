package music.equalizer.model;

import com.prisario.equalizer.entity.TrackInfo;

/**
 * Posted when a player reports a new track.
 */
public class SettingsHolder {
    private TrackInfo trackInfo;

    public SettingsHolder(TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }
}

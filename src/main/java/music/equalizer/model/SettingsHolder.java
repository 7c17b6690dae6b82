package music.equalizer.model;

import com.prisario.equalizer.entity.TrackInfo;

/**
 * Holds a TrackInfo passed at construction.
 */
public class SettingsHolder {
    private TrackInfo settings;

    public SettingsHolder(TrackInfo settings) {
        this.settings = settings;
    }

    public TrackInfo getSettings() {
        return settings;
    }
}

package music.equalizer.model;

/**
 * Posted when music starts or stops playing.
 */
public class EnabledHolder {
    private boolean playing;

    public EnabledHolder(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}

package music.equalizer.model;

/**
 * Posted when the music volume or the boost changes: both levels (0..1) and the source code of
 * whoever made the change, so that control is not set back.
 */
public class RangeSpec {
    private float volume;
    private float boost;
    private int source;

    public static RangeSpec create(float volume, float boost, int source) {
        RangeSpec instance = new RangeSpec();
        instance.volume = volume;
        instance.boost = boost;
        instance.source = source;
        return instance;
    }

    public float getBoost() {
        return boost;
    }

    public int getSource() {
        return source;
    }

    public float getVolume() {
        return volume;
    }
}

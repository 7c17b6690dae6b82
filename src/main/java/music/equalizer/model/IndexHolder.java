package music.equalizer.model;

/**
 * Posted when the equalizer type (5 or 10 bands) is applied. The type argument is not kept.
 */
public class IndexHolder {

    public IndexHolder(int type) {
    }
}

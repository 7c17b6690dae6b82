package music.equalizer.model;

/**
 * Holder whose index argument is not kept.
 */
public class IndexHolder {

    public IndexHolder(int index) {
    }
}

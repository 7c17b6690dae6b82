package music.equalizer.model;

/**
 * Immutable holder for an enabled flag.
 */
public class EnabledHolder {
    private boolean enabled;

    public EnabledHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

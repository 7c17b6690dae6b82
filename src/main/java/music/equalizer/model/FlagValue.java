/*
 * Holds one boolean, which is set only through create and has no setter.
 */
package music.equalizer.model;

public class FlagValue {
    private boolean value;

    public static FlagValue create(boolean value) {
        FlagValue instance = new FlagValue();
        instance.value = value;
        return instance;
    }

    public boolean getValue() {
        return value;
    }
}

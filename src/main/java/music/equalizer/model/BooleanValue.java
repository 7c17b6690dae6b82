/*
 * Holds one boolean, which is set only through create and has no setter.
 */
package music.equalizer.model;

public class BooleanValue {
    private boolean value;

    public static BooleanValue create(boolean value) {
        BooleanValue instance = new BooleanValue();
        instance.value = value;
        return instance;
    }

    public boolean getValue() {
        return value;
    }
}

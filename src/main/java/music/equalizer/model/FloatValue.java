/*
 * Holds one float, which is set only through create and has no setter.
 */
package music.equalizer.model;

public class FloatValue {
    private float value;

    public static FloatValue create(float value) {
        FloatValue instance = new FloatValue();
        instance.value = value;
        return instance;
    }

    public float getValue() {
        return value;
    }
}

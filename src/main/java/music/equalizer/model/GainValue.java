/*
 * Holds one float, which is set only through create and has no setter.
 */
package music.equalizer.model;

public class GainValue {
    private float value;

    public static GainValue create(float value) {
        GainValue instance = new GainValue();
        instance.value = value;
        return instance;
    }

    public float getValue() {
        return value;
    }
}

package music.equalizer.model;

/**
 * Immutable range from start to end with a step count. No checks are made on order or on the sign
 * of steps.
 */
public class RangeSpec {
    private float start;
    private float end;
    private int steps;

    public static RangeSpec create(float start, float end, int steps) {
        RangeSpec instance = new RangeSpec();
        instance.start = start;
        instance.end = end;
        instance.steps = steps;
        return instance;
    }

    public float getEnd() {
        return end;
    }

    public int getSteps() {
        return steps;
    }

    public float getStart() {
        return start;
    }
}

/*
 * Holds the values of the hole shape: which hole is drawn, plus the size and centre of both a
 * circle and a capsule. Both sets are kept at once, so switching holeShape leaves the other set's
 * values as they were. LightingItemFactory saves and loads all of them whatever the choice.
 */
package app.edge.shape;

/**
 * Type 2: the frame plus a hole inside the screen, either a capsule (track) or a circle.
 */
public class HoleLightingItem extends EdgeShape {
    /**
     * 0 capsule (track), 1 circle: the order of the editor's selector.
     */
    private int holeShape;
    /**
     * These are the defaults of a fresh item; LightingItemFactory.getShape passes each one as the
     * fallback when nothing is saved under its key.
     */
    private float circleRadius = 0.15f;
    private float circleCenterX = 0.5f;
    private float circleCenterY = 0.02f;
    private float trackWidth = 0.2f;
    private float trackHeight = 0.1f;
    private float trackCenterX = 0.5f;
    private float trackCenterY = 0.02f;

    public HoleLightingItem() {
        // Type 2 is the code LightingItemFactory.create maps to this class, and the one saveShape
        // stores as the current type.
        super(2);
    }

    public int getHoleShape() {
        return holeShape;
    }

    public void setHoleShape(int holeShape) {
        // The value is stored unchecked. The field starts at 0, so a new item is a capsule until
        // this is called.
        this.holeShape = holeShape;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public float getCircleCenterX() {
        return circleCenterX;
    }

    public void setCircleCenterX(float circleCenterX) {
        this.circleCenterX = circleCenterX;
    }

    public float getCircleCenterY() {
        return circleCenterY;
    }

    public void setCircleCenterY(float circleCenterY) {
        this.circleCenterY = circleCenterY;
    }

    public float getTrackWidth() {
        return trackWidth;
    }

    public void setTrackWidth(float trackWidth) {
        this.trackWidth = trackWidth;
    }

    public float getTrackHeight() {
        return trackHeight;
    }

    public void setTrackHeight(float trackHeight) {
        this.trackHeight = trackHeight;
    }

    public float getTrackCenterX() {
        return trackCenterX;
    }

    public void setTrackCenterX(float trackCenterX) {
        this.trackCenterX = trackCenterX;
    }

    public float getTrackCenterY() {
        return trackCenterY;
    }

    public void setTrackCenterY(float trackCenterY) {
        this.trackCenterY = trackCenterY;
    }
}

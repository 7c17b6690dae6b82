package app.edge.shape;

/**
 * One screen shape for the edge lighting: the frame that every type has (stroke width and top and
 * bottom corner radii) plus what a subclass adds. Every value is a 0 to 1 fraction from a slider;
 * the drawers in app.progress.drawer scale it to pixels.
 * <p>
 * Items are changed in place by the header and the editors. Equality stays identity: the lighting
 * view builds a new drawer only when it is handed another object.
 */
public abstract class EdgeShape {
    /**
     * 0 empty (plain frame), 1 arc (drop), 2 hole, 3 circle (notch).
     */
    private final int type;
    /**
     * Class defaults for the frame. LightingItemFactory.create replaces them with the saved frame,
     * which every type shares.
     */
    private float strokeWidth = 0.3f;
    private float topRadius = 0.5f;
    private float bottomRadius = 0.5f;

    /**
     * Package-private, so only the four subclasses here set a type, and it stays within 0 to 3.
     */
    EdgeShape(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The header's shape selector lists the shapes in type order.
     */
    public int getSelectIndex() {
        // The index is the type itself. Changing the selector order or the type numbers means
        // changing both together.
        return type;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getTopRadius() {
        return topRadius;
    }

    public void setTopRadius(float topRadius) {
        this.topRadius = topRadius;
    }

    public float getBottomRadius() {
        return bottomRadius;
    }

    public void setBottomRadius(float bottomRadius) {
        this.bottomRadius = bottomRadius;
    }
}

package app.edge.shape;

/**
 * Type 3 ("notch"): a notch from the top edge with a flat bottom between its two curves.
 */
public class CircleShapeConfig extends EdgeShape {
    /**
     * Width of the opening at the top edge.
     */
    private float bodyWidth = 0.5f;
    /**
     * Width of the flat bottom.
     */
    private float stemWidth = 0.5f;
    /**
     * Height of the notch, a 0 to 1 fraction like the widths, defaulting to mid-slider.
     */
    private float bodyHeight = 0.5f;
    /**
     * Curvature at the top edge.
     */
    private float controlOffsetX = 0.5f;
    /**
     * Curvature at the bottom.
     */
    private float controlOffsetY = 0.5f;

    public CircleShapeConfig() {
        // Type 3 must match the case in LightingItemFactory.create and the selector's fourth
        // entry, because getSelectIndex returns the type unchanged.
        super(3);
    }

    public float getBodyWidth() {
        return bodyWidth;
    }

    public void setBodyWidth(float bodyWidth) {
        this.bodyWidth = bodyWidth;
    }

    public float getStemWidth() {
        return stemWidth;
    }

    public void setStemWidth(float stemWidth) {
        this.stemWidth = stemWidth;
    }

    public float getBodyHeight() {
        return bodyHeight;
    }

    public void setBodyHeight(float bodyHeight) {
        this.bodyHeight = bodyHeight;
    }

    public float getControlOffsetX() {
        return controlOffsetX;
    }

    public void setControlOffsetX(float controlOffsetX) {
        this.controlOffsetX = controlOffsetX;
    }

    public float getControlOffsetY() {
        return controlOffsetY;
    }

    public void setControlOffsetY(float controlOffsetY) {
        this.controlOffsetY = controlOffsetY;
    }
}

package app.edge.shape;

/**
 * Type 1 ("drop"): a smooth notch hanging down from the middle of the top edge.
 */
public class ArcShapeConfig extends EdgeShape {
    /**
     * Size of the notch, a 0 to 1 fraction like every shape value. The defaults sit mid-slider.
     */
    private float tailWidth = 0.5f;
    private float tailHeight = 0.5f;
    /**
     * Curvature where the notch meets the top edge.
     */
    private float controlOffsetX = 0.5f;
    /**
     * Curvature at the bottom of the notch.
     */
    private float controlOffsetY = 0.5f;

    public ArcShapeConfig() {
        // Type 1 must match the case in LightingItemFactory.create and the selector's second
        // entry, since getSelectIndex returns it.
        super(1);
    }

    public float getTailWidth() {
        return tailWidth;
    }

    public void setTailWidth(float tailWidth) {
        this.tailWidth = tailWidth;
    }

    public float getTailHeight() {
        return tailHeight;
    }

    public void setTailHeight(float tailHeight) {
        this.tailHeight = tailHeight;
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

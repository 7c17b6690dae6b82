package app.edge.shape;

/**
 * Type 0: the plain rounded frame, with only the base values.
 */
public class EmptyLightingItem extends EdgeShape {

    public EmptyLightingItem() {
        // Also what LightingItemFactory.create returns for any unknown type.
        super(0);
    }
}

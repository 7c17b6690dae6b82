/*
 * Contract for edge outline drawers: setters for colors, config, size, rotation, fill, compactness
 * and background, and draw to paint the result on a canvas.
 */
package app.progress.drawer;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.edge.shape.EdgeShape;

public interface ShapeDrawer<T extends EdgeShape> {

    void setFilled(boolean filled);

    void setColors(int[] colors);

    void setConfig(T config);

    void setCompact(boolean compact);

    void draw(Canvas canvas);

    void setBackground(Drawable background);

    void setRotation(float rotation);

    void setSize(int width, int height);

    EdgeShape getConfig();
}

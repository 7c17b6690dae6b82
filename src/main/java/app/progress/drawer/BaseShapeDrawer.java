/*
 * Builds and draws an edge outline for a view: a rounded rectangle, plus extra shapes from
 * subclasses, stroked with a sweep gradient. Setters store state and then call one of two steps:
 * updateShader recreates the gradient from the colors, size and rotation, and rebuild computes
 * sizes in updateDimensions and then paths in buildPath, the two hooks that subclasses override.
 * Without a background drawable the paths are stroked. With one, the paths are sampled into evenly
 * spaced squares that show the drawable tinted by the gradient.
 */
package app.progress.drawer;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import app.edge.shape.EdgeShape;
import app.edge.shape.HoleLightingItem;

import com.lb.library.ApplicationHelper;
import com.lb.library.ArrayUtil;
import com.lb.library.LayoutUtils;
import com.lb.library.Logger;
import com.lb.library.progress.ProgressUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseShapeDrawer<T extends EdgeShape> implements ShapeDrawer<T> {
    private final Matrix matrix = new Matrix();
    protected int width;
    protected int height;
    protected float centerX;
    protected float centerY;
    private float rotation;
    protected boolean compact;
    protected final Path outerPath = new Path();
    protected final Path innerPath = new Path();
    protected float strokeWidth, topRadius, bottomRadius;
    protected Drawable background;
    private int[] colors;
    private boolean filled;
    protected T config;
    /**
     * Top-left corners of the dot squares; buildPath clears it, subclasses append points for their
     * own shapes, and drawPoints reads it.
     */
    protected final List<int[]> points = new ArrayList<>();
    private Shader shader;
    protected final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected final Rect bounds;

    public BaseShapeDrawer() {
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        bounds = new Rect();
    }

    /**
     * Type 1 gives the wave drawer, 3 the bounce drawer, and 2 the track drawer (hole shape 0) or
     * the circle drawer; any other type gets the plain rectangle. The config is not passed on, so
     * setConfig must still be called.
     */
    public static ShapeDrawer create(EdgeShape config) {
        if (Logger.debug) {
            Log.e("BaseShapeDrawer", "create:" + config.getType());
        }
        switch (config.getType()) {
            case 1:
                return new WaveShapeDrawer();
            case 3:
                return new BounceShapeDrawer();
            case 2:
                return ((HoleLightingItem) config).getHoleShape() == 0 ? new TrackShapeDrawer() : new CircleShapeDrawer();
        }
        return new RectShapeDrawer();
    }

    @Override
    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    @Override
    public void setColors(int[] colors) {
        this.colors = colors;
        updateShader();
    }

    @Override
    public void setConfig(T config) {
        this.config = config;
        rebuild();
    }

    @Override
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public void draw(Canvas canvas) {
        if (null == background) {
            drawShape(canvas);
        } else {
            drawPoints(canvas, background);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // Only gaining or losing a background forces a rebuild, because updateDimensions allows a
        // wider stroke (up to 28dp instead of 12dp) when one is set.
        boolean rebuild = (this.background == null && background != null) || (this.background != null && background == null);
        this.background = background;
        if (rebuild) {
            rebuild();
        }
        if (this.background == null) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setXfermode(null);
        } else {
            // Each dot square is filled after its drawable is drawn, and SRC_IN keeps the gradient
            // only where the destination already has alpha, which tints the drawable's pixels.
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        // Without a shader the angle is only stored; updateShader applies it once a gradient
        // exists.
        if (null != shader) {
            matrix.reset();
            matrix.postRotate(this.rotation, centerX, centerY);
            shader.setLocalMatrix(matrix);
            strokePaint.setShader(shader);
        }
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.centerX = width / 2f;
        this.centerY = height / 2f;
        updateShader();
        rebuild();
    }

    @Override
    public T getConfig() {
        return config;
    }

    /**
     * 等距离取订点，用来画虚线
     */
    protected void samplePath(Path path, List<int[]> points, float spot) {
        // A non-positive spot adds no points.
        if (spot <= 0) {
            return;
        }
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float radius = spot / 2f;
        float distance = radius;
        float end = pathMeasure.getLength() - radius + radius;
        float[] pos = new float[2];
        // Dots of diameter spot repeat every 2*spot, starting half a dot in and running up to the
        // full path length; the do-while always adds at least one. Example: length 100 and spot 10
        // give centers at 5, 25, 45, 65 and 85, each stored as the truncated top-left of its
        // square.
        do {
            pathMeasure.getPosTan(distance, pos, null);
            points.add(new int[]{(int) (pos[0] - radius), (int) (pos[1] - radius)});
            distance += spot * 2f;
        } while (distance <= end);
    }

    protected void buildPath(final RectF rect) {
        points.clear();
        outerPath.reset();
        float[] radii = new float[8];
        // Radii come in x/y pairs: top-left and top-right take topRadius, and bottom-right and
        // bottom-left take bottomRadius.
        Arrays.fill(radii, 0, 4, topRadius);
        Arrays.fill(radii, 4, 8, bottomRadius);
        // The half-stroke inset keeps the stroke inside the view; it changes the caller's rect in
        // place.
        rect.inset(strokeWidth / 2f, strokeWidth / 2f);
        outerPath.addRoundRect(rect, radii, Path.Direction.CW);
        samplePath(outerPath, points, strokeWidth);
    }

    protected void updateDimensions(Context context) {
        float strokeWidthMin, strokeWidthMax;
        // config.getStrokeWidth() selects the stroke within 1..28dp with a background, or within
        // 1..12dp without one.
        if (background != null) {
            strokeWidthMin = LayoutUtils.dpToPx(context, 1);
            strokeWidthMax = LayoutUtils.dpToPx(context, 28);
        } else {
            strokeWidthMin = LayoutUtils.dpToPx(context, 1);
            strokeWidthMax = LayoutUtils.dpToPx(context, 12);
        }
        strokeWidth = ProgressUtils.interpolate(strokeWidthMin, strokeWidthMax, config.getStrokeWidth());
        // Compact mode ignores the config radii and rounds every corner by 28dp; otherwise each
        // radius is 60dp times its config factor.
        if (compact) {
            topRadius = LayoutUtils.dpToPx(context, 28);
            bottomRadius = LayoutUtils.dpToPx(context, 28);
        } else {
            topRadius = LayoutUtils.dpToPx(context, 60) * config.getTopRadius();
            bottomRadius = LayoutUtils.dpToPx(context, 60) * config.getBottomRadius();
        }
    }

    protected void drawPoints(Canvas canvas, Drawable drawable) {
        for (int[] point : points) {
            bounds.offsetTo(point[0], point[1]);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
            canvas.drawRect(bounds, strokePaint);
        }
    }

    protected void drawShape(Canvas canvas) {
        canvas.drawPath(outerPath, strokePaint);
        if (filled) {
            canvas.drawPath(innerPath, fillPaint);
        }
    }

    protected void updateShader() {
        if (width > 0 && height > 0) {
            int colorCount = ArrayUtil.getLength(colors);
            if (colorCount <= 0) {
                return;
            }
            // The first color is repeated at the end so the sweep meets itself without a seam: {A,
            // B} becomes {A, B, A}, evenly spaced because the positions are null.
            int[] sweepColors = new int[colorCount + 1];
            System.arraycopy(colors, 0, sweepColors, 0, colorCount);
            sweepColors[colorCount] = sweepColors[0];
            shader = new SweepGradient(centerX, centerY, sweepColors, null);
            if (rotation != 0) {
                matrix.reset();
                matrix.postRotate(rotation, centerX, centerY);
                shader.setLocalMatrix(matrix);
            }
            strokePaint.setShader(shader);
        }
    }

    protected void rebuild() {
        if (config != null && width > 0 && height > 0) {
            Application application = ApplicationHelper.getInstance().getApplication();
            // dp conversion needs a context; without an application the old paths stay unchanged.
            if (application == null) {
                return;
            }
            updateDimensions(application);
            strokePaint.setStrokeWidth(strokeWidth);
            bounds.set(0, 0, (int) strokeWidth, (int) strokeWidth);
            float[] radii = new float[8];
            // Radii grown by half the stroke match the stroke's outer edge, which runs along the
            // full view rect.
            Arrays.fill(radii, 0, 4, topRadius + strokeWidth / 2f);
            Arrays.fill(radii, 4, 8, bottomRadius + strokeWidth / 2f);
            final RectF rect = new RectF(0, 0, width, height);
            // The fill area is the view rect minus that rounded rect, that is, the corners outside
            // the stroke.
            innerPath.reset();
            innerPath.addRect(rect, Path.Direction.CW);
            // Path.op needs API 19; older versions get the same area by adding both shapes and
            // filling with the even-odd rule.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Path temp = new Path();
                temp.addRoundRect(rect, radii, Path.Direction.CW);
                innerPath.op(temp, Path.Op.DIFFERENCE);
            } else {
                innerPath.addRoundRect(rect, radii, Path.Direction.CW);
                innerPath.setFillType(Path.FillType.EVEN_ODD);
            }
            // This runs last because it insets rect in place, and that inset must not shift the
            // fill area built above.
            buildPath(rect);
        }
    }
}

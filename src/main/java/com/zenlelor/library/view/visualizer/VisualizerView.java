/*
 * A View that shows the audio spectrum by handing drawing, measuring and level handling to a
 * renderer chosen from the current theme name. The constructor reads the color, gradient, mode and
 * mirror attributes. onMeasure and onSizeChanged copy size and padding into a VisualizerBounds
 * that the renderer uses for measuring, gradients and drawing. Callers push FFT frames through
 * updateSpectrum and switch playback and data with setPlaying and setVisualizerEnable;
 * setStyleType swaps the renderer at run time.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.theme.Theme;
import app.theme.ThemeManager;

import music.audio.bass.booster.equalizer.R;

public class VisualizerView extends View {
    private VisualizerRenderer renderer;
    private VisualizerBounds bounds;
    private int color;
    private int[] gradientColors;
    private int mode;
    private boolean mirrored;

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.color = -14605786;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VisualizerView);
            this.color = typedArray.getColor(R.styleable.VisualizerView_vv_color, this.color);
            this.gradientColors = VisualizerUtils.parseColors(typedArray.getString(R.styleable.VisualizerView_vv_gradient));
            // With attributes, mode defaults to 1; without them it stays 0.
            this.mode = typedArray.getInt(R.styleable.VisualizerView_vv_mode, 1);
            this.mirrored = typedArray.getBoolean(R.styleable.VisualizerView_vv_mirror, false);
            typedArray.recycle();
        }
        // LinearGradient needs at least two colors, so a missing, unparsable or single-color list
        // is replaced with a fixed three-color set.
        if (this.gradientColors == null || this.gradientColors.length < 2) {
            this.gradientColors = new int[]{
                -907482,
                -9568390,
                -13645063
            };
        }
        this.bounds = new VisualizerBounds();
        // The renderer is picked from the theme in effect at construction; setStyleType picks it
        // again later.
        this.selectRenderer(context, ThemeManager.getInstance().getTheme().getName());
    }

    private void selectRenderer(Context context, String themeName) {
        // Twelve theme names each map to a renderer; any other name, including null, falls back to
        // BarVisualizerRenderer. Each new renderer clears the view's background and padding in its
        // base constructor.
        if ("theme_01".equals(themeName)) {
            renderer = new MirrorBarVisualizer(context, this, color, gradientColors, mode, mirrored);
        } else if ("theme_02".equals(themeName)) {
            renderer = new RoundedBarVisualizer(context, this, color, gradientColors, mode, mirrored);
        } else if ("theme_03".equals(themeName)) {
            renderer = new DotMatrixVisualizer(context, this, color, gradientColors, mode, mirrored);
        } else if ("theme_04".equals(themeName)) {
            renderer = new StripeVisualizer(context, this, color, gradientColors, mode, mirrored);
        } else if ("theme_05".equals(themeName)) {
            renderer = new DotsRenderer(context, this, color, gradientColors, mode, mirrored);
        } else if ("theme_06".equals(themeName)) {
            renderer = new RoundedBarsRenderer(context, this, color, gradientColors, mode, mirrored);
        } else if ("theme_07".equals(themeName)) {
            renderer = new FftBarsRenderer(context, this, color, gradientColors, mode, mirrored);
        } else if ("theme_08".equals(themeName)) {
            renderer = new ArcBarsRenderer(context, this, color, gradientColors, mode, mirrored);
        } else if ("theme_09".equals(themeName)) {
            renderer = new TriangleRenderer(context, this, color, gradientColors, mode, mirrored);
        } else if ("theme_10".equals(themeName)) {
            renderer = new RoundBarMirrorVisualizer(context, this, color, gradientColors, mode, mirrored);
        } else if ("theme_11".equals(themeName)) {
            renderer = new SlantedBarVisualizer(context, this, color, gradientColors, mode, mirrored);
        } else if ("theme_12".equals(themeName)) {
            renderer = new RoundBarVisualizer(context, this, color, gradientColors, mode, mirrored);
        } else {
            renderer = new BarVisualizerRenderer(context, this, color, gradientColors, mode, mirrored);
        }
    }

    public void updateSpectrum(float[] fftData) {
        renderer.onFftData(fftData);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        renderer.onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        renderer.onDetached();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A renderer exception is printed instead of propagating out of onDraw.
        try {
            renderer.draw(canvas, bounds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the measured size is available. The renderer's dimensions then
        // replace it, and if the renderer throws, the super result stays.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            bounds.setWidth(getMeasuredWidth());
            bounds.setHeight(getMeasuredHeight());
            bounds.setPaddingLeft(getPaddingLeft());
            bounds.setPaddingTop(getPaddingTop());
            bounds.setPaddingRight(getPaddingRight());
            bounds.setPaddingBottom(getPaddingBottom());
            int[] dimensions = renderer.measure(bounds);
            setMeasuredDimension(dimensions[0], dimensions[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            // A fresh bounds object is built, and the renderer rebuilds its gradients, which
            // depend on the content height.
            bounds = new VisualizerBounds();
            bounds.setWidth(w);
            bounds.setHeight(h);
            bounds.setPaddingLeft(getPaddingLeft());
            bounds.setPaddingTop(getPaddingTop());
            bounds.setPaddingRight(getPaddingRight());
            bounds.setPaddingBottom(getPaddingBottom());
            renderer.updateGradient(bounds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlaying(boolean playing) {
        // Maps to the renderer's decay flag; false lets the level fall to zero.
        renderer.setDecayEnabled(playing);
    }

    public void setStyleType(Theme theme) {
        // The new renderer has no barGradient and its own width, so its gradient is rebuilt at the
        // current size and a layout pass is requested.
        selectRenderer(getContext(), theme.getName());
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        requestLayout();
    }

    public void setVisualizerEnable(boolean enabled) {
        // Maps to the renderer's data flag; false stops taking frames and lets the level fall.
        renderer.setDataEnabled(enabled);
    }
}

/*
 * Base of the visualizer renderers. It owns the paint, the latest spectrum and a level that
 * onFftData sets from a few spectrum bins, and it caches one overlay gradient per level step for
 * createBarShader. When data or playback is switched off, a task posted every 120 ms squares level
 * until it drops below 0.001, then zeroes level and the spectrum, redrawing each time. barGradient
 * stays null until updateGradient runs with a size.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.lb.library.LayoutUtils;
import com.lb.library.TaskScheduler;

import java.util.Arrays;
import java.util.HashMap;

/** 可视化渲染器基类，策略模式。 */
public abstract class VisualizerRenderer {

    protected Context context;
    private final VisualizerView view;
    protected int color;
    protected int[] gradientColors;
    protected final Paint paint;
    protected boolean dataEnabled = true;
    /**
     * Keyed by int(200 × (1 − level)), so it holds at most 201 entries. Each gradient keeps the
     * exact fade of the first level that produced its key, and the height at that time.
     */
    private final HashMap<Integer, LinearGradient> gradientCache = new HashMap<>();
    protected float[] spectrum;
    protected LinearGradient barGradient;
    /**
     * Strength set by onFftData; createBarShader clamps it to 0..1 before use.
     */
    protected float level;
    protected boolean decayEnabled = true;

    private final Runnable decayTask = new Runnable() {
        @Override
        public void run() {
            // Squaring makes it fall fast: 0.8 becomes 0.64, 0.41, 0.17, 0.03 and then about
            // 0.0008, which is cut to 0.
            level *= level;
            if (level < 0.001f) {
                level = 0.0f;
                Arrays.fill(spectrum, 0.0f);
            }
            view.postInvalidate();
            if (level > 0.0f) {
                TaskScheduler.getInstance().postDelayed(this, 120L);
            }
        }
    };

    public VisualizerRenderer(Context context, VisualizerView view, int color, int[] gradientColors, int mode, boolean mirrored) {
        this.context = context;
        this.view = view;
        this.color = color;
        this.gradientColors = gradientColors;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.color);
        paint.setStrokeWidth(LayoutUtils.dpToPx(context, 1.0F));
        paint.setAntiAlias(true);

        // 513 zeros until the first onFftData replaces the array.
        spectrum = new float[513];

        view.setBackgroundResource(0);
        view.setPadding(0, 0, 0, 0);
    }

    public abstract void draw(Canvas canvas, VisualizerBounds bounds);

    protected Shader createBarShader(VisualizerBounds bounds) {
        // Both stops sit at the fade point, so the shader has a hard edge: color above fadeFactor
        // of the content height and transparent below. For example, level 0.25 gives fade 0.75 and
        // key 150.
        float fadeFactor = 1.0F - Math.max(0.0F, Math.min(1.0F, level));
        int key = (int) (200.0F * fadeFactor);
        LinearGradient gradient = gradientCache.get(key);
        if (gradient == null) {
            int height = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();
            gradient = new LinearGradient(0.0F, 0.0F, 0.0F, height, new int[]{color, 0},
                    new float[]{fadeFactor, fadeFactor}, Shader.TileMode.CLAMP);
            gradientCache.put(key, gradient);
        }
        return gradient;
    }

    public void onAttached() {
        gradientCache.clear();
    }

    public void onFftData(float[] fftData) {
        // Frames are ignored unless both flags are on. The caller's array is kept as is and must
        // hold at least 40 values, since bins up to index 39 are read.
        if (decayEnabled && dataEnabled) {
            spectrum = fftData;

            float amplitude = 0.3F * Math.max(fftData[1], fftData[2]) + 0.7F * Math.max(fftData[16], fftData[39]);
            // Near-silence decays level by squaring; otherwise level is 1 − (1 − a)^7, so a = 0.1
            // gives about 0.52.
            if (amplitude < 0.01F) {
                level *= level;
                if (level < 0.001F) {
                    level = 0.0F;
                }
            } else {
                level = VisualizerUtils.easeOutCurve(3.5F, amplitude);
            }
            view.postInvalidate();
        }
    }

    public void onDetached() {
        gradientCache.clear();
    }

    public abstract int[] measure(VisualizerBounds bounds);

    public void updateGradient(VisualizerBounds bounds) {
        // Cached overlays depend on the content height, so they are dropped whenever the size
        // changes. barGradient runs from the bottom (first color) to the top.
        gradientCache.clear();
        if (gradientColors != null) {
            int height = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();
            barGradient = new LinearGradient(0.0F, height, 0.0F, 0.0F, gradientColors, null, Shader.TileMode.CLAMP);
        }
    }

    protected void scheduleDecay() {
        if (level > 0.0f) {
            // Removing first keeps at most one pending copy of decayTask.
            TaskScheduler.getInstance().removeCallbacks(decayTask);
            TaskScheduler.getInstance().postDelayed(decayTask, 120L);
        }
    }

    public void setDecayEnabled(boolean enabled) {
        decayEnabled = enabled;
        TaskScheduler.getInstance().removeCallbacks(decayTask);
        // Turning the flag off starts the fall to zero; turning it on only cancels any pending
        // decay.
        if (!enabled) {
            scheduleDecay();
        }
    }

    public void setDataEnabled(boolean dataEnabled) {
        this.dataEnabled = dataEnabled;
        TaskScheduler.getInstance().removeCallbacks(decayTask);
        if (!dataEnabled) {
            scheduleDecay();
        }
    }
}

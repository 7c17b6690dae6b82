/*
 * Draws a spectrum as horizontal bars stacked from the top, each growing rightwards from the left
 * edge to a length set by one frequency magnitude. measure fits rows of fixed-height bars into the
 * padded height and sets the longest bar length to seven bar widths. draw installs the bar
 * gradient when the paint has no shader and, while data is enabled, turns the current spectrum
 * into magnitudes and draws one bar per row.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.theme.ThemeManager;
import com.lb.library.LayoutUtils;

public class StripeVisualizer extends VisualizerRenderer {

    private final Path path;
    private final RectF rect;

    private int rowCount;
    private float rowGap, barWidth, barHeight, radius, maxLength;

    public StripeVisualizer(Context context, VisualizerView view, int color, int[] gradientColors, int mode, boolean mirrored) {
        super(context, view, color, gradientColors, mode, mirrored);

        this.gradientColors = ThemeManager.getInstance().getTheme().getGradientColors();

        this.color = 0xFF172F39;

        path = new Path();
        rect = new RectF();

        int margin = LayoutUtils.dpToPx(context, 16);
        // Margins change only for LinearLayout or ConstraintLayout params; in mode 1 the bottom
        // margin is left out.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            if (mode == 1) {
                // When mirrored the left margin is kept and the right dropped; otherwise the
                // reverse.
                params.setMargins(mirrored ? margin : 0, margin, mirrored ? 0 : margin, 0);
            } else {
                params.setMargins(mirrored ? margin : 0, margin, mirrored ? 0 : margin, margin);
            }
            view.setLayoutParams(params);
        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
            if (mode == 1) {
                params.setMargins(mirrored ? margin : 0, margin, mirrored ? 0 : margin, 0);
            } else {
                params.setMargins(mirrored ? margin : 0, margin, mirrored ? 0 : margin, margin);
            }
            view.setLayoutParams(params);
        }
    }

    private void drawLine(Canvas canvas, int index, float height, VisualizerBounds bounds) {
        // draw has already translated the canvas by the padding
        float top = index * (rowGap + barHeight);
        float bottom = top + barHeight;
        // Because height lies in 0 to 1, width runs from 0 to maxLength; for example, 0.5 of 42 px
        // is 21 px.
        float width = height * maxLength;

        path.reset();
        path.moveTo(0, bottom);
        path.lineTo(radius + width, bottom);
        rect.set(width, top, barWidth + width, bottom);
        // The 180 degree arc over the barWidth-wide oval starting at x = width caps the right end,
        // so a height of 0 still leaves a small round cap at the left edge.
        path.arcTo(rect, 270, 180);
        path.lineTo(width + radius, top);
        path.lineTo(0, top);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawLines(Canvas canvas, VisualizerBounds bounds) {
        if (spectrum == null || !dataEnabled) {
            return;
        }
        // The array holds spectrum.length / 2 + 1 entries; the rows read entries 1 to rowCount.
        float[] magnitudes = new float[spectrum.length / 2 + 1];
        magnitudes[0] = (byte) Math.abs(spectrum[1]);
        for (int i = 2, j = 1; i < spectrum.length / 2; ) {
            magnitudes[j] = (float) Math.hypot(spectrum[i], spectrum[i + 1]);
            i += 2;
            j++;
            magnitudes[j] = Math.abs(spectrum[j]);
        }
        // When there are fewer bins than rows once bin 0 is skipped, nothing is drawn for this
        // frame.
        if (magnitudes.length <= rowCount) {
            return;
        }
        for (int i = 0; i < rowCount; i++) {
            int j = i + 1;

            // level
            float height = Math.max(0, Math.min(1, magnitudes[j] * 2f));
            drawLine(canvas, i, height, bounds);
        }
    }

    @Override
    public void draw(Canvas canvas, VisualizerBounds bounds) {
        canvas.translate(bounds.getPaddingLeft(), bounds.getPaddingTop());
        // Decay alone passes this check, but drawLines still returns unless dataEnabled is set.
        if (dataEnabled || decayEnabled) {
            // A shader already on paint is kept, so barGradient is installed only when paint has
            // none.
            if (paint.getShader() == null) {
                paint.setShader(barGradient);
            }
            drawLines(canvas, bounds);
        }
        canvas.translate(-bounds.getPaddingLeft(), -bounds.getPaddingTop());
    }

    @Override
    public int[] measure(VisualizerBounds bounds) {
        int boundHeight = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();
        // The sizes are recomputed from dp on every call, so the leftover added to rowGap does not
        // accumulate.
        rowGap = LayoutUtils.dpToPx(context, 5);
        barWidth = LayoutUtils.dpToPx(context, 3);
        radius = barWidth / 2;
        barHeight = barWidth;
        // Seven bar widths, so 42 px for 6 px bars.
        maxLength = 8 * barWidth - barWidth;
        // For a 100 px usable height, 6 px bars and a 10 px gap, 110 / 16 = 6.875 gives 6 rows
        // using 86 px. The 14 px left over adds about 2.33 to the gap.
        rowCount = (int) ((boundHeight + rowGap) / (barWidth + rowGap));
        float leftover = (boundHeight - (rowCount * (barWidth + rowGap) - rowGap));
        if (leftover > 0) {
            rowGap += leftover / rowCount;
        }
        // The width is the longest bar plus one barWidth for its end cap plus padding, which is 48
        // px plus padding for 6 px bars.
        return new int[]{
                (int) (maxLength + barWidth + bounds.getPaddingLeft() + bounds.getPaddingRight()),
                bounds.getHeight()
        };
    }

    @Override
    public void updateGradient(VisualizerBounds bounds) {
        super.updateGradient(bounds);
    }
}

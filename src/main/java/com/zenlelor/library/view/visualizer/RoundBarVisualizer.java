/*
 * Draws a level meter as one column of wide stacked rounded bars, lit from the bottom up in
 * proportion to level, with the topmost lit bar partly filled. measure sets barCount, barWidth,
 * gap and barStep from the inner height and must run before draw. draw paints all bars faintly as
 * a backdrop, then the lit ones over them. drawRoundBar rebuilds each bar's outline in the shared
 * path and rect, and its three branches cover a fill line above, between or below the corner arcs'
 * centers.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lb.library.LayoutUtils;

import music.audio.bass.booster.equalizer.R;

public class RoundBarVisualizer extends VisualizerRenderer {
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private int barCount;
	private float barWidth;
	private float gap;
	private float barStep;

	public RoundBarVisualizer(Context context, VisualizerView visualizerView, int color,
							  int[] gradientColors, int mode, boolean mirrored) {
		super(context, visualizerView, color, gradientColors, mode, mirrored);
		// Replaces the gradientColors argument with a fixed five-color list.
		this.gradientColors = new int[]{0xff1FF7FF, 0xff7C5EFF, 0xffFF1BE7, 0xffFF3535, 0xffFFD735};
		int margin = LayoutUtils.dpToPx(context, 16f);
		int horizontalPadding = LayoutUtils.dpToPx(context, 12f);
		visualizerView.setBackgroundResource(R.drawable.visualizer_bg_12);
		// Vertical padding reuses the 16dp margin value; horizontal padding is 12dp.
		visualizerView.setPadding(horizontalPadding, margin, horizontalPadding, margin);
		ViewGroup.LayoutParams params = visualizerView.getLayoutParams();
		if (params instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
			if (mode == 1) {
				linearParams.setMargins(margin, margin, margin, 0);
			} else {
				linearParams.setMargins(margin, margin, margin, margin);
			}
			visualizerView.setLayoutParams(linearParams);
		} else if (params instanceof ConstraintLayout.LayoutParams) {
			ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) params;
			if (mode == 1) {
				constraintParams.setMargins(margin, margin, margin, 0);
			} else {
				constraintParams.setMargins(margin, margin, margin, margin);
			}
			visualizerView.setLayoutParams(constraintParams);
		}
	}

	private void drawRoundBar(Canvas canvas, int index, float level, VisualizerBounds bounds) {
		int height = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();
		// Radius is a quarter of the bar height, so with gap 6 (barStep 18, barWidth 48) radius is
		// 4.5 and the straight middle part, shortBarHeight, is 9.
		float radius = barStep / 4;
		float shortBarHeight = barStep - radius * 2;
		float bottom = height - (barCount - index - 1) * (gap + barStep);
		float top = bottom - barStep;
		float h = barStep * level;

		path.reset();
		// For example, level 0.9 gives h = 16.2, above 13.5, and a = asin((16.2 - 4.5 - 9) / 4.5)
		// = asin(0.6), truncated to 36 degrees.
		if (h > barStep - radius) {
//			right bottom
			rect.set(barWidth - radius * 2, bottom - radius * 2, barWidth, bottom);
			path.arcTo(rect, 0, 90);
//			left bottom
			rect.set(0, bottom - radius * 2, radius * 2, bottom);
			path.arcTo(rect, 90, 90);
			int a = (int) (Math.asin(Math.max(0, Math.min(1, (h - radius - shortBarHeight) * 1.0 / radius))) * 180 / Math.PI);
//			left top
			rect.set(0, top, radius * 2, top + radius * 2);
			path.arcTo(rect, 180, a);
//			right top
			rect.set(barWidth - radius * 2, top, barWidth, top + radius * 2);
			path.arcTo(rect, 360 - a, a);
		} else if (h >= radius) {
//			right bottom
			rect.set(barWidth - radius * 2, bottom - radius * 2, barWidth, bottom);
			path.arcTo(rect, 0, 90);
//			left bottom
			rect.set(0, bottom - radius * 2, radius * 2, bottom);
			path.arcTo(rect, 90, 90);
			path.lineTo(0, bottom - h);
			path.lineTo(barWidth, bottom - h);
		} else {
			int a = (int) (Math.asin(Math.max(0, Math.min(1, (1 - h * 1.0 / radius))) * 1.0) * 180 / Math.PI);
//			right bottom
			rect.set(barWidth - radius * 2, bottom - radius * 2, barWidth, bottom);
			path.arcTo(rect, a, 90 - a);
//			left bottom
			rect.set(0, bottom - radius * 2, radius * 2, bottom);
			path.arcTo(rect, 90, 90 - a);
		}
		path.close();
		canvas.drawPath(path, paint);
	}

	private void drawBars(Canvas canvas, int startIndex, int endIndex, float level, VisualizerBounds bounds) {
		// Loops from the bottom bar upward; startIndex 0 maps to index barCount - 1.
		for (int i = barCount - 1 - startIndex; i >= barCount - 1 - endIndex; i--) {
			drawRoundBar(canvas, i, level, bounds);
		}
	}

	@Override
	public void draw(Canvas canvas, VisualizerBounds bounds) {
		// The padding translate is undone at the end, so the caller's canvas is left unchanged.
		canvas.translate(bounds.getPaddingLeft(), bounds.getPaddingTop());
//        bg
		paint.setAlpha(25);
		paint.setShader(barGradient);
		drawBars(canvas, 0, barCount - 1, 1.0f, bounds);
//        fg
		if (dataEnabled || decayEnabled) {
			if (barGradient != null) {
				paint.setAlpha(255);
				paint.setShader(barGradient);
			}
			// Clamping means values outside 0..1 light none or all of the bars, never more than
			// barCount.
			float finalLevel = Math.max(0, Math.min(1, level));
			int barCount = (int) (this.barCount * finalLevel);
			drawBars(canvas, 0, barCount - 1, 1.0f, bounds);
			// The fractional remainder is drawn on the next bar up: 10 bars at level 0.35 light
			// three fully and the fourth at level 0.5.
			float lastLevel = this.barCount * finalLevel - barCount;
			if (lastLevel > 0) {
				drawBars(canvas, barCount, barCount, lastLevel, bounds);
			}
		}

		canvas.translate(-bounds.getPaddingLeft(), -bounds.getPaddingTop());
	}

	@Override
	public int[] measure(VisualizerBounds bounds) {
		int height = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();
		gap = LayoutUtils.dpToPx(context, 2);
		barWidth = 8 * gap;
		barStep = 3 * gap;
		// Counts bars of height barStep separated by gap, where n bars take n * (barStep + gap) -
		// gap.
		barCount = (int) ((height + gap) / (barStep + gap));
		float leftover = height - (barCount * (barStep + gap) - gap);
		if (leftover > 0) {
			// Spreads the leftover evenly; with the numbers above, leftover = 6, so gap becomes
			// 2.5. When barCount is 0 this divides by zero.
			gap = gap + leftover / barCount;
		}
		// Width is one bar plus the horizontal padding; the height is passed through.
		return new int[]{(int) (barWidth + bounds.getPaddingLeft() + bounds.getPaddingRight()), bounds.getHeight()};
	}

	@Override
	public void updateGradient(VisualizerBounds bounds) {
		super.updateGradient(bounds);
	}
}

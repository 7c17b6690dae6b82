/*
 * Draws a level meter as three identical columns of stacked rounded bars, lit from the bottom up
 * in proportion to level, with the topmost lit bar partly filled. measure must run before draw,
 * since it sets barCount, barWidth, gap and barStep from the inner height. draw paints every bar
 * faintly as a backdrop, then paints the lit ones over it. drawBars repeats each bar in three
 * columns, and drawRoundBar builds one bar's outline in the shared path and rect.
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

public class RoundBarMirrorVisualizer extends VisualizerRenderer {
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private int barCount;
	private float barWidth;
	private float gap;
	private float barStep;

	public RoundBarMirrorVisualizer(Context context, VisualizerView visualizerView, int color,
									int[] gradientColors, int mode, boolean mirrored) {
		super(context, visualizerView, color, gradientColors, mode, mirrored);
		// The gradientColors argument is replaced here by a fixed five-color list.
		this.gradientColors = new int[]{0xff1FF7FF, 0xff7C5EFF, 0xffFF1BE7, 0xffFF3535, 0xffFFD735};
		int padding = LayoutUtils.dpToPx(context, 6f);
		visualizerView.setBackgroundResource(R.drawable.visualizer_bg_10);
		visualizerView.setPadding(padding, padding, padding, padding);
		int margin = LayoutUtils.dpToPx(context, 16f);
		ViewGroup.LayoutParams params = visualizerView.getLayoutParams();
		if (params instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
			// Mode 1 drops the bottom margin; layout params of any other type are left alone.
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

	/**
	 * Index 0 is the top bar and barCount - 1 the bottom one, which rests on the inner height;
	 * level is the filled fraction of barStep.
	 */
	private void drawRoundBar(Canvas canvas, int index, float level, VisualizerBounds bounds) {
		int height = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();
		float radius = barWidth / 4;
		float shortBarHeight = barStep - radius * 2;
		float bottom = height - (barCount - index - 1) * (gap + barStep);
		float top = bottom - barStep;
		float h = barStep * level;

		path.reset();
		// Fill reaches above the top arcs' centers, so the top arcs are traced only up to the fill
		// line; at level 1 the clamped asin argument comes to 1, giving a = 90 and a fully rounded
		// top.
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
			// Fill lies below the bottom arcs' centers, so each arc starts where it meets the fill
			// line; for example, radius 4.5 and h 2.25 give a = 30 and arcs of 60 degrees.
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
		for (int i = 0; i < 3; i++) {
			canvas.translate(i * (barWidth + gap), 0);
			// startIndex and endIndex count from the bottom, so a range of 0..n-1 covers the
			// lowest n bars.
			for (int j = barCount - 1 - startIndex; j >= barCount - 1 - endIndex; j--) {
				drawRoundBar(canvas, j, level, bounds);
			}
			canvas.translate(-i * (barWidth + gap), 0);
		}
	}

	@Override
	public void draw(Canvas canvas, VisualizerBounds bounds) {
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
			float finalLevel = Math.max(0, Math.min(1, level));
			// With barCount 8 and level 0.6, the four bottom bars are lit fully and the fifth is
			// lit at level 0.8.
			int barCount = (int) (this.barCount * finalLevel);
			drawBars(canvas, 0, barCount - 1, 1.0f, bounds);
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
		gap = LayoutUtils.dpToPx(context, 3);
		barStep = 3 * gap;
		barWidth = 2 * gap;
		// n bars need n * (barStep + gap) - gap; with gap 9, barStep 27 and height 300 this fits 8
		// bars in 279, and the other 21 raise gap to 11.625.
		barCount = (int) ((height + gap) / (barStep + gap));
		// spread the leftover height over the gaps
		float leftover = height - (barCount * (barStep + gap) - gap);
		if (leftover > 0 && barCount > 0) {
			// If barCount is 0, leftover equals the whole height and the gap is left as is rather
			// than divided by zero.
			gap = gap + leftover / barCount;
		}
		// Width covers three columns and the two widened gaps between them; the height is passed
		// through.
		return new int[]{(int) (barWidth * 3 + gap * 2 + bounds.getPaddingLeft() + bounds.getPaddingRight()), bounds.getHeight()};
	}

	@Override
	public void updateGradient(VisualizerBounds bounds) {
		super.updateGradient(bounds);
	}
}

/*
 * Draws a fixed column of parallelogram bars whose top and bottom edges slope down 30 degrees from
 * left to right. measure fits as many bars as the inner height allows once the last bar's slant is
 * reserved. draw paints the bars three times through drawSlants: filled with barGradient, filled
 * again with the shader from createBarShader, then outlined in black.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lb.library.LayoutUtils;

public class SlantedBarVisualizer extends VisualizerRenderer {
	private final Path path = new Path();
	private int barCount;
	private float barWidth;
	private float gap;
	private float barStep;

	public SlantedBarVisualizer(Context context, VisualizerView visualizerView,
								int color,
								int[] gradientColors,
								int mode,
								boolean mirrored) {
		super(context, visualizerView, color, gradientColors, mode, mirrored);
		this.gradientColors = new int[]{0xff1FF7FF, 0xff40FFBE, 0xffFFD735, 0xffFF4E4E, 0xffFF43D1};
		// The color argument has already gone to super; this field is then set to a fixed value
		// regardless of that argument.
		this.color = 0xb3000000;
		int margin = LayoutUtils.dpToPx(context, 16f);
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

	private void drawSlants(Canvas canvas) {
		// slant is how far the right edge drops below the left: barWidth / tan 60°, about 0.577 *
		// barWidth.
		float slant = (float) (barWidth / Math.tan((float) (Math.PI / 3)));
		float halfStroke = paint.getStrokeWidth() / 2;
		// left and right move each vertex so the path is the parallelogram inset by halfStroke on
		// all four sides, and the stroke's outer edge lands on the shape spanning 0..barWidth; at
		// the top-left corner the offset is halfStroke * tan 30° + halfStroke / cos 30°.
		float left = (float) (halfStroke / Math.tan((float) (Math.PI / 3)) + halfStroke / Math.sin((float) (Math.PI / 3)));
		float right = (float) ((halfStroke / Math.cos((float) (Math.PI / 3)) - halfStroke) / Math.tan((float) (Math.PI / 3)));
		for (int i = 0; i < barCount; i++) {
			float barTop = i * (barStep + gap);
			path.reset();
			path.moveTo(halfStroke, barTop + left);
			path.lineTo(halfStroke, barTop + barStep - right);
			path.lineTo(barWidth - halfStroke, barTop + barStep + slant - left);
			path.lineTo(barWidth - halfStroke, barTop + slant + right);
			path.close();
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public void draw(Canvas canvas, VisualizerBounds bounds) {
		canvas.translate(bounds.getPaddingLeft(), bounds.getPaddingTop());
//        bg
		paint.setShader(barGradient);
		// Style is reset to FILL on each pass because the stroke pass below leaves the paint in
		// STROKE.
		paint.setStyle(Paint.Style.FILL);
		drawSlants(canvas);
//        fg
		paint.setShader(createBarShader(bounds));
		paint.setStyle(Paint.Style.FILL);
		drawSlants(canvas);
//        stroke
		paint.setShader(null);
		paint.setColor(0xff000000);
		paint.setStyle(Paint.Style.STROKE);
		drawSlants(canvas);

		canvas.translate(-bounds.getPaddingLeft(), -bounds.getPaddingTop());
	}

	@Override
	public int[] measure(VisualizerBounds bounds) {
		int height = bounds.getHeight() - bounds.getPaddingTop() - bounds.getPaddingBottom();
		gap = LayoutUtils.dpToPx(context, 3);
		barWidth = LayoutUtils.dpToPx(context, 26);
		barStep = 5 * gap;
		float slant = (float) (barWidth / Math.tan((float) (Math.PI / 3)));
		// The last bar's right side ends slant below its left, so slant is taken off the height
		// first. With gap 3, barWidth 26 and height 200, slant is about 15.01, 10 bars fit in 177,
		// and the 7.99 left over raises gap to about 3.8.
		barCount = (int) ((height - slant + gap) / (barStep + gap));

		float leftover = height - slant - (barCount * (barStep + gap) - gap);
		if (leftover > 0) {
			gap = gap + leftover / barCount;
		}

		return new int[]{(int) (barWidth + bounds.getPaddingLeft() + bounds.getPaddingRight()), bounds.getHeight()};
	}

	@Override
	public void updateGradient(VisualizerBounds bounds) {
		super.updateGradient(bounds);
	}
}

/*
 * Alternative knob renderer that draws a thin base track, a thicker blurred progress arc with a
 * thin highlight on top, and the rotated thumb. It widens the inherited stroke by a third and
 * replaces the active color. layout centers a square thumb area within both width and height, then
 * drops the cached blur so it is rebuilt for the current stroke. Arc angles and thumb rotation
 * follow the same 240-degree mapping from progress as ArcRotateDrawer.
 */
package com.zenlelor.library.view.rotate;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lb.library.StateSets;

public class ShadowRotateDrawer extends RotateRenderer {

	private final RectF arcRect = new RectF();
	private final Paint basePaint;
	private final Paint glowPaint;
	private final Paint progressPaint;
	private final Paint dimPaint;
	private BlurMaskFilter blurFilter;

	public ShadowRotateDrawer(Context context, int ringWidth, int innerSpacing, Drawable drawable, int color,
							  int accentColor, int gradientColor, int[] dialogColors) {
		super(context, ringWidth, innerSpacing, drawable, null, color, accentColor, gradientColor, dialogColors);

		// Replaces whatever active color the base constructor set, so the theme's value is not
		// used for the progress arc.
		this.activeColor = 0xffd234b0;

		// strokeWidth is an int, so the compound assignment truncates: 12 becomes 16, and 10
		// becomes 13.
		strokeWidth += strokeWidth / 3f;

		basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The base track and the highlight use half the widened stroke; the progress and dim arcs
		// use the full width.
		basePaint.setStrokeWidth(strokeWidth / 2f);
		basePaint.setStyle(Paint.Style.STROKE);
		basePaint.setStrokeCap(Paint.Cap.ROUND);
		basePaint.setColor(trackColor);

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(this.activeColor);

		glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		glowPaint.setStrokeWidth(strokeWidth / 2f);
		glowPaint.setStyle(Paint.Style.STROKE);
		glowPaint.setStrokeCap(Paint.Cap.ROUND);
		glowPaint.setColor(0xffffe0ed);

		dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dimPaint.setStrokeWidth(strokeWidth);
		dimPaint.setStyle(Paint.Style.STROKE);
		dimPaint.setStrokeCap(Paint.Cap.ROUND);
		// Colors are copied into the paints here, so later changes to the inherited color fields
		// do not reach them.
		dimPaint.setColor(idleColor);
	}

	private void drawProgressArc(Canvas canvas, boolean enabled) {
		float angle = progress * 240f / 100f;
		// Order matters: full track first, then the progress stroke, then the highlight, so the
		// highlight sits centered on the blurred progress.
		canvas.drawArc(arcRect, -210, 240, false, basePaint);
		if (enabled) {
			// NORMAL blur softens the progress stroke both inside and outside its edges.
			applyBlur(progressPaint);
			canvas.drawArc(arcRect, -210, angle, false, progressPaint);
		} else {
			applyBlur(dimPaint);
			canvas.drawArc(arcRect, -210, angle, false, dimPaint);
		}
		canvas.drawArc(arcRect, -210, angle, false, glowPaint);
	}

	private void drawThumb(Canvas canvas, boolean enable) {
		float angle = progress * 240f / 100f;
		float centerX = bounds.centerX();
		float centerY = bounds.centerY();
		canvas.save();
		// At progress 0 the thumb turns 120 degrees counterclockwise, and at 100 it turns 120
		// degrees clockwise.
		canvas.rotate(angle - 120, centerX, centerY);

		if (thumb != null) {
			thumb.setState(enable ? StateSets.STATE_ENABLED : StateSets.STATE_DISABLED);
			thumb.setBounds(bounds);
			thumb.draw(canvas);
		}
		canvas.restore();
	}

	private void applyBlur(Paint paint) {
		if (blurFilter == null) {
			blurFilter = new BlurMaskFilter(strokeWidth / 2f, BlurMaskFilter.Blur.NORMAL);
		}
		if (paint != null) {
			paint.setMaskFilter(blurFilter);
		}
	}

	@Override
	public void drawContent(Canvas canvas, boolean enabled) {
		drawThumb(canvas, enabled);
		drawProgressArc(canvas, enabled);
	}

	@Override
	public int[] measure(int widthMeasureSpec, int heightMeasureSpec, int measuredWidth,
						 int measuredHeight, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST && thumb != null) {
			// The width reserves two strokes on each side, the height two strokes in total: a
			// thumb of 100 and stroke 16 give 164 by 132, plus the view padding.
			int width = paddingLeft + paddingRight
					+ thumb.getIntrinsicWidth() + strokeWidth * 4;
			int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			if (maxWidth > 0 && width > maxWidth) {
				width = maxWidth;
			}
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		}
		if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST && thumb != null) {
			int height = paddingTop + paddingBottom
					+ thumb.getIntrinsicHeight() + strokeWidth * 2;
			int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
			if (maxHeight > 0 && height > maxHeight) {
				height = maxHeight;
			}
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		}
		return new int[]{widthMeasureSpec, heightMeasureSpec};
	}

	@Override
	public void layout(int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		int heightPx = height - paddingTop - paddingBottom;
		int widthPx = width - paddingLeft - paddingRight - strokeWidth * 4;
		// The square fits in both directions: 300 × 200 with no padding and stroke 16 gives
		// min(236, 168) = 168.
		widthPx = Math.min(widthPx, heightPx - strokeWidth * 2);
		bounds.set(0, 0, widthPx, widthPx);
		// Centering uses the full width, so unequal left and right padding do not shift the
		// square.
		int left = width / 2 - widthPx / 2;
		// The square is centered in the height left after two strokes, then moved down two
		// strokes; continuing the example, (200 - 32 - 168) / 2 + 32 = 32.
		int top = paddingTop + (heightPx - strokeWidth * 2 - widthPx) / 2 + strokeWidth * 2;
		bounds.offsetTo(left, top);
		arcRect.set(bounds);
		// The arc path lies one stroke outside the square on every side, so a full-width stroke's
		// inner edge stays half a stroke from the thumb.
		arcRect.inset(-(strokeWidth * 2 / 2f), -(strokeWidth * 2 / 2f));

		// invalidate
		blurFilter = null;
	}
}

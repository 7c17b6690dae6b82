/*
 * Zooms pages out toward 85% as they move off centre and pulls them back toward the pager's edges,
 * using the base class's reset state.
 */
package app.ui.pager;

import android.view.View;

public class ZoomPageTransformer extends PageTransformerBase {

	@Override
	protected void applyPageTransform(View page, float position) {
		// Pages outside [-1, 1] keep the base reset.
		if (position < -1 || position > 1)
			return;
		final float height = page.getHeight();
		final float width = page.getWidth();

		// Position 0.1 gives scale 0.9, and 0.5 or more gives the 0.85 floor.
		final float scale = Math.max(0.85f, 1 - Math.abs(position));
		final float vertical_margin = height * (1 - scale) / 2.0f;
		final float horizontal_margin = width * (1 - scale) / 2.0f;
		page.setPivotY(0.5f * height);
		page.setPivotX(0.5f * width);
		// This replaces the base -width*position offset. For width 1000, height 2000 and scale
		// 0.9, the margins are 50 and 100, so the translation is 0.
		if (position < 0) {
			page.setTranslationX(horizontal_margin - vertical_margin / 2);
		} else {
			page.setTranslationX(-horizontal_margin + vertical_margin / 2);
		}
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1);
	}
}

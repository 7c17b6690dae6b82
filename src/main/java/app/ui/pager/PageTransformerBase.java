/*
 * Base ViewPager transformer that resets each page to a neutral state on every transformPage call,
 * then applies the subclass transform and an optional extra step, always in that order.
 */
package app.ui.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class PageTransformerBase implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		applyBaseTransform(view, position);
		applyPageTransform(view, position);
		applyExtraTransform(view, position);
	}

	protected boolean isDisableWhenHidden() {
		return true;
	}

	protected boolean isTranslationFixed() {
		return false;
	}

	protected abstract void applyPageTransform(View page, float position);

	protected void applyExtraTransform(View page, float position) {

	}

	/**
	 * With translation not fixed, translationX of -width*position keeps each page at the pager's
	 * origin: width 1000 and position 0.5 give -500. Pages at or beyond ±1 get alpha 0 when hiding
	 * is on.
	 */
	protected void applyBaseTransform(View view, float position) {
		final float width = view.getWidth();
		view.setRotationX(0);
		view.setRotationY(0);
		view.setRotation(0);
		view.setScaleX(1);
		view.setScaleY(1);
		view.setPivotX(0);
		view.setPivotY(0);
		view.setTranslationY(0);
		view.setTranslationX(isTranslationFixed() ? 0 : -width * position);
		if (isDisableWhenHidden()) {
			view.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
			view.setEnabled(false);
		} else {
			view.setEnabled(true);
			view.setAlpha(1);
		}
	}

}

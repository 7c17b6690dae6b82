/*
 * Shows a four-page walkthrough of tips, each page an image in a ViewPager, with a title, dot
 * indicators and left and right arrows. onCreateView builds the tip list, the pager adapter and
 * one dot per tip, then calls onPageSelected(0) so the title, dots and arrows match the first
 * page. After that, arrow clicks move the pager and each page change comes back through
 * onPageSelected. The root keeps a shape ratio that depends on orientation and is reset on
 * configuration changes.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenlelor.library.activity.base.BaseDialogFragment;
import com.prisario.music.view.square.SquareFrameLayout;
import com.zenlelor.library.view.square.SquareFactory;
import com.lb.library.DrawableUtils;
import com.lb.library.LayoutUtils;
import com.lb.library.ScreenUtil;
import com.lb.library.SelectorUtils;
import com.lb.library.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class WidgetDialog extends BaseDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private TextView title;
    private ImageView leftArrow;
    private ImageView rightArrow;

    private LinearLayout indicator;
    /**
     * Filled in onCreateView; onClick and onPageSelected index into it, so both need it to be
     * built first.
     */
    private List<TipItem> tips;

    private SquareFrameLayout root;

    /**
     * Uses ratio 0.5625 in landscape and 1.56 otherwise for the root's square strategy, and does
     * nothing before the view exists.
     */
    private void updateSquare(Configuration configuration) {
        if (root != null) {
            SquareFactory.SquareStrategy square = SquareFactory.createStrategy(0, ScreenUtil.isLandscape(configuration) ? 0.5625f : 1.56f);
            root.setSquare(square);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_widget, container, false);
        root = (SquareFrameLayout) rootView;
        updateSquare(activity.getResources().getConfiguration());
        // Using white for both states gives a plain rounded background.
        root.setBackground(DrawableUtils.createRoundedSelector(Color.WHITE, Color.WHITE, LayoutUtils.dpToPx(activity, 10f)));
        title = rootView.findViewById(R.id.tips);
        leftArrow = rootView.findViewById(R.id.dialog_widget_left);
        leftArrow.setOnClickListener(this);
        rightArrow = rootView.findViewById(R.id.dialog_widget_right);
        rightArrow.setOnClickListener(this);
        pager = rootView.findViewById(R.id.dialog_widget_pager);
        pager.addOnPageChangeListener(this);
        // The adapter is attached while empty; setItems below copies the tips into it and notifies
        // the pager.
        TipPagerAdapter pagerAdapter = new TipPagerAdapter();
        pager.setAdapter(pagerAdapter);
        tips = new ArrayList<>();
        tips.add(new TipItem(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        pagerAdapter.setItems(tips);

        indicator = rootView.findViewById(R.id.dialog_widget_indicator);
        int indicatorSize = LayoutUtils.dpToPx(activity, 6f);
        int indicatorSpace = LayoutUtils.dpToPx(activity, 10f);
        // One dot per tip, 6dp square, with a 10dp gap before each dot after the first. Example:
        // four tips take 4 × 6 + 3 × 10 = 54dp. The dot tint follows the selected state that
        // onPageSelected sets.
        for (int i = 0; i < tips.size(); i++) {
            AppCompatImageView imageView = new AppCompatImageView(activity);
            imageView.setImageResource(R.drawable.shape_indicator_circle);
            ImageViewCompat.setImageTintList(imageView, SelectorUtils.createSelectedColorList(0xff1c1c1c, 0xff858585));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            if (i > 0) {
                layoutParams.leftMargin = indicatorSpace;
            }
            indicator.addView(imageView, layoutParams);
        }
        // The arrow tint switches between two alphas of black according to the enabled state,
        // which onPageSelected sets.
        ImageViewCompat.setImageTintList(leftArrow, SelectorUtils.createEnabledColorList(0xde000000, 0x66000000));
        ImageViewCompat.setImageTintList(rightArrow, SelectorUtils.createEnabledColorList(0xde000000, 0x66000000));

        // ViewPager does not report its starting page to listeners, so the first page's state is
        // applied by hand; this call must come after the tip list and the dots are built.
        onPageSelected(0);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int index;
        int id = v.getId();
        // Moves one page and ignores clicks that would leave the range. Example: with four tips
        // and the current page at index 3, right gives index 4, which is not below 4, so nothing
        // happens.
        if (id == R.id.dialog_widget_left) {
            index = pager.getCurrentItem() - 1;
            if (index < 0) {
                return;
            }
        } else if (id == R.id.dialog_widget_right) {
            index = pager.getCurrentItem() + 1;
            if (index >= tips.size()) {
                return;
            }
        } else {
            return;
        }
        pager.setCurrentItem(index);
    }

    @Override
    public void onDestroyView() {
        // Notifies CommonDialog with the activity before the base class tears the view down.
        CommonDialog.onDialogDestroyed(activity);
        super.onDestroyView();

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies the ratio for the new orientation without rebuilding the view.
        updateSquare(configuration);
    }

    @Override
    public void onPageSelected(int position) {
        // Only the dot at position is selected, and the arrows are disabled at the first and last
        // pages.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            View view = indicator.getChildAt(i);
            view.setSelected(i == position);
        }
        title.setText(tips.get(position).titleRes);
        leftArrow.setEnabled(position > 0);
        rightArrow.setEnabled(position < tips.size() - 1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class TipPagerAdapter extends PagerAdapter {
        private final List<TipItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Each page is a new ImageView added to the container and also returned as its key;
         * isViewFromObject compares that key by identity, and destroyItem removes it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TipItem tip = items.get(position);
            ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.dialog_widget_item, container, false);
            imageView.setImageResource(tip.imageRes);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Copies the tips, so later changes to the caller's list do not reach the adapter until
         * setItems is called again.
         */
        public void setItems(List<TipItem> tips) {
            items.clear();
            items.addAll(tips);
            notifyDataSetChanged();
        }
    }

    /**
     * Pairs a title string resource with an image resource; the outer class reads both fields
     * directly.
     */
    private class TipItem {
        private int titleRes;
        private int imageRes;

        public TipItem(int titleRes, int imageRes) {
            this.titleRes = titleRes;
            this.imageRes = imageRes;
        }
    }
}

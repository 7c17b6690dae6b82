/*
 * Lets the user choose between two equalizer effect styles shown as zoomed pages in a ViewPager.
 * Two GuideEntity pages are built with ids 0 and 1, the one matching the stored style is marked
 * selected, and the pager opens on it. Tapping an icon marks that guide selected and updates the
 * visible pages directly. The start button stores the pager's current page as the style. Every
 * exit path sets RESULT_OK for the caller that started this screen for a result.
 */
package com.zenlelor.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import app.image.ImageLoader;
import app.ui.pager.ZoomPageTransformer;
import app.equalizer.EqualizerPreference;
import app.equalizer.SystemBarHelper;
import base.audio.equalizer.control.ToolbarHelper;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityEffectGuideIpad;
import com.zenlelor.library.entity.GuideEntity;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;
import com.prisario.music.view.viewpager.ViewPager;
import com.lb.library.ScreenUtil;
import com.lb.library.LayoutUtils;
import com.lb.library.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class ActivityEffectGuide extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private GuidePagerAdapter adapter;

    public static void start(Activity activity, int requestCode) {
        // Uses the tablet variant on pads; both are started for a result with the caller's request
        // code.
        Intent intent = ScreenUtil.isPad(activity) ? new Intent(activity, ActivityEffectGuideIpad.class) : new Intent(activity, ActivityEffectGuide.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        SystemBarHelper.applyStatusBarHeight(this, findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.equalizer_style);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_gift);
        ToolbarHelper.setup(toolbar);
        int selectedStyle = EqualizerPreference.getInstance().getEffectStyle();
        List<GuideEntity> styles = new ArrayList<>(2);
        // Ids equal page positions, so setCurrentItem(selectedStyle) opens on the stored style; a
        // stored value other than 0 or 1 leaves no guide selected, and findSelectedId then returns
        // 0.
        styles.add(new GuideEntity(0, R.drawable.effect_guide_default_icon_01, selectedStyle == 0));
        styles.add(new GuideEntity(1, R.drawable.effect_guide_default_icon_02, 1 == selectedStyle));

        adapter = new GuidePagerAdapter(getLayoutInflater(), styles);
        pager = rootView.findViewById(R.id.effect_guide_pager);
        updatePagerWidth(ScreenUtil.isPortrait(this));
        pager.addOnPageChangeListener(this);
        pager.setPageTransformer(false, new ZoomPageTransformer());
        pager.setAdapter(adapter);
        pager.setCurrentItem(selectedStyle);
        // forwards touches on the surrounding area to the pager
        rootView.findViewById(R.id.viewpager_parent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false while the pager is null, so the touch is not consumed.
                return pager != null && pager.onTouchEvent(event);
            }
        });
        rootView.findViewById(R.id.effect_guide_start).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_effect_guide;
    }

    private void updatePagerWidth(boolean portrait) {
        // Uses screen width in portrait and screen height otherwise, then takes two thirds with
        // integer division; a width of 1080 gives 720.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pager.getLayoutParams();
        int screenWidth = portrait ? ScreenUtil.getScreenWidth(this) : ScreenUtil.getScreenHeight(this);
        params.width = screenWidth * 2 / 3;
        pager.setLayoutParams(params);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position, boolean isScrolling) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.effect_guide_start) {
            int currentItem = pager.getCurrentItem();
            int selectedGuideId = adapter.findSelectedId();
            // Both branches give currentItem, so the stored style is the page on screen, not the
            // guide tapped; for example, page 1 with guide 0 tapped stores 1.
            int targetStyle = currentItem == selectedGuideId ? selectedGuideId : currentItem;
            EqualizerPreference.getInstance().setEffectStyle(targetStyle);
            onBackPressed();
        }
    }

    private class GuidePagerAdapter extends RecyclingPagerAdapter {

        List<GuideEntity> guides;
        LayoutInflater inflater;

        public GuidePagerAdapter(LayoutInflater layoutInflater, List<GuideEntity> guides) {
            this.inflater = layoutInflater;
            this.guides = guides;
        }

        @Override
        public int getCount() {
            return guides != null ? guides.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on a data change.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void populateHolder(RecyclingPagerAdapter.PageHolder holder) {
            ((GuideItemHolder) holder).bind(guides.get(holder.getPosition()));
        }

        @Override
        public RecyclingPagerAdapter.PageHolder createHolder(int position) {
            // Inflating with a null parent means the layout params of the XML root are not
            // applied.
            return new GuideItemHolder(inflater.inflate(R.layout.activity_effect_guide_item, null));
        }

        public int findSelectedId() {
            // Returns the id of the first selected guide, or 0 when none is selected.
            for (GuideEntity entity : adapter.guides) {
                if (entity.selected) {
                    return entity.id;
                }
            }
            return 0;
        }

        public void selectGuide(GuideEntity selectedEntity) {
            // Tapping the guide that is already selected changes nothing.
            if (selectedEntity.selected) {
                return;
            }
            for (GuideEntity guide : adapter.guides) {
                // Flags are set on every guide, so pages that are not active pick up the right
                // state when bound again; the loop below only updates active holders.
                guide.selected = guide.equals(selectedEntity);
            }
            for (RecyclingPagerAdapter.PageHolder holder : getActiveHolders()) {
                GuideItemHolder item = (GuideItemHolder) holder;
                boolean isSelected = item.guideEntity.equals(selectedEntity);
                item.guideEntity.selected = isSelected;
                item.iconView.setSelected(isSelected);
                // The select marker is shown only on pages that are not selected.
                ViewHelper.setVisible(item.selectView, !isSelected);
            }
        }
    }

    private class GuideItemHolder extends RecyclingPagerAdapter.PageHolder implements View.OnClickListener {

        ImageView iconView;
        View selectView;
        GuideEntity guideEntity;

        public GuideItemHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.effect_guide_item_icon);
            selectView = view.findViewById(R.id.effect_guide_item_select);
            iconView.setOnClickListener(this);
        }

        public void bind(GuideEntity guideEntity) {
            this.guideEntity = guideEntity;
            // The icon is loaded with 9dp rounded corners.
            ImageLoader.loadRounded(iconView, guideEntity.iconRes, LayoutUtils.dpToPx(ActivityEffectGuide.this, 9.0f));
            iconView.setSelected(guideEntity.selected);
            ViewHelper.setVisible(selectView, !guideEntity.selected);
        }

        @Override
        public void onClick(View v) {
            adapter.selectGuide(guideEntity);
        }
    }
}

/*
 * Builds the main screen: a toolbar holding a custom title view (menu button, gift wall, on/off
 * toggle and tab strip) above a three-page pager of bass, volume and visualizer fragments, plus a
 * control fragment in its own container. Page changes reach onPageSelected, which stores the index
 * in EqualizerPreference and calls updatePageState. updatePageState picks which title control to
 * show and which page keeps its FFT listener. The toggle sends user changes to EffectManager2, and
 * BooleanValue events set it back from the effect state. Theme events rebuild the tab icons, and
 * tab selection changes re-tint them.
 */
package com.zenlelor.library.activity.fragment;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.content.res.AppCompatResources;

import music.equalizer.control.EffectManager2;
import music.equalizer.model.BooleanValue;
import org.greenrobot.eventbus.Subscribe;
import app.adapter.TabPagerAdapter;
import app.holder.ModelHolder;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.equalizer.EqualizerPreference;
import app.equalizer.ViewUtils;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.activity.base.BaseFragment;
import com.zenlelor.library.view.AppWallView;
import com.zenlelor.library.view.SelectBox;
import com.google.android.material.tabs.TabLayout;
import com.lb.library.ScreenUtil;
import com.lb.library.LayoutUtils;
import com.lb.library.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class LibraryFragment extends BaseFragment implements SelectBox.OnSelectChangedListener, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    private AppWallView giftView;
    private SelectBox titleToggle;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * The gift wall replaces the toggle only on page 0 with effect style 0. For example, page 0
     * with style 1, or page 1 with any style, shows the toggle and hides the gift wall.
     */
    private void updateControlVisibility(int index) {
        boolean isGiftWall = true;
        int effectStyle = EqualizerPreference.getInstance().getEffectStyle();
        if (index != 0 || effectStyle != 0)
            isGiftWall = false;

        ViewHelper.setVisible(titleToggle, !isGiftWall);
        ViewHelper.setVisible(giftView, isGiftWall);
    }

    /**
     * Positions 0 and 1 get the equalizer and volume icons. Position 2, and any other value, keeps
     * the visualizer icon set as the default.
     */
    private Drawable getTabIcon(int position) {
        int iconId = R.drawable.vector_tab_visualizer;

        switch (position) {
            case 0:
                iconId = R.drawable.vector_tab_equalizer;
                break;

            case 1:
                iconId = R.drawable.vector_tab_volume;
                break;

            case 2:
                break;
        }
        return AppCompatResources.getDrawable(baseActivity, iconId);
    }

    /**
     * Only the visible page keeps its FFT listener registered: bass only on index 0 and volume
     * only on index 1. The instanceof checks cover a page
     * that is not created yet or returns null.
     */
    private void updatePageState(int index) {
        updateControlVisibility(index);

        BaseFragment fragment = getPageFragment(0);
        if (fragment instanceof BassFragment) {
            ((BassFragment) fragment).registerFftListener(index == 0);
        }

        fragment = getPageFragment(1);
        if (fragment instanceof VolumeFragment) {
            ((VolumeFragment) fragment).registerFftListener(index == 1);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_library;
    }


    /**
     * Runs once per created view. tabLayout must be assigned before setTabTopPadding and
     * setupWithViewPager use it, and the pager needs its adapter before the tabs are linked to it.
     */
    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {

        Toolbar toolbar = view.findViewById(R.id.library_toolbar);
        View titleView = inflater.inflate(R.layout.layout_title_view, null);

        // The title view fills the toolbar width. The zero insets below stop the toolbar from
        // indenting it.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        toolbar.addView(titleView, params);
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetStartWithNavigation(0);

        giftView = titleView.findViewById(R.id.title_gift);

        titleToggle = titleView.findViewById(R.id.title_toggle);
        titleToggle.setOnSelectChangedListener(this);

        // The menu button assumes the host activity is an EqualizerActivity, and the cast fails
        // with any other host.
        titleView.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EqualizerActivity) baseActivity).openMenu();
            }
        });

        tabLayout = titleView.findViewById(R.id.title_tab);

        // On large screens the tabs wrap their content, are centred and scroll. Otherwise they
        // fill the width and stay fixed.
        if (ViewUtils.isLargeScreen(baseActivity)) {
            tabLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL_HORIZONTAL));
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        setTabTopPadding(ScreenUtil.isLandscape(baseActivity));

        List<BaseFragment> tabs = new ArrayList<>(3);
        tabs.add(new BassFragment());
        tabs.add(new VolumeFragment());
        tabs.add(new VisualizerFragment());
        viewPager = view.findViewById(R.id.library_pager);
        // A limit of 2 with three pages keeps every page alive, so getPageFragment can find pages
        // 0 and 1 from whichever page is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);

        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabs, null));
        // Linking the tabs to the pager creates one tab per adapter page. The listener added next
        // re-tints their icons on each selection change.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        // The control fragment is only added while the fragment has a host.
        // commitAllowingStateLoss lets the transaction go through even after the state has been
        // saved.
        if (getHost() != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.library_control_container, ControlFragment.newInstance(), ControlFragment.class.getSimpleName());
            transaction.commitAllowingStateLoss();
        }

        // Restores the saved tab once the pager is laid out. Moving to a different index fires
        // onPageSelected, which stores it and calls updatePageState. If the saved index is already
        // current, no callback fires, so updatePageState is called directly.
        ViewHelper.runAfterLayout(viewPager, new Runnable() {

            @Override
            public void run() {
                int index = EqualizerPreference.getInstance().getTabIndex();
                if (index != LibraryFragment.this.viewPager.getCurrentItem()) {
                    LibraryFragment.this.viewPager.setCurrentItem(index, false);
                } else {
                    LibraryFragment.this.updatePageState(index);
                }
            }
        });
        // Sets the toggle from the current effect state through the same handler the BooleanValue
        // event uses.
        onEqualizerStateChanged(BooleanValue.create(EffectManager2.getInstance().isEnabled()));
    }


    /**
     * Re-applies the title control for the current page and asks the bass page to refresh. The
     * cast assumes page 0, when present, is a BassFragment.
     */
    public void refresh() {
        updateControlVisibility(viewPager.getCurrentItem());
        BassFragment fragment = (BassFragment) getPageFragment(0);

        if (null != fragment)
            fragment.updateEffectVisibility();
    }

    /**
     * Lets a child view stop the pager from taking over a touch gesture. Does nothing before the
     * pager exists.
     */
    public void setDisallowIntercept(boolean disallow) {
        if (viewPager != null) {
            viewPager.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Finds a page by the tag the pager adapter gives it, built from the pager id and the
     * adapter's item id. Returns null without a host, before initViews, with another adapter type,
     * or when no fragment has that tag yet.
     */
    public BaseFragment getPageFragment(int index) {
        if (getHost() != null && viewPager != null && viewPager.getAdapter() instanceof FragmentPagerAdapter) {
            // tag under which the pager adapter adds its page fragments
            return (BaseFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + ((FragmentPagerAdapter) viewPager.getAdapter()).getItemId(index));
        }
        return null;
    }

    /**
     * Only changes reported with isAnimation set are sent to EffectManager2. Others leave the
     * effect as it is.
     */
    @Override
    public void onSelectChanged(SelectBox selectBox, boolean isAnimation, boolean isSelected) {
        if (isAnimation) {
            EffectManager2.getInstance().setEnabled(isSelected, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only in landscape do the tabs get 48dp of top padding.
        setTabTopPadding(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * 48dp is turned into pixels for the current density. Passing false gives no top padding.
     */
    private void setTabTopPadding(boolean isTop) {
        ViewUtils.adjustTabPadding(tabLayout, isTop ? LayoutUtils.dpToPx(baseActivity, 48.0f) : 0);
    }

    @Override
    public void onDestroyView() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        super.onDestroyView();
    }

    /**
     * The null check covers events that arrive before initViews has set the toggle.
     */
    @Subscribe
    public void onEqualizerStateChanged(BooleanValue value) {
        if (titleToggle != null) {
            titleToggle.setSelected(value.getValue());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * Storing the index here is what lets the restore step in initViews reopen this page next
     * time.
     */
    @Override
    public void onPageSelected(int position)
    {
        EqualizerPreference.getInstance().setTabIndex(position);
        updatePageState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {
    }

    /**
     * Both selection and unselection re-tint, because tintTabIcon picks the colour from the tab's
     * current selected state.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        tintTabIcon(tab, ThemeManager.getInstance().getTheme());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {
        tintTabIcon(tab, ThemeManager.getInstance().getTheme());
    }

    /**
     * Selected tabs take the theme's main colour and the others a fixed translucent white. Tabs
     * without an icon are left as they are.
     */
    private void tintTabIcon(TabLayout.Tab tab, Theme theme)
    {
        Drawable drawable = tab.getIcon();
        if (drawable != null) {
            Drawable tintDrawable = DrawableCompat.wrap(drawable);
            int color;
            if (tab.isSelected()) {
                color = theme.getMainColor();
            } else {
                // half-transparent white
                color = 0x80FFFFFF;
            }
            DrawableCompat.setTintList(tintDrawable, ColorStateList.valueOf(color));
        }
    }

    /**
     * Replaces each tab's text with its position icon and tints it. The indicator also takes the
     * theme's main colour. Does nothing before tabLayout exists.
     */
    @Override
    @Subscribe
    public void onThemeChange(ModelHolder modelHolder) {
        super.onThemeChange(modelHolder);
        Theme theme = modelHolder.getModel();

        if (null != tabLayout) {
            tabLayout.setSelectedTabIndicatorColor(theme.getMainColor());
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                final TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setText("");
                    tab.setIcon(getTabIcon(i));
                    tintTabIcon(tab, theme);
                }
            }
        }
    }
}

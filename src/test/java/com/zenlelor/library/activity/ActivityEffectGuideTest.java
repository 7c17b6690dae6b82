/*
 * Checks the effect-style guide, a pager of style pages. Tapping a page's preview picks that page,
 * and the start button saves the picked style and finishes with RESULT_OK. Reopening the guide
 * starts on the saved style, and Back also answers RESULT_OK without changing it. reset clears the
 * singletons and the event bus so that each new activity reads preferences from storage.
 */
package com.zenlelor.library.activity;

import static music.audio.bass.booster.equalizer.TestSupport.clearEventBus;
import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.equalizer.EqualizerPreference;
import app.theme.ThemeManager;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;
import com.prisario.music.view.viewpager.ViewPager;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;

/** The effect-style guide saves the style on screen and always answers RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class ActivityEffectGuideTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Cleared before each test so the preference and effect singletons reload from the
        // preference file.
        clearInstances(EqualizerPreference.class, EqualizerSupport.class, ThemeManager.class, EffectManager2.class);
        clearEventBus();
    }

    @Test
    public void startSavesTheStyleOnScreen() {
        ActivityEffectGuide activity = Robolectric.buildActivity(ActivityEffectGuide.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.effect_guide_pager);
        assertEquals(0, pager.getCurrentItem());
        // The select marker is hidden on the chosen page and shown on the others; page 0 starts as
        // the chosen one.
        assertEquals(View.GONE, page(pager, 0).findViewById(R.id.effect_guide_item_select).getVisibility());

        // swipe to the compact style and tap its preview
        pager.setCurrentItem(1);
        // Runs the page-change work before the new page is touched.
        idle(500);
        page(pager, 1).findViewById(R.id.effect_guide_item_icon).performClick();
        // After the tap, page 1 is the chosen page: its icon is selected, its marker is hidden and
        // page 0's marker is shown.
        assertTrue(page(pager, 1).findViewById(R.id.effect_guide_item_icon).isSelected());
        assertEquals(View.GONE, page(pager, 1).findViewById(R.id.effect_guide_item_select).getVisibility());
        assertEquals(View.VISIBLE, page(pager, 0).findViewById(R.id.effect_guide_item_select).getVisibility());

        activity.findViewById(R.id.effect_guide_start).performClick();
        // Read straight from the equalizer_preference file, so the value was written, not only
        // held in memory.
        assertEquals(1, app.getSharedPreferences("equalizer_preference", 0).getInt("preference_effect_style", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // the guide reopens on the saved style; a tapped preview counts only while it is on screen,
        // and Back answers RESULT_OK too
        activity = Robolectric.buildActivity(ActivityEffectGuide.class).setup().get();
        pager = activity.findViewById(R.id.effect_guide_pager);
        // Opens on page 1 from the saved style.
        assertEquals(1, pager.getCurrentItem());
        // Page 0 is tapped while page 1 is on screen, and style 1 is still what gets saved.
        page(pager, 0).findViewById(R.id.effect_guide_item_icon).performClick();
        activity.findViewById(R.id.effect_guide_start).performClick();
        assertEquals(1, EqualizerPreference.getInstance().getEffectStyle());
        activity = Robolectric.buildActivity(ActivityEffectGuide.class).setup().get();
        // Back without a choice still reports RESULT_OK and keeps style 1.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, EqualizerPreference.getInstance().getEffectStyle());
    }

    /**
     * Pager children are not ordered by position, so the page is matched by the position in its
     * PageHolder tag; throws if that page is not attached.
     */
    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getTag() instanceof RecyclingPagerAdapter.PageHolder
                    && ((RecyclingPagerAdapter.PageHolder) child.getTag()).getPosition() == position) {
                return child;
            }
        }
        throw new AssertionError("no page " + position);
    }
}

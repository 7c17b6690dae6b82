/*
 * Checks the title bar of the main screen. It covers three tabs shown as icons only, a gift button
 * that opens the app wall and shows no badge when there are no gifts, and a master switch that
 * toggles the effect. On page 0 the gift shows with effect style 0, and the switch shows with
 * style 1. The test starts from tab 0, style 0 and the effect off. The drawer then opens from the
 * left title button, and the style guide result is fed back by hand.
 */
package com.zenlelor.library.activity.fragment;

import static music.audio.bass.booster.equalizer.TestSupport.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.equalizer.EqualizerPreference;
import com.prisario.appwall.display.GiftActivity;
import com.zenlelor.library.activity.EqualizerActivity;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;

/** Tab bar and master switch; the gift (app wall, no gifts). */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {

    @Test
    public void tabsMasterSwitchGiftAndMenu() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EqualizerPreference.getInstance().setFirstPermissions(false);
        EqualizerPreference.getInstance().setTabIndex(0);
        EqualizerPreference.getInstance().setEffectStyle(0);
        EffectManager2.getInstance().setEnabled(false, true);
        EqualizerActivity main = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        // 500 ms lets the tabs and title views settle before the checks.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        TabLayout tabs = main.findViewById(R.id.title_tab);
        View gift = main.findViewById(R.id.title_gift);
        View toggle = main.findViewById(R.id.title_toggle);
        assertEquals(3, tabs.getTabCount());
        assertEquals("icons only", "", tabs.getTabAt(1).getText().toString());
        assertNotNull(tabs.getTabAt(1).getIcon());
        // On tab 0 with style 0, the gift is shown and the master switch is hidden.
        assertTrue(gift.isShown());
        assertFalse(toggle.isShown());
        assertFalse("no gifts, no badge", main.findViewById(R.id.main_gift_count).isShown());

        gift.performClick();
        assertEquals(GiftActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Selecting tab 1 saves index 1 and puts the switch in place of the gift.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, EqualizerPreference.getInstance().getTabIndex());
        assertFalse(gift.isShown());
        assertTrue(toggle.isShown());

        // Each tap flips the effect: first on, then off again.
        toggle.performClick();
        assertTrue(EffectManager2.getInstance().isEnabled());
        toggle.performClick();
        assertFalse(EffectManager2.getInstance().isEnabled());

        main.findViewById(R.id.title_left).performClick();
        frames(main, 1000);
        assertTrue(main.getDrawerLayout().isDrawerOpen(Gravity.START));

        // back from the effect-style guide (drawer, request 103) with style 1: page 0 shows the switch, not the gift
        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(gift.isShown());
        // The style is changed before the result comes back, so the page reads style 1 when it
        // handles the result.
        EqualizerPreference.getInstance().setEffectStyle(1);
        main.findViewById(R.id.sliding_equalizer_style).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The OK result is delivered to the activity for the intent the drawer item just started.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertFalse(gift.isShown());
        assertTrue(toggle.isShown());
    }
}

/*
 * Checks the widget gallery: tapping a preview either asks the launcher to pin that widget or
 * opens the add-widget tips dialog. reset clears the singletons, the event bus and the click
 * throttle before each test, so no state carries over between tests. item lays out the list at a
 * fixed size and returns the row at an adapter position. Position 0 is the 1x1 preview and
 * position 1 the 4x1 preview, as the id counts below show. The first test follows the pin path.
 * The second test takes the dialog path twice and then pages through its tips.
 */
package com.zenlelor.library.activity;

import static music.audio.bass.booster.equalizer.TestSupport.clearEventBus;
import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.idle;
import static music.audio.bass.booster.equalizer.TestSupport.resetClickThrottle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import app.dialog.WidgetDialog;
import app.equalizer.EqualizerPreference;
import app.theme.ThemeManager;
import com.zenlelor.library.widget.Widget1x1;
import com.zenlelor.library.widget.Widget4x1;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;

/** The widget gallery (launcher pin request) and the add-widget tips it falls back to. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWidgetTest {

    /**
     * JUnit makes a new instance for each test, so this is read again for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        clearInstances(EqualizerPreference.class, EqualizerSupport.class, ThemeManager.class, EffectManager2.class);
        clearEventBus();
        // Without this, a click made soon after an earlier one could be dropped; the second test
        // resets it again before its second tap.
        resetClickThrottle();
    }

    @Test
    public void tappingAPreviewAsksTheLauncherToPinThatWidget() {
        // With pinning on for the shadow manager, a tap takes the pin-request path and not the
        // tips dialog.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        ActivityWidget activity = Robolectric.buildActivity(ActivityWidget.class).setup().get();

        item(activity, 1).performClick();
        idle(100);

        // the launcher placed the 4x1 widget and its callback reached the screen's receiver
        assertEquals(1, AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, Widget4x1.class)).length);
        assertEquals(app.getString(R.string.dlg_add_widget_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void withoutPinningTheTipsDialogPagesThroughFourTips() {
        // a launcher without pin support, then a maker whose launchers are known not to pin
        ActivityWidget activity = Robolectric.buildActivity(ActivityWidget.class).setup().get();
        // With no pin support, the tap adds a WidgetDialog as the first fragment.
        item(activity, 0).performClick();
        idle(100);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof WidgetDialog);
        ((WidgetDialog) activity.getSupportFragmentManager().getFragments().get(0)).dismiss();
        // 600 ms lets the dismissal finish before the next tap looks for a new dialog.
        idle(600);

        // With this manufacturer set, the screen still shows the tips even though pinning is now
        // supported, so no 1x1 id appears.
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        resetClickThrottle();
        item(activity, 0).performClick();
        idle(100);
        assertEquals(0, AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, Widget1x1.class)).length);
        WidgetDialog dialog = (WidgetDialog) activity.getSupportFragmentManager().getFragments().get(0);
        View root = dialog.getView();
        assertNotNull(root);
        TextView tip = root.findViewById(R.id.tips);
        View left = root.findViewById(R.id.dialog_widget_left);
        View right = root.findViewById(R.id.dialog_widget_right);
        ViewPager pager = root.findViewById(R.id.dialog_widget_pager);

        // The dialog opens on the first tip with the left arrow disabled.
        assertEquals(app.getString(R.string.dlg_add_widget_tips_1), tip.getText().toString());
        assertFalse(left.isEnabled());
        // Four taps on right, but only three forward steps exist (0 to 3), so the pager ends at
        // index 3 and does not go past the last tip.
        for (int i = 0; i < 4; i++) {
            right.performClick();
            idle(10);
        }
        assertEquals(3, pager.getCurrentItem());
        assertEquals(app.getString(R.string.dlg_add_widget_tips_4), tip.getText().toString());
        assertFalse(right.isEnabled());
        // The indicator dot at the pager's index is the selected one.
        assertTrue(((android.view.ViewGroup) root.findViewById(R.id.dialog_widget_indicator)).getChildAt(3).isSelected());
        // One step back shows tip 3 and enables the right arrow again.
        left.performClick();
        idle(10);
        assertEquals(app.getString(R.string.dlg_add_widget_tips_3), tip.getText().toString());
        assertTrue(right.isEnabled());
    }

    private static View item(ActivityWidget activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Robolectric does no layout pass by itself; without one the list binds no holders,
        // findViewHolderForAdapterPosition returns null and .itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

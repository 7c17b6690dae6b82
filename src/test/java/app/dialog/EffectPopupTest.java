/*
 * Exercises the compact effect row, which setUp turns on by setting effect style 1 before any
 * activity exists. The test opens the popup list from the effect name, picks Rock, and checks the
 * name label and the band gains. It then reopens the list from the arrow and long-presses
 * Acoustic, which must open the edit dialog without changing the current effect. Finally it
 * destroys the activity, calls newProcess and builds a new one to check that Rock and its gains
 * are still there.
 */
package app.dialog;

import static music.audio.bass.booster.equalizer.TestSupport.assertGains;
import static music.audio.bass.booster.equalizer.TestSupport.newProcess;
import static music.audio.bass.booster.equalizer.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.equalizer.EqualizerPreference;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;

/** The effect picker of the compact effect row (effect style 1). */
@RunWith(RobolectricTestRunner.class)
public class EffectPopupTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        newProcess();
        // Set after newProcess and before any activity is built, so the activity reads style 1
        // when it lays out its effect row.
        EqualizerPreference.getInstance().setEffectStyle(1);
    }

    @Test
    public void pickedEffectIsAppliedAndKeptAfterRestartLongPressOpensEditor() throws Exception {
        ActivityController<EqualizerActivity> controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        EqualizerActivity activity = controller.get();
        settle();
        String rock = activity.getString(R.string.effect_Rock);
        String acoustic = activity.getString(R.string.effect_Acoustic);

        activity.findViewById(R.id.toggle_effect_name).performClick();
        settle();
        // The popup is read as the latest one the application shadow recorded, and its content
        // view is the ListView of effects.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        row((ListView) popup.getContentView(), rock).performClick();
        settle();
        // Picking a row also closes the popup.
        assertFalse(popup.isShowing());
        Effect current = EffectManager2.getInstance().getCurrentEffect();
        assertEquals(rock, current.getName());
        assertEquals(rock, ((TextView) activity.findViewById(R.id.toggle_effect_name)).getText().toString());
        // Cloned so the expected gains compared after the restart cannot change if the current
        // effect's own array is later altered.
        int[] bands = current.getBandValues().clone();
        assertGains(bands);

        // The arrow opens the same list as the name, so a fresh popup is fetched.
        activity.findViewById(R.id.toggle_effect_arrow).performClick();
        settle();
        popup = shadowOf(app).getLatestPopupWindow();
        row((ListView) popup.getContentView(), acoustic).performLongClick();
        settle();
        assertFalse(popup.isShowing());
        EffectEditDialog dialog = null;
        // Walks every fragment and keeps the last EffectEditDialog found, leaving null when the
        // long press opened none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EffectEditDialog) {
                dialog = (EffectEditDialog) fragment;
            }
        }
        assertNotNull(dialog);
        assertEquals(acoustic, ((TextView) dialog.getView().findViewById(R.id.dialog_edittext)).getText().toString());
        // The long press only opens the editor; Rock stays the current effect.
        assertEquals(rock, EffectManager2.getInstance().getCurrentEffect().getName());

        // The first activity is torn down fully before newProcess, so the second one cannot reuse
        // its state; the second controller is not kept.
        controller.pause().stop().destroy();
        newProcess();
        Robolectric.buildActivity(EqualizerActivity.class).setup();
        settle();
        assertEquals(rock, EffectManager2.getInstance().getCurrentEffect().getName());
        assertGains(bands);
    }

    /**
     * Scans only the attached children, so the named effect must be among the rows the popup has
     * laid out, else an AssertionError is thrown.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.effect_item_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(name + " not shown");
    }
}

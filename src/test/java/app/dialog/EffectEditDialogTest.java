/*
 * Drives the main screen's effect-chip row through a full save, rename and delete cycle, and
 * through the edit dialog's refusals, checking both the dialog's fields and what
 * EffectDatabaseManager holds afterwards. setUp grants the record-audio permission and calls
 * newProcess before building the activity, so each test starts from what newProcess leaves. The
 * helpers chain: chip finds a chip by its shown name and scrolls to it, dialog finds the
 * EffectEditDialog fragment, and edit and click reach into that fragment's view, so edit and click
 * work only after a chip tap has opened the dialog.
 */
package app.dialog;

import static music.audio.bass.booster.equalizer.TestSupport.findText;
import static music.audio.bass.booster.equalizer.TestSupport.fragment;
import static music.audio.bass.booster.equalizer.TestSupport.newProcess;
import static music.audio.bass.booster.equalizer.TestSupport.resetClickThrottle;
import static music.audio.bass.booster.equalizer.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.SeekBarEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import audio.equalizer.storage.EffectDatabaseManager;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;

/** Save, rename and delete an effect from the effect chips (effect style 0). */
@RunWith(RobolectricTestRunner.class)
public class EffectEditDialogTest {

    private Application app;
    private EqualizerActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the activity starts with the permission already
        // held and no prompt has to be answered.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        newProcess();
        activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        settle();
    }

    @Test
    public void savedRenamedAndDeletedEffectIsKeptInTheDatabase() throws Exception {
        // The 750 given to the first band slider is checked later as band 0 of the saved effect.
        RecyclerView sliders = activity.findViewById(R.id.bass_equalizer_recycler);
        ((SeekBarEffect) sliders.getChildAt(0).findViewById(R.id.equalizer_item_seekbar)).updateProgress(750, true);
        settle();
        String userDefined = activity.getString(R.string.zenlelor_effect_user_defined);
        chip(userDefined).performClick(); // the selected user-defined chip opens "save"
        settle();
        // The proposed name is the new-effect string plus " 1", and the dialog's text field must
        // already hold it before rename is pressed.
        String name = activity.getString(R.string.zenlelor_new_effect) + " 1";
        assertEquals(name, edit().getText().toString());
        click(R.id.dialog_button_rename);
        settle();
        // stored throws an AssertionError if no effect has this name, so this line also proves the
        // save reached the database.
        Effect saved = stored(name);
        assertFalse(saved.isPreset());
        assertEquals(750, saved.getBandValue(0));
        // Saving also makes the new effect the current one, not only a stored row.
        assertEquals(name, EffectManager2.getInstance().getCurrentEffect().getName());

        chip(name).performClick(); // the selected saved chip opens "edit"
        settle();
        edit().setText("Mine");
        click(R.id.dialog_button_rename);
        settle();
        // Renaming keeps the same row: the effect found under the new name must have the id it was
        // saved with.
        assertEquals(saved.getId(), stored("Mine").getId());

        chip("Mine").performClick();
        settle();
        // Delete opens a confirmation dialog, and its button is found by the delete text in the
        // latest dialog's decor view.
        click(R.id.dialog_button_delete);
        settle();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.delete)).performClick();
        settle();
        // Scans the same getEffects(1) query that stored uses, so the deleted id must be gone from
        // every effect it returns.
        for (Effect effect : new EffectDatabaseManager().getEffects(1)) {
            assertFalse(effect.getId() == saved.getId());
        }
        // Once the current effect is deleted, the current effect falls back to Normal.
        assertEquals(activity.getString(R.string.effect_Normal), EffectManager2.getInstance().getCurrentEffect().getName());
    }

    @Test
    public void emptyOrTakenNameIsRefusedAndDefaultEffectsCannotBeDeleted() throws Exception {
        String userDefined = activity.getString(R.string.zenlelor_effect_user_defined);
        // No slider moved in this test, so the first tap only selects the user-defined chip and
        // the second tap opens the save dialog.
        chip(userDefined).performClick();
        settle();
        chip(userDefined).performClick();
        settle();
        // Taken before both refused attempts and compared afterwards, which proves neither attempt
        // added a row.
        int count = new EffectDatabaseManager().getEffects(1).size();
        edit().setText("  ");
        click(R.id.dialog_button_rename);
        // Asserted with no settle after the click, so the refusal toast for a name of only spaces
        // appears during the click itself.
        assertEquals(activity.getString(R.string.zenlelor_edit_input_error), ShadowToast.getTextOfLatestToast());
        // A name a preset already uses is refused with the name-exists toast, and the dialog stays
        // open for another try.
        edit().setText(activity.getString(R.string.effect_Rock));
        click(R.id.dialog_button_rename);
        settle();
        assertEquals(activity.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isVisible());
        assertEquals(count, new EffectDatabaseManager().getEffects(1).size());
        // Cancel closes this dialog before a Normal chip tap opens the next one.
        click(R.id.dialog_button_cancel);
        settle();

        String normal = activity.getString(R.string.effect_Normal);
        chip(normal).performClick();
        settle();
        // As above, the first tap selects Normal and the second opens its editor with the preset's
        // name filled in.
        chip(normal).performClick();
        settle();
        assertEquals(normal, edit().getText().toString());
        // A default effect gets the editor without a delete button.
        assertEquals(View.GONE, dialog().getView().findViewById(R.id.dialog_button_delete).getVisibility());
    }

    /**
     * Matches against getName(activity), the name as shown on the chip, and throws when no listed
     * effect has it.
     */
    private View chip(String name) throws Exception {
        // Without this reset, the chip taps that follow one another in a test would fall inside
        // the 500 ms window and be dropped.
        resetClickThrottle(); // chip taps closer than 500 ms (wall clock) are dropped
        RecyclerView chips = activity.findViewById(R.id.bass_effect_recycler);
        List<Effect> effects = EffectManager2.getInstance().getEffects();
        for (int i = 0; i < effects.size(); i++) {
            if (name.equals(effects.get(i).getName(activity))) {
                // findViewHolderForAdapterPosition only returns a holder for a row that is laid
                // out, so the scroll and the settle must come before it.
                chips.scrollToPosition(i); // the user swipes the chip into view
                settle();
                return chips.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_effect_view);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private EffectEditDialog dialog() {
        // Throws rather than returning null, so a missing dialog fails with a clear message
        // instead of a NullPointerException in edit or click.
        EffectEditDialog dialog = fragment(activity, EffectEditDialog.class);
        if (dialog == null) {
            throw new AssertionError("no edit dialog");
        }
        return dialog;
    }

    private EditText edit() {
        return dialog().getView().findViewById(R.id.dialog_edittext);
    }

    private void click(int id) {
        dialog().getView().findViewById(id).performClick();
    }

    /**
     * Compares against getName() without a context, the stored name, unlike chip, which uses the
     * shown name.
     */
    private static Effect stored(String name) {
        for (Effect effect : new EffectDatabaseManager().getEffects(1)) {
            if (name.equals(effect.getName())) {
                return effect;
            }
        }
        throw new AssertionError(name + " not stored");
    }
}

package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.concurrent.ThreadPool;
import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.view.SeekBarEffect;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.equalizer.ClickThrottle;
import app.equalizer.EqualizerPreference;
import audio.effect.BassBoostEffect;
import audio.effect.EqualizerEffect;
import audio.effect.VirtualizerEffect;
import audio.equalizer.effect.EqualizerBackend;
import audio.equalizer.storage.EffectDatabaseManager;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;

/** J08: save, rename and delete an effect from the effect chips (effect style 0). */
@RunWith(RobolectricTestRunner.class)
public class EffectEditDialogTest {

    private Application app;
    private EqualizerActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        newProcess();
        activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        settle();
    }

    @Test
    public void savedRenamedAndDeletedEffectIsKeptInTheDatabase() throws Exception {
        RecyclerView sliders = activity.findViewById(R.id.bass_equalizer_recycler);
        ((SeekBarEffect) sliders.getChildAt(0).findViewById(R.id.equalizer_item_seekbar)).updateProgress(750, true);
        settle();
        String userDefined = activity.getString(R.string.zenlelor_effect_user_defined);
        chip(userDefined).performClick(); // the selected user-defined chip opens "save"
        settle();
        String name = activity.getString(R.string.zenlelor_new_effect) + " 1";
        assertEquals(name, edit().getText().toString());
        click(R.id.dialog_button_rename);
        settle();
        Effect saved = stored(name);
        assertFalse(saved.isPreset());
        assertEquals(750, saved.getBandValue(0));
        assertEquals(name, EffectManager2.getInstance().getCurrentEffect().getName());

        chip(name).performClick(); // the selected saved chip opens "edit"
        settle();
        edit().setText("Mine");
        click(R.id.dialog_button_rename);
        settle();
        assertEquals(saved.getId(), stored("Mine").getId());

        chip("Mine").performClick();
        settle();
        click(R.id.dialog_button_delete);
        settle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.delete)).performClick();
        settle();
        for (Effect effect : new EffectDatabaseManager().getEffects(1)) {
            assertFalse(effect.getId() == saved.getId());
        }
        assertEquals(activity.getString(R.string.effect_Normal), EffectManager2.getInstance().getCurrentEffect().getName());
    }

    @Test
    public void emptyOrTakenNameIsRefusedAndDefaultEffectsCannotBeDeleted() throws Exception {
        String userDefined = activity.getString(R.string.zenlelor_effect_user_defined);
        chip(userDefined).performClick();
        settle();
        chip(userDefined).performClick();
        settle();
        int count = new EffectDatabaseManager().getEffects(1).size();
        edit().setText("  ");
        click(R.id.dialog_button_rename);
        assertEquals(activity.getString(R.string.zenlelor_edit_input_error), ShadowToast.getTextOfLatestToast());
        edit().setText(activity.getString(R.string.effect_Rock));
        click(R.id.dialog_button_rename);
        settle();
        assertEquals(activity.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isVisible());
        assertEquals(count, new EffectDatabaseManager().getEffects(1).size());
        click(R.id.dialog_button_cancel);
        settle();

        String normal = activity.getString(R.string.effect_Normal);
        chip(normal).performClick();
        settle();
        chip(normal).performClick();
        settle();
        assertEquals(normal, edit().getText().toString());
        assertEquals(View.GONE, dialog().getView().findViewById(R.id.dialog_button_delete).getVisibility());
    }

    private View chip(String name) throws Exception {
        set(ClickThrottle.class, "lastClickTime", 0L); // chip taps closer than 500 ms (wall clock) are dropped
        RecyclerView chips = activity.findViewById(R.id.bass_effect_recycler);
        List<Effect> effects = EffectManager2.getInstance().getEffects();
        for (int i = 0; i < effects.size(); i++) {
            if (name.equals(effects.get(i).getName(activity))) {
                chips.scrollToPosition(i); // the user swipes the chip into view
                settle();
                return chips.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_effect_view);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private EffectEditDialog dialog() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EffectEditDialog) {
                return (EffectEditDialog) fragment;
            }
        }
        throw new AssertionError("no edit dialog");
    }

    private EditText edit() {
        return dialog().getView().findViewById(R.id.dialog_edittext);
    }

    private void click(int id) {
        dialog().getView().findViewById(id).performClick();
    }

    private static Effect stored(String name) {
        for (Effect effect : new EffectDatabaseManager().getEffects(1)) {
            if (name.equals(effect.getName())) {
                return effect;
            }
        }
        throw new AssertionError(name + " not stored");
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            ThreadPool.getExecutor().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    // a new process: the app's singletons start empty and the effects hold nothing from before
    private static void newProcess() throws Exception {
        EffectManager2.getInstance().release();
        ThreadPool.getExecutor().submit(() -> { }).get();
        for (Class<?> type : new Class<?>[]{EffectManager2.class, EqualizerSupport.class, EqualizerPreference.class, EffectDatabaseManager.class}) {
            set(type, "instance", null);
        }
        set(EventBus.class, "defaultInstance", null);
        set(ClickThrottle.class, "lastClickTime", 0L);
        set(EqualizerEffect.class, "equalizer2", null);
        for (Class<?> type : new Class<?>[]{EqualizerEffect.class, BassBoostEffect.class, VirtualizerEffect.class}) {
            set(type, "enabled", false);
        }
        Arrays.fill(EqualizerBackend.bandLevels, 100);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

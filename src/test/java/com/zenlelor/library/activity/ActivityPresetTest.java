/*
 * Drags a preset by its handle in the preset list, then checks the new order both in the effect
 * manager and in a new EffectDatabaseManager. The effect list is loaded and settled before the
 * screen opens. The screen's rows start at the manager's second effect, and the drag swaps the
 * first two rows while index 0 stays in place.
 */
package com.zenlelor.library.activity;

import static music.audio.bass.booster.equalizer.TestSupport.clearEventBus;
import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.equalizer.entity.Effect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.equalizer.EqualizerPreference;
import audio.equalizer.storage.EffectDatabaseManager;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;

/** Presets reordered by dragging their handle; the order is kept in the effects database. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPresetTest {

    @Test
    public void draggedPresetOrderIsSavedAndTheCustomEffectStaysFirst() throws Exception {
        // Fresh singletons and event bus; init() loads the effects and settle lets that load
        // finish before the screen reads them.
        clearInstances(EffectManager2.class, EqualizerSupport.class, EqualizerPreference.class, EffectDatabaseManager.class);
        clearEventBus();
        EffectManager2.getInstance().init();
        settle();
        List<String> before = names(EffectManager2.getInstance().getEffects());
        ActivityPreset activity = Robolectric.buildActivity(ActivityPreset.class).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 shows the manager's second effect, so the effect at index 0 is not in this list.
        assertEquals(before.get(1), ((TextView) first.findViewById(R.id.preset_item_name)).getText().toString());

        // drag the first preset's handle down by one and a half rows
        View handle = first.findViewById(R.id.preset_item_menu);
        // The handle's centre in list coordinates: handle.getTop is relative to its row, so the
        // row's top is added.
        float x = handle.getLeft() + handle.getWidth() / 2f, y = first.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Fifteen moves of a tenth of a row each reach 1.5 rows down; each is 16 ms apart, with
        // the looper run so drag callbacks and animations keep up.
        for (int step = 1; step <= 15; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 16, MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() / 10f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Releases 1.5 rows below the press, which puts the dragged row past the second row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 1.5f * first.getHeight(), 0));
        settle();

        List<String> expected = new ArrayList<>(before);
        // Moves the effect at index 1 to index 2, so [A, B, C, ...] becomes [A, C, B, ...], with
        // index 0 untouched.
        expected.add(2, expected.remove(1));
        assertEquals(expected, names(EffectManager2.getInstance().getEffects()));
        // A new database manager reads the stored order directly rather than the manager's
        // in-memory list.
        assertEquals(expected, names(new EffectDatabaseManager().getEffects(EqualizerSupport.getEffectType())));
    }

    private static List<String> names(List<Effect> effects) {
        List<String> names = new ArrayList<>();
        for (Effect effect : effects) {
            names.add(effect.getName());
        }
        return names;
    }
}

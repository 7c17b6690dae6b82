/*
 * Keeps the in-memory list of equalizer effects in step with the database and with the live audio
 * bands. Database reads and writes run on the thread pool; their results come back through
 * TaskScheduler, where the list is changed and events are posted. The current selection is one
 * mutable Effect object whose contents are overwritten by copyFrom. Every change of selection ends
 * in applyEffect or postEffectUpdate, which post an EffectState on EventBus and refresh
 * EffectManager2. loadEffects must deliver its results before the methods that index the list by
 * position are used.
 */
package music.equalizer.control;

import android.util.Log;

import com.prisario.equalizer.entity.Effect;
import com.lb.library.ApplicationHelper;
import com.lb.library.CollectionUtil;
import com.lb.library.Logger;
import com.lb.library.ObjectUtils;
import com.lb.library.TaskScheduler;
import com.lb.library.concurrent.DelayedExecutor;
import com.lb.library.concurrent.ThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import music.audio.bass.booster.equalizer.R;
import audio.effect.EqualizerEffect;
import music.equalizer.model.EffectListEvent;
import music.equalizer.model.EffectState;
import audio.equalizer.storage.EffectDatabaseManager;
import org.greenrobot.eventbus.EventBus;

public class EffectManager {

    /**
     * Filled by onEffectsQueried. setBandValue and saveEffects treat entry 0 as the user-defined
     * entry, while loadEffects and removeEffect fall back to entry 1.
     */
    final List<Effect> effects;
    /**
     * Never replaced, only overwritten with copyFrom, so listeners holding this reference see
     * later changes. Because it is a separate object, editing its bands never alters a list entry.
     */
    final Effect currentEffect;

    public EffectManager() {
        this.effects = new ArrayList<>();
        this.currentEffect = new Effect();
        this.currentEffect.setName("");
    }

    // Finds a preset with the same band values; user-defined entries are skipped
    private Effect findEffectByBands(int[] bands) {
        // Entries are checked in list order and the first match wins. Arrays.equals also requires
        // equal lengths, so five values never match ten.
        for (Effect effect : effects) {
            if (effect.isUserDefined()) continue;
            if (Arrays.equals(effect.getBandValues(), bands)) {
                return effect;
            }
        }
        return null;
    }

    /**
     * isSystem, isEditable and statusType become the active, locked and position slots of
     * EffectState. The event is posted before EffectManager2 is refreshed.
     */
    private void postEffectUpdate(Effect effect, boolean isSystem, boolean isEditable, int statusType) {
        EventBus.getDefault().post(EffectState.create(effect, isSystem, isEditable, statusType));

        EffectManager2.getInstance().refreshNotification();

        EffectManager2.getInstance().updateState(false, true, false);
    }

    /**
     * Posts the live list rather than a copy.
     */
    final void postEffectList(List<Effect> list) {
        EventBus.getDefault().post(new EffectListEvent(list));
        EffectManager2.getInstance().updateState(false, true, false);
    }

    /**
     * Works on a copy, so later changes the caller makes to effect do not reach the stored entry.
     * The copy is marked as not a preset, with sort index 0, before it is inserted. Once the
     * insert returns, the copy is appended to the list and applied with reason 1.
     */
    public void addEffect(final Effect effect) {
        if (Logger.debug) {
            Log.e("BEffectHelper", "addEffect:" + effect.getName());
        }

        final Effect copy = effect.copy();

        copy.setPreset(false);

        copy.setSortIndex(0);

        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                EffectDatabaseManager.getInstance().insertEffect(copy);
                TaskScheduler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        effects.add(copy);
                        postEffectList(effects);
                        applyEffect(copy, 1);
                    }
                });
            }
        });
    }

    /**
     * Returns a snapshot, so callers can iterate it while background callbacks change the list.
     */
    public List<Effect> getEffects() {
        return new ArrayList<>(this.effects);
    }

    public Effect getCurrentEffect() {
        return currentEffect;
    }

    /**
     * Checks every entry, presets included, using ObjectUtils.equals on the name.
     */
    public boolean containsEffectName(String name) {
        for (Effect effect : effects) {
            if (ObjectUtils.equals(name, effect.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * indexOf returns -1 when the current effect is not in the list, which gives index 0. For
     * example, with 23 entries and the current one at 22, the next index is 23, which is past 22
     * and wraps to 0.
     */
    public void moveToNext() {
        if (Logger.debug) {
            Log.e("BEffectHelper", "moveToNext");
        }
        if (!effects.isEmpty()) {
            int currentIndex = effects.indexOf(currentEffect) + 1;
            if (currentIndex > effects.size() - 1) {
                currentIndex = 0;
            }
            applyEffect(effects.get(currentIndex), 0);
        }
    }

    /**
     * When the current effect is at 0 or is missing (-1 - 1 = -2), the index wraps to the last
     * entry. Reason 0 is used, as in moveToNext.
     */
    public void moveToPrevious() {
        if (Logger.debug) {
            Log.e("BEffectHelper", "moveToPrevious");
        }
        if (!effects.isEmpty()) {
            int currentIndex = effects.indexOf(currentEffect) - 1;

            if (currentIndex < 0) {
                currentIndex = effects.size() - 1;
            }
            applyEffect(effects.get(currentIndex), 0);
        }
    }

    /**
     * Reads the effects of the current type on a worker thread, chooses a selection, and hands
     * both to onEffectsQueried through TaskScheduler.
     */
    public void loadEffects() {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int groupId = EqualizerSupport.getEffectType();

                final ArrayList<Effect> dbEffects = EffectDatabaseManager.getInstance().getEffects(groupId);

                // An empty result ends the whole process instead of continuing with no effects.
                if (dbEffects.isEmpty()) {
                    System.exit(0);
                    return;
                }

                Effect selected = null;
                // a pending index is only used for type 0
                if (groupId == 0) {
                    // An in-range pending index wins. It is reset to -1 so it applies only once,
                    // and its id is saved as the selection for the group.
                    int pendingIndex = EqualizerSupport.getPendingEffectIndex();
                    if (pendingIndex >= 0 && pendingIndex < dbEffects.size()) {
                        selected = dbEffects.get(pendingIndex);
                        EqualizerSupport.setPendingEffectIndex(-1);
                        EqualizerSupport.setSelectedEffectId(groupId, selected.getId());
                    }
                }

                if (selected == null) {
                    // Next choice: the entry whose id matches the saved selection for this group.
                    int savedId = EqualizerSupport.getSelectedEffectId(groupId);
                    for (Effect effect : dbEffects) {
                        if (effect.getId() == savedId) {
                            selected = effect;
                            break;
                        }
                    }
                }

                if (selected == null) {
                    // Last resort: entry 1, which requires at least two rows. Its id is stored, so
                    // the next load finds it through the saved id.
                    selected = dbEffects.get(1);
                    EqualizerSupport.setSelectedEffectId(groupId, selected.getId());
                }

                // Final copy so the inner Runnable can capture it.
                final Effect selectedEffect = selected;
                TaskScheduler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        onEffectsQueried(dbEffects, selectedEffect);
                    }
                });
            }
        });
    }

    /**
     * After the delete, the copy is removed from the list by Effect.equals. If it was the current
     * effect, the selection falls back to entry 1 of the shortened list, with reason 3.
     */
    public void removeEffect(final Effect effect) {
        if (Logger.debug) {
            Log.e("BEffectHelper", "removeEffect:" + effect.getName());
        }
        final Effect copy = effect.copy();

        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                EffectDatabaseManager.getInstance().deleteEffect(copy);
                TaskScheduler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        effects.remove(copy);
                        postEffectList(effects);
                        if (ObjectUtils.equals(currentEffect, copy)) {
                            applyEffect(effects.get(1), 3);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the copy to the database, then copies all of its fields, not only the name, into
     * every list entry with the same id. If it is the current effect, it is re-applied with reason
     * 2.
     */
    public void renameEffect(final Effect effect) {
        if (Logger.debug) {
            Log.e("BEffectHelper", "renameEffect:" + effect.getName());
        }
        final Effect copy = effect.copy();

        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                EffectDatabaseManager.getInstance().updateEffect(copy);
                TaskScheduler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        for (Effect e : effects) {
                            if (e.getId() == copy.getId()) {
                                e.copyFrom(copy);
                            }
                        }
                        postEffectList(effects);
                        if (ObjectUtils.equals(currentEffect, copy)) {
                            applyEffect(copy, 2);
                        }
                    }
                });
            }
        });
    }

    /**
     * Moves one band on the current effect and on the live audio, then sets the selection from the
     * new values. If a preset matches, the current effect becomes that preset. Otherwise, a preset
     * selection turns into the user-defined entry with id 1. Either change posts status 4 with
     * isEditable false.
     */
    public void setBandValue(int band, int value) {
        if (Logger.debug) {
            Log.e("BEffectHelper", "setBandValue:band" + band + " value:" + value);
        }
        currentEffect.setBandValue(band, value);
        EqualizerEffect.setBandLevel(band, value);

        Effect matched = findEffectByBands(currentEffect.getBandValues());
        if (matched != null) {
            currentEffect.copyFrom(matched);
            postEffectUpdate(currentEffect, true, false, 4);
        } else if (!currentEffect.isUserDefined()) {
            // no preset matches any more: switch to the user-defined entry
            currentEffect.setId(1);
            currentEffect.setName(ApplicationHelper.getInstance().getApplication().getString(R.string.zenlelor_effect_user_defined));
            EqualizerSupport.setSelectedEffectId(currentEffect.getType(), 1);
            postEffectUpdate(currentEffect, true, false, 4);
        }

        if (!effects.isEmpty()) {
            // Entry 0 gets the bands, and the database write is deferred. A keyed schedule is used,
            // so rapid changes can merge into one write.
            final Effect userDefined = effects.get(0);
            if (currentEffect.isUserDefined()) {
                // the stored user-defined entry keeps every band now heard, not only the one moved
                System.arraycopy(currentEffect.getBandValues(), 0, userDefined.getBandValues(), 0, 10);
            } else {
                // The current effect holds a preset's bands here, so only the moved band goes to
                // the stored entry. For example, moving band 2 to 300 sets only userDefined band
                // 2.
                userDefined.setBandValue(band, value);
            }
            // stores the user-defined entry after a delay
            DelayedExecutor.postDelayed("EqualizerSaver", new Runnable() {
                @Override
                public void run() {
                    // userDefined is the list object itself, so the write stores whatever bands it
                    // holds when the delay ends.
                    ThreadPool.getExecutor().execute(() -> EffectDatabaseManager.getInstance().updateEffect(userDefined));
                }
            }, 1000L);
        }
    }

    /**
     * Copies the chosen effect into the current one and saves its id under the effect's type. It
     * then pushes all bands to the audio and posts the reason code.
     */
    public void applyEffect(Effect effect, int reason) {
        currentEffect.copyFrom(effect);
        EqualizerSupport.setSelectedEffectId(effect.getType(), currentEffect.getId());
        EqualizerEffect.setBandLevels(currentEffect.getBandValues());
        postEffectUpdate(currentEffect, true, true, reason);
    }

    /**
     * Replaces the list contents and the current effect in one step. It does not store a selection
     * id; loadEffects has already done so when needed. The list event is posted before the state
     * event.
     */
    public void onEffectsQueried(List<Effect> list, Effect effect) {
        if (Logger.debug) {
            Log.e("BEffectHelper", "queryAll:" + CollectionUtil.size(list));
        }
        effects.clear();
        effects.addAll(list);
        currentEffect.copyFrom(effect);
        EqualizerEffect.setBandLevels(effect.getBandValues());
        postEffectList(effects);
        postEffectUpdate(currentEffect, true, true, 0);
    }

    /**
     * Debounced under the key EffectSaver for 50 ms. The list is held by reference and read after
     * the delay. It must exclude the first entry, because that entry is re-added at the front.
     */
    public void saveEffects(final List<Effect> list) {
        DelayedExecutor.postDelayed("EffectSaver", new Runnable() {
            @Override
            public void run() {
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        EffectDatabaseManager.getInstance().updateSortOrder(list);
                        TaskScheduler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // the first entry keeps its place ahead of the reordered ones
                                List<Effect> reordered = new ArrayList<>(effects.size());
                                // For example, 22 reordered entries plus entry 0 at index 0 give
                                // 23 entries again.
                                reordered.addAll(list);
                                reordered.add(0, effects.get(0));
                                effects.clear();
                                effects.addAll(reordered);
                                postEffectList(effects);
                                // The state is re-posted with reason 0 and isEditable false.
                                postEffectUpdate(currentEffect, true, false, 0);
                            }
                        });
                    }
                });
            }
        }, 50L);
    }
}

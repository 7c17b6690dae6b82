/*
 * Holds an effect, two flags and an int, set once in create with no setters. EffectManager passes
 * isSystem, isEditable and its reason code into these slots. It also passes its shared current
 * effect, so later changes to that object show through getEffect.
 */
package music.equalizer.model;

import com.prisario.equalizer.entity.Effect;

public class EffectState {
    private Effect effect;
    private boolean active;
    private boolean locked;
    private int position;

    public static EffectState create(Effect effect, boolean active, boolean locked, int position) {
        EffectState instance = new EffectState();
        instance.effect = effect;
        instance.active = active;
        instance.locked = locked;
        instance.position = position;
        return instance;
    }

    public Effect getEffect() {
        return effect;
    }

    public int getPosition() {
        return position;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLocked() {
        return locked;
    }
}

/*
 * Event whose constructor accepts an effect list but keeps nothing from it.
 */
package music.equalizer.model;

import com.prisario.equalizer.entity.Effect;

import java.util.List;

public class EffectListEvent {

    public EffectListEvent(List<Effect> effects) {
    }

}

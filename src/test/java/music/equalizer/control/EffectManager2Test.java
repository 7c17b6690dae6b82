/*
 * Drives EffectManager2 from fresh process state with the equalizer on, then reads the effect
 * classes' private static fields through TestSupport.get to check what the platform audio effects
 * actually received. The first test covers band type 0 and its presets; the second covers the
 * switch-control preference with the equalizer turned off.
 */
package music.equalizer.control;

import static music.audio.bass.booster.equalizer.TestSupport.get;
import static music.audio.bass.booster.equalizer.TestSupport.newProcess;
import static music.audio.bass.booster.equalizer.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;

import com.prisario.equalizer.entity.Effect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import audio.effect.BassBoostEffect;
import audio.effect.EqualizerEffect;
import audio.effect.VirtualizerEffect;
import music.audio.bass.booster.equalizer.R;

/** The audio core's rules: the 5-band backend and the switch-control setting. */
@RunWith(RobolectricTestRunner.class)
public class EffectManager2Test {

    @Before
    public void setUp() throws Exception {
        // Each test starts from cleared singletons and effects so nothing leaks between tests.
        // Then init runs, and settle lets its background work and posted results finish.
        newProcess();
        EffectManager2.getInstance().init();
        EffectManager2.getInstance().setEnabled(true, true);
        settle();
    }

    @Test
    public void fiveBandTypeDrivesTheLegacyEqualizerFromItsOwnTable() throws Exception {
        EffectManager2 manager = EffectManager2.getInstance();
        manager.setEqualizerBandType(0);
        settle();
        Effect rock = null;
        for (Effect effect : manager.getEffects()) {
            assertEquals(0, effect.getType());
            if (RuntimeEnvironment.getApplication().getString(R.string.effect_Rock).equals(effect.getName())) {
                rock = effect;
            }
        }
        manager.setEffect(rock);
        settle();
        Equalizer equalizer = legacyEqualizer();
        for (short band = 0; band < 5; band++) {
            assertEquals(rock.getBandValue(band), equalizer.getBandLevel(band));
        }
        // There is no settle here. The test expects the band change to reach the Equalizer
        // synchronously, and afterwards expects the current effect id to read 1 and the effect
        // type to read 0.
        manager.setEqualizerBand(2, 1200);
        assertEquals(1200, equalizer.getBandLevel((short) 2));
        assertEquals(1, manager.getCurrentEffect().getId());
        assertEquals(0, EqualizerSupport.getEffectType());
    }

    @Test
    public void switchControlKeepsBassAndVirtualizerOnWhileTheEqualizerIsOff() throws Exception {
        EffectManager2 manager = EffectManager2.getInstance();
        EqualizerSupport.getInstance().putBoolean("preference_eq_switch_control", true);
        // A level of 0.3 is expected to arrive as a BassBoost strength of 300.
        manager.setBassLevel(0.3f, true);
        manager.setEnabled(false, true);
        settle();
        BassBoost bassBoost = (BassBoost) get(BassBoostEffect.class, null, "bassBoost");
        assertTrue(bassBoost.getEnabled());
        assertEquals(300, bassBoost.getRoundedStrength());
        assertNotNull(get(VirtualizerEffect.class, null, "virtualizer"));
        Object backend = get(EqualizerEffect.class, null, "backend");
        // A null processor means the 10-band DynamicsProcessing is gone while bass and virtualizer
        // stay.
        assertNull(get(backend.getClass(), backend, "processor"));
    }

    /**
     * The backend's equalizer field holds the legacy 5-band Equalizer driven when band type 0 is
     * selected.
     */
    private static Equalizer legacyEqualizer() throws Exception {
        Object backend = get(EqualizerEffect.class, null, "backend");
        return (Equalizer) get(backend.getClass(), backend, "equalizer");
    }
}

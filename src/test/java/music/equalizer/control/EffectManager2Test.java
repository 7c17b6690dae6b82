package music.equalizer.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Looper;

import com.lb.library.concurrent.ThreadPool;
import com.prisario.equalizer.entity.Effect;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import app.equalizer.EqualizerPreference;
import audio.effect.BassBoostEffect;
import audio.effect.EqualizerEffect;
import audio.effect.VirtualizerEffect;
import audio.equalizer.effect.EqualizerBackend;
import audio.equalizer.storage.EffectDatabaseManager;
import music.audio.bass.booster.equalizer.R;

/** The audio core's rules behind J06/J16/J30: the 5-band backend and the switch-control setting. */
@RunWith(RobolectricTestRunner.class)
public class EffectManager2Test {

    @Before
    public void setUp() throws Exception {
        EffectManager2.getInstance().release();
        ThreadPool.getExecutor().submit(() -> { }).get();
        for (Class<?> type : new Class<?>[]{EffectManager2.class, EqualizerSupport.class, EqualizerPreference.class, EffectDatabaseManager.class}) {
            set(type, "instance", null);
        }
        set(EventBus.class, "defaultInstance", null);
        set(EqualizerEffect.class, "equalizer2", null);
        for (Class<?> type : new Class<?>[]{EqualizerEffect.class, BassBoostEffect.class, VirtualizerEffect.class}) {
            set(type, "enabled", false);
        }
        Arrays.fill(EqualizerBackend.bandLevels, 100);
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
        manager.setEqualizerBand(2, 1200);
        assertEquals(1200, equalizer.getBandLevel((short) 2));
        assertEquals(1, manager.getCurrentEffect().getId());
        assertEquals(0, EqualizerSupport.getEffectType());
    }

    @Test
    public void switchControlKeepsBassAndVirtualizerOnWhileTheEqualizerIsOff() throws Exception {
        EffectManager2 manager = EffectManager2.getInstance();
        EqualizerSupport.getInstance().putBoolean("preference_eq_switch_control", true);
        manager.setBassLevel(0.3f, true);
        manager.setEnabled(false, true);
        settle();
        BassBoost bassBoost = (BassBoost) get(BassBoostEffect.class, null, "bassBoost");
        assertTrue(bassBoost.getEnabled());
        assertEquals(300, bassBoost.getRoundedStrength());
        assertNotNull(get(VirtualizerEffect.class, null, "virtualizer"));
        Object backend = get(EqualizerEffect.class, null, "equalizer2");
        assertNull(get(backend.getClass(), backend, "processor"));
    }

    private static Equalizer legacyEqualizer() throws Exception {
        Object backend = get(EqualizerEffect.class, null, "equalizer2");
        return (Equalizer) get(backend.getClass(), backend, "equalizer");
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            ThreadPool.getExecutor().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    private static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

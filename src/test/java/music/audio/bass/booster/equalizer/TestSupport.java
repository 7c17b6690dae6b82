package music.audio.bass.booster.equalizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.DynamicsProcessing;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lb.library.concurrent.ThreadPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.equalizer.ClickThrottle;
import app.equalizer.EqualizerPreference;
import audio.effect.BassBoostEffect;
import audio.effect.EqualizerEffect;
import audio.effect.VirtualizerEffect;
import audio.equalizer.effect.EqualizerBackend;
import audio.equalizer.storage.EffectDatabaseManager;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;

/**
 * Helpers several test classes share (not a test): the app's static state reset by reflection,
 * private fields read and written, a view found by its text, background work and the main looper
 * let run, frames drawn, and start requests handed to a service.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** A declared field of type, read from target (null for a static field). */
    public static Object get(Class<?> type, Object target, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + "." + name, e);
        }
    }

    /**
     * As in get, only a field declared by type itself is found. A static final field fails with
     * IllegalAccessException even after setAccessible.
     */
    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + "." + name, e);
        }
    }

    /** Drops each type's singleton ("instance"): the next getInstance() builds a fresh one. */
    public static void clearInstances(Class<?>... types) {
        for (Class<?> type : types) {
            // Each type must declare a static field named exactly "instance".
            setStatic(type, "instance", null);
        }
    }

    public static void clearEventBus() {
        setStatic(EventBus.class, "defaultInstance", null);
    }

    /** Taps closer than 500 ms (wall clock) to the last one are dropped. */
    public static void resetClickThrottle() {
        setStatic(ClickThrottle.class, "lastClickTime", 0L);
    }

    // a new process: the app's singletons start empty and the effects hold nothing from before
    public static void newProcess() throws Exception {
        // The manager is released before its instance is dropped. Otherwise the effects it holds
        // would be left with no reference to release them.
        EffectManager2.getInstance().release();
        ThreadPool.getExecutor().submit(() -> { }).get();
        clearInstances(EffectManager2.class, EqualizerSupport.class, EqualizerPreference.class, EffectDatabaseManager.class);
        clearEventBus();
        resetClickThrottle();
        setStatic(EqualizerEffect.class, "backend", null);
        for (Class<?> type : new Class<?>[]{EqualizerEffect.class, BassBoostEffect.class, VirtualizerEffect.class}) {
            setStatic(type, "enabled", false);
        }
        Arrays.fill(EqualizerBackend.bandLevels, 100);
    }

    /** Background work, then what it posts to the main thread: 4 rounds of 300 ms. */
    public static void settle() throws Exception {
        settle(4, 300);
    }

    public static void settle(int rounds, long millis) throws Exception {
        // Each round waits for an empty task on the pool, then runs the main looper for millis.
        // Work that hops between the threads needs one round per hop; the default gives 1.2 s of
        // looper time.
        for (int i = 0; i < rounds; i++) {
            ThreadPool.getExecutor().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // renders frames as the device would, so the drawer's slide runs
    public static void frames(Activity activity, int millis) {
        View root = activity.getWindow().getDecorView();
        // The bitmap is at least 1 by 1, because createBitmap throws for zero sizes before layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        // The steps are 50 ms, so 300 ms draws 6 frames and 120 ms rounds up to 3 frames (150 ms).
        for (int t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    /** The first TextView under view showing exactly text, or null. */
    public static View findText(View view, String text) {
        return findText(view, text, v -> true);
    }

    /** The first TextView under view showing exactly text that also passes also (e.g. View::isShown), or null. */
    public static View findText(View view, String text, Predicate<View> also) {
        // contentEquals also compares styled text. The search is depth first and tests a parent
        // before its children.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && also.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, also);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View findText(Dialog dialog, String text) {
        return findText(dialog.getWindow().getDecorView(), text);
    }

    /** The first fragment of the activity that is a type, or null. */
    public static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Hands each start request the app made to the service, as Android would, until none is left;
     * returns the last start id given.
     */
    public static int deliverStarts(Application app, ServiceController<? extends Service> service, int startId) {
        // The loop ends only when an idle pass leaves no start request, since a delivered start
        // may itself start more.
        for (Intent sent; ; ) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            if ((sent = shadowOf(app).getNextStartedService()) == null) {
                return startId;
            }
            // Requests for other services are consumed but dropped, and the start id rises only
            // for delivered ones.
            if (service.get().getClass().getName().equals(sent.getComponent().getClassName())) {
                service.withIntent(sent).startCommand(0, ++startId);
            }
        }
    }

    /** The full-screen overlay window the app put up, or null. */
    public static View overlay(ShadowWindowManagerImpl windows) {
        for (View view : windows.getViews()) {
            // This assumes every window's layout params are WindowManager.LayoutParams.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return view;
            }
        }
        return null;
    }

    /** The 10-band equalizer's DynamicsProcessing (null while the equalizer is off). */
    public static DynamicsProcessing processor() {
        Object backend = get(EqualizerEffect.class, null, "backend");
        // If no backend has been set, as after newProcess, backend.getClass() throws
        // NullPointerException.
        return (DynamicsProcessing) get(backend.getClass(), backend, "processor");
    }

    public static void assertGains(int[] bands) {
        DynamicsProcessing processor = processor();
        for (int i = 0; i < 10; i++) {
            // Only channel 0 is checked, and bands needs at least 10 entries. Gains are compared
            // in dB, so 1200 must read 12.0 within 0.01.
            assertEquals("band " + i, bands[i] / 100f, processor.getPreEqBandByChannelIndex(0, i).getGain(), 0.01f);
        }
    }
}

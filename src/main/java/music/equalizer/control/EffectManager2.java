package music.equalizer.control;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;

import com.lb.library.ApplicationHelper;
import com.lb.library.Logger;
import com.lb.library.TaskScheduler;
import com.lb.library.concurrent.DelayedExecutor;
import com.prisario.equalizer.entity.Effect;
import com.prisario.equalizer.entity.TrackInfo;
import com.prisario.equalizer.service.EqualizerService;
import com.zenlelor.library.widget.Widget1x1;
import com.zenlelor.library.widget.Widget4x1;
import com.zenlelor.library.widget.WidgetEffect4x1;
import com.zenlelor.library.widget.WidgetEqualizer;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.equalizer.EqualizerPreference;
import audio.effect.BassBoostEffect;
import audio.effect.EqualizerEffect;
import audio.effect.LoudnessEffect;
import audio.effect.PresetReverbEffect;
import audio.effect.VirtualizerEffect;
import audio.effect.VisualizerEffect;
import audio.equalizer.effect.EqualizerBackend;
import music.equalizer.model.BooleanValue;
import music.equalizer.model.FftProcessor;
import music.equalizer.model.FlagValue;
import music.equalizer.model.FloatValue;
import music.equalizer.model.GainValue;
import music.equalizer.model.RangeSpec;
import music.equalizer.model.SettingsHolder;

/**
 * The audio core the screens, the service and the widgets call. It owns the effect list
 * (EffectManager) and the stored settings (EqualizerSupport), and drives the effect classes on the
 * global output, session 0. Levels are 0..1. Model events go out on the main thread; widgets and
 * the service notification follow through updateState.
 */
public class EffectManager2 {

    private static volatile EffectManager2 instance;

    // boost 1 (shown as 200%) is a loudness gain of +10 dB, in millibels
    private static final int MAX_BOOST_GAIN = 1000;
    private static final Class<?>[] WIDGETS = {Widget1x1.class, Widget4x1.class, WidgetEffect4x1.class, WidgetEqualizer.class};

    private final EffectManager effectManager = new EffectManager();
    private volatile boolean initialized;
    private volatile boolean enabled;
    private volatile float bassLevel;
    private volatile float virtualLevel;
    private volatile float boost;
    private volatile float lastVolume;
    private volatile float lastBoost;
    private volatile boolean visualizerEnabled;
    private volatile TrackInfo currentTrack = new TrackInfo();

    private EffectManager2() {
        enabled = EqualizerSupport.isEqualizerEnabled();
        bassLevel = EqualizerSupport.getBassLevel();
        virtualLevel = EqualizerSupport.getVirtualLevel();
        boost = EqualizerSupport.getBoost();
        lastVolume = EqualizerSupport.getLastVolume();
        lastBoost = EqualizerSupport.getLastBoost();
        visualizerEnabled = EqualizerSupport.isVisualizerEnabled();
    }

    public static EffectManager2 getInstance() {
        if (instance == null) {
            synchronized (EffectManager2.class) {
                if (instance == null) {
                    instance = new EffectManager2();
                }
            }
        }
        return instance;
    }

    public static boolean isInitialized() {
        EffectManager2 manager = instance;
        return manager != null && manager.initialized;
    }

    private static Context getContext() {
        return ApplicationHelper.getInstance().getApplication();
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            TaskScheduler.getInstance().post(runnable);
        }
    }

    // subscribers touch views, so events are delivered on the main thread
    private static void post(final Object event) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Runs once: picks the backend for the stored band type before any band is set, loads the
     * effects, applies the stored settings and starts the equalizer service. Callers off the main
     * thread (a widget) have the work done on it.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EqualizerEffect.applyType(EqualizerSupport.getEffectType());
                effectManager.loadEffects();
                restoreVolumeLevel();
                applyState();
            }
        });
    }

    // the stream keeps its level over a restart; the exact fraction set last is taken back only
    // while it still gives that level, so a volume preset such as 30% is recognised again
    private void restoreVolumeLevel() {
        float saved = EqualizerSupport.getVolumeLevel();
        try {
            if (saved >= 0 && (int) (saved * VolumeHelper.getMaxVolume()) == VolumeHelper.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC)) {
                VolumeHelper.setVolumeLevel(saved, 0);
            }
        } catch (Exception e) {
            Logger.e("EffectManager2", e);
        }
    }

    /**
     * Pushes every stored setting into the effects again (they may have been released) and
     * refreshes the service, starting it when it is not running.
     */
    public void applyState() {
        EqualizerEffect.setEnabled(enabled);
        EqualizerEffect.setBandLevels(EqualizerBackend.bandLevels);
        applyBassAndVirtualizer();
        applyBoost();
        VisualizerEffect.setCaptureEnabled(visualizerEnabled);
        refreshNotification();
    }

    public void release() {
        EqualizerEffect.release();
        BassBoostEffect.releaseBassBoost();
        VirtualizerEffect.releaseVirtualizer();
        LoudnessEffect.releaseLoudness();
        PresetReverbEffect.releaseReverb();
        VisualizerEffect.setCaptureEnabled(false);
    }

    // the running service releases, exits the app and stops itself on "action_exit"
    public void exit() {
        if (EqualizerService.isRunning()) {
            EqualizerService.startService(getContext(), "action_exit", null);
        } else {
            release();
            ApplicationHelper.getInstance().exit();
        }
    }

    public void onConfigurationChanged() {
        // a new language changes the notification texts
        if (EqualizerService.isRunning()) {
            refreshNotification();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled, boolean save) {
        this.enabled = enabled;
        if (save) {
            EqualizerSupport.setEqualizerEnabled(enabled);
        }
        EqualizerEffect.setEnabled(enabled);
        applyBassAndVirtualizer();
        if (enabled) {
            // another equalizer app of the same family releases its effects on this broadcast
            Intent intent = new Intent("com.prisario.equalizer.ACTION_STOP_OTHER_EQUALIZER");
            intent.putExtra("key_package_name", getContext().getPackageName());
            getContext().sendBroadcast(intent);
        }
        post(BooleanValue.create(enabled));
        updateState(true, false, false);
    }

    // with the switch-control setting on, bass and virtualizer stay active while the equalizer is off
    private void applyBassAndVirtualizer() {
        boolean active = enabled || EqualizerSupport.isRestricted();
        BassBoostEffect.setEnabled(active);
        BassBoostEffect.setStrength((int) (bassLevel * 1000));
        VirtualizerEffect.setEnabled(active);
        VirtualizerEffect.setStrength((int) (virtualLevel * 1000));
    }

    private void applyBoost() {
        LoudnessEffect.setEnabled(boost > 0);
        LoudnessEffect.setGain((int) (boost * MAX_BOOST_GAIN));
    }

    public Effect getCurrentEffect() {
        return effectManager.getCurrentEffect();
    }

    public List<Effect> getEffects() {
        return effectManager.getEffects();
    }

    public boolean containsName(String name) {
        return effectManager.containsEffectName(name);
    }

    public void addEffect(Effect effect) {
        effectManager.addEffect(effect);
    }

    public void updateEffect(Effect effect) {
        effectManager.renameEffect(effect);
    }

    public void deleteEffect(Effect effect) {
        effectManager.removeEffect(effect);
    }

    public void setEffect(Effect effect) {
        effectManager.applyEffect(effect, 0);
    }

    public void changeEffect(boolean previous) {
        if (previous) {
            effectManager.moveToPrevious();
        } else {
            effectManager.moveToNext();
        }
    }

    public void setEqualizerBand(int band, int level) {
        effectManager.setBandValue(band, level);
    }

    public void saveEffectOrder(List<Effect> effects) {
        effectManager.saveEffects(effects);
    }

    // 0: 5 bands, 1: 10 bands; each type has its own effect table
    public void setEqualizerBandType(int type) {
        EqualizerSupport.setEffectType(type);
        EqualizerEffect.applyType(EqualizerSupport.getEffectType());
        effectManager.loadEffects();
    }

    /**
     * After the switch-control or language setting changed: bass and virtualizer follow the new
     * rule, and the screens, widgets and notification are redrawn.
     */
    public void notifyEffectChanged() {
        applyBassAndVirtualizer();
        post(BooleanValue.create(enabled));
        updateState(false, true, false);
    }

    public float getBassLevel() {
        return bassLevel;
    }

    public void setBassLevel(float level, boolean save) {
        bassLevel = level;
        if (save) {
            EqualizerSupport.setBassLevel(level);
        }
        BassBoostEffect.setStrength((int) (level * 1000));
        post(FloatValue.create(level));
        refreshNotification();
    }

    public float getVirtualLevel() {
        return virtualLevel;
    }

    public void setVirtualLevel(float level, boolean save) {
        virtualLevel = level;
        if (save) {
            EqualizerSupport.setVirtualLevel(level);
        }
        VirtualizerEffect.setStrength((int) (level * 1000));
        post(GainValue.create(level));
        refreshNotification();
    }

    public float getVolumeLevel() {
        return VolumeHelper.getVolumeLevel();
    }

    /**
     * The source tells the subscribers who made the change, so the view being dragged is not set
     * back: 1 volume key, 2/3 dialog bars, 4 seek bar, 6 knob, 7 preset, 9 service, 100/101 mute.
     */
    public void setVolumeLevel(float level, int source) {
        VolumeHelper.setVolumeLevel(level, source);
        EqualizerSupport.setVolumeLevel(level);
        post(RangeSpec.create(level, boost, source));
    }

    public void adjustVolume(boolean up, int source) {
        VolumeHelper.adjustSystemVolume(up);
        VolumeHelper.lastVolumeChangeTime = SystemClock.elapsedRealtime();
        post(RangeSpec.create(VolumeHelper.getVolumeLevel(), boost, source));
    }

    // a volume change made outside the app, seen by PlaybackStatusManager
    void onVolumeChanged() {
        post(RangeSpec.create(VolumeHelper.getVolumeLevel(), boost, 1));
        updateState(false, false, false);
    }

    public float getLastVolume() {
        return lastVolume;
    }

    // mute: the current level is kept for the unmute
    public void muteVolume(float volume, int source) {
        setLastVolume(volume);
        setVolumeLevel(0f, source);
    }

    public void setLastVolume(float volume) {
        lastVolume = volume;
        EqualizerSupport.setLastVolume(volume);
    }

    public float getBoost() {
        return boost;
    }

    public void setBoost(float boost, boolean save, int source) {
        this.boost = boost;
        if (save) {
            EqualizerSupport.setBoost(boost);
        }
        applyBoost();
        post(RangeSpec.create(VolumeHelper.getVolumeLevel(), boost, source));
    }

    public float getLastBoost() {
        return lastBoost;
    }

    public void muteBoost(float boost, int source) {
        setLastBoost(boost);
        setBoost(0f, true, source);
    }

    public void setLastBoost(float boost) {
        lastBoost = boost;
        EqualizerSupport.setLastBoost(boost);
    }

    /**
     * Tells the four widgets what changed (each redraws only for the changes it shows) and, unless
     * this is a visualizer tick, the service notification.
     */
    public void updateState(boolean enableChanged, boolean effectChanged, boolean visualizerChanged) {
        Context context = getContext();
        for (Class<?> widget : WIDGETS) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setClass(context, widget);
            intent.putExtra("enable_changed", enableChanged);
            intent.putExtra("effect_changed", effectChanged);
            intent.putExtra("visualizer_changed", visualizerChanged);
            context.sendBroadcast(intent);
        }
        if (!visualizerChanged) {
            refreshNotification();
        }
    }

    /**
     * Rebuilds the service notification, starting the service when it is not running. Calls that
     * come close together (a knob being turned) give one rebuild.
     */
    public void refreshNotification() {
        DelayedExecutor.postDelayed("EqualizerNotification", new Runnable() {
            @Override
            public void run() {
                EqualizerService.startService(getContext(), "action_update_notification", null);
            }
        }, 100L);
    }

    public boolean isVisualizerEnabled() {
        return visualizerEnabled;
    }

    public void setVisualizerEnabled(boolean enabled, boolean save) {
        visualizerEnabled = enabled;
        if (save) {
            EqualizerSupport.setVisualizerEnabled(enabled);
        }
        VisualizerEffect.setCaptureEnabled(enabled);
        post(FlagValue.create(enabled));
    }

    public FftProcessor getVisualizerData() {
        return VisualizerEffect.getVisualizerData();
    }

    public void addListener(VisualizerEffect.FftListener listener) {
        VisualizerEffect.addFftListener(listener);
    }

    public void removeListener(VisualizerEffect.FftListener listener) {
        VisualizerEffect.removeFftListener(listener);
    }

    // never null: the control bar shows it before any player has reported a track
    public TrackInfo getCurrentTrack() {
        return currentTrack;
    }

    /**
     * Keeps the track a player reported and remembers that player, which the "open player" action
     * then opens first.
     */
    public void updateTrackInfo(TrackInfo trackInfo) {
        currentTrack = trackInfo;
        String source = trackInfo.getSource();
        if (source != null && !source.equals(EqualizerPreference.getInstance().getLastSourceMusicPlay())) {
            EqualizerPreference.getInstance().setLastSourceMusicPlay(source);
        }
        post(new SettingsHolder(trackInfo));
    }
}

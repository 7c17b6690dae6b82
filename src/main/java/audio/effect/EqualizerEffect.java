/*
 * Fronts a replaceable EqualizerBackend chosen by type, holding one backend and an enabled flag as
 * static state. applyType must run first: until then the setters return early and the getters
 * return defaults. Each band write first calls checkEqualizer, so the backend is initialized while
 * enabled and released while disabled.
 */
package audio.effect;

import android.annotation.SuppressLint;
import android.util.Log;

import audio.equalizer.effect.EqualizerBackend;
import audio.equalizer.effect.EqualizerFactory;

import com.lb.library.Logger;
import org.greenrobot.eventbus.EventBus;
import music.equalizer.model.IndexHolder;

@SuppressLint("NewApi")
public class EqualizerEffect {
  private static EqualizerBackend backend;
  
  private static boolean enabled;
  
  /**
   * Does nothing until applyType has created a backend; otherwise it re-inits or releases it to
   * match enabled.
   */
  private static void checkEqualizer() {
    if (backend == null)
      return; 
    if (Logger.debug)
      Log.e("BEqualizer", "checkEqualizer:" + enabled); 
    if (enabled) {
      backend.init();
    } else {
      release();
    } 
  }
  
  /**
   * Only the hundreds digit is kept after the decimal point. For example, 3600 gives 3600 % 1000 /
   * 100 = 6, so "3.6KHZ". 14000 gives 0, so "14KHZ". 250 stays "250HZ".
   */
  public static String formatBandFrequency(int band) {
    EqualizerBackend equalizer = backend;
    if (equalizer == null)
      return ""; 
    int frequency = equalizer.getBandFrequency(band);
    if (frequency < 1000)
      return frequency + "HZ"; 
    int i = frequency % 1000 / 100;
    return (i != 0) ? (frequency / 1000 + "." + i + "KHZ") : (frequency / 1000 + "KHZ");
  }
  
  public static int getBandCount() {
    EqualizerBackend equalizer = backend;
    // Without a backend it reports 5 bands, so UI sizing works before any type is applied.
    return (equalizer != null) ? equalizer.getBandCount() : 5;
  }
  
  public static int getBandLevel(int band) {
    EqualizerBackend equalizer = backend;
    return (equalizer != null) ? equalizer.getBandLevel(band) : 0;
  }
  
  public static int getType() {
    EqualizerBackend equalizer = backend;
    return (equalizer != null) ? equalizer.getType() : 0;
  }
  
  /**
   * Maps slider progress 0..1 linearly onto -1500..1500. For example, 0.25 gives (0.5 − 1) × 1500
   * = −750.
   */
  public static int toBandLevel(float progress) {
    return (int)((progress * 2.0F - 1.0F) * 1500.0F);
  }
  
  public static void release() {
    if (Logger.debug)
      Log.e("BEqualizer", "release:"); 
    EqualizerBackend equalizer = backend;
    if (equalizer == null)
      return; 
    equalizer.release();
  }
  
  public static void setBandLevel(int band, int level) {
    if (backend == null)
      return; 
    checkEqualizer();
    backend.setBandLevel(band, level);
  }
  
  public static void setBandLevels(int[] levels) {
    if (backend == null)
      return; 
    // Only an array of exactly 10 levels is accepted; null or any other length is dropped.
    if (levels == null || levels.length != 10) {
      if (Logger.debug)
        Log.e("BEqualizer", "setBandValues error"); 
      return;
    } 
    checkEqualizer();
    backend.setBandLevels(levels);
  }
  
  public static void setEnabled(boolean value) {
    if (enabled != value) {
      enabled = value;
      setBandLevels(EqualizerBackend.bandLevels);
    } 
  }
  
  public static boolean applyType(int type) {
    release();
    // The old backend was released above. The stored shared levels are then pushed to the new
    // backend, which also applies the enabled state through checkEqualizer.
    backend = EqualizerFactory.create(type);
    setBandLevels(EqualizerBackend.bandLevels);
    EventBus.getDefault().post(new IndexHolder(type));
    return true;
  }
  
  /**
   * Inverse of toBandLevel: −750 gives 750 / 2 / 1500 = 0.25.
   */
  public static float toProgress(int level) {
    return (level + 1500) / 2.0F / 1500.0F;
  }
}

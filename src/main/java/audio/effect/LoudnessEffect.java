/*
 * Manages one LoudnessEnhancer for the whole process on the global output mix, driven by two
 * static values: enabled and the last gain. setGain and setEnabled both call applyLoudness first.
 * applyLoudness creates the enhancer when enabled and none exists, and releases it when disabled.
 * Only then is the gain stored and applied.
 */
package audio.effect;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;
import android.util.Log;

import com.lb.library.Logger;
import com.lb.library.DeviceUtil;
import music.equalizer.control.PendingRequestCode;

public class LoudnessEffect {
  private static LoudnessEnhancer loudnessEnhancer;
  
  private static boolean enabled = false;
  
  private static int gain = 0;
  
  static {
    // Runs once, when the class first loads.
    if (DeviceUtil.isAtLeastKitKat())
      PendingRequestCode.isEffectSupported(AudioEffect.EFFECT_TYPE_LOUDNESS_ENHANCER); 
  }
  
  private static void applyLoudness() {
    if (enabled) {
      // When enabled with no instance, an enhancer is created, released and created again, so the
      // second instance is the one kept. If that creation fails, the field stays null and setGain
      // skips the gain.
      if (loudnessEnhancer == null) {
        createLoudnessEnhancer();
        releaseLoudness();
        createLoudnessEnhancer();
      } 
    } else if (loudnessEnhancer != null) {
      releaseLoudness();
    } 
  }
  
  private static void createLoudnessEnhancer() {
    try {
      // Session 0 attaches the enhancer to the output mix.
      loudnessEnhancer = new LoudnessEnhancer(0);
      loudnessEnhancer.setEnabled(true);
    } catch (Exception exception) {
      Logger.e("BLoudness", exception);
      loudnessEnhancer = null;
    } 
  }
  
  public static void releaseLoudness() {
    if (loudnessEnhancer != null) {
      try {
        loudnessEnhancer.setEnabled(false);
      } catch (Exception exception) {
        Logger.e("BLoudness", exception);
      } 
      try {
        loudnessEnhancer.release();
      } catch (Exception exception) {
        Logger.e("BLoudness", exception);
      } 
      loudnessEnhancer = null;
    } 
  }
  
  public static void resetLoudness() {
    // Drops the current instance; setGain then rebuilds it if enabled and reapplies the stored
    // gain.
    releaseLoudness();
    setGain(gain);
  }
  
  public static void setEnabled(boolean value) {
    if (enabled != value) {
      enabled = value;
      setGain(gain);
    } 
  }
  
  public static void setGain(int value) {
    if (Logger.debug)
      Log.i("BLoudnessEnhancer", "setLoudnessEnhancerValue:" + value); 
    applyLoudness();
    // The gain is stored even when no enhancer exists, so a later setEnabled(true) applies it.
    gain = value;
    if (loudnessEnhancer == null || !DeviceUtil.isAtLeastKitKat())
      return; 
    try {
      if (Logger.debug)
        Log.i("BLoudnessEnhancer", "setTargetGain:" + value + "," + loudnessEnhancer.getEnabled()); 
      // The target gain is in millibels.
      loudnessEnhancer.setTargetGain(value);
    } catch (Exception exception) {
      Logger.e("BLoudness", exception);
    } 
  }
}

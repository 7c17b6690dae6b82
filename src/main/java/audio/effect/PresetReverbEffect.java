/*
 * Keeps one PresetReverb for the whole process on the global output mix. It exists only while
 * enabled and while a non-zero preset index is selected. setPreset stores the index before
 * applyReverb because applyReverb reads it; the index is then mapped through PRESETS to the
 * platform preset.
 */
package audio.effect;

import android.media.audiofx.PresetReverb;

import com.lb.library.Logger;

public class PresetReverbEffect {
  /**
   * Indexed by the value passed to setPreset, so the valid range is 0..6, and index 0 means no
   * reverb.
   */
  private static final short[] PRESETS = new short[] { PresetReverb.PRESET_NONE, PresetReverb.PRESET_SMALLROOM, PresetReverb.PRESET_MEDIUMROOM,
      PresetReverb.PRESET_LARGEROOM, PresetReverb.PRESET_MEDIUMHALL, PresetReverb.PRESET_LARGEHALL, PresetReverb.PRESET_PLATE };
  
  private static int preset = 0;
  
  private static PresetReverb presetReverb;
  
  private static boolean enabled = false;
  
  private static void applyReverb() {
    // With preset 0 or the effect disabled, this skips creation and falls through to release.
    if (enabled && preset != 0)
      try {
        if (presetReverb == null)
          presetReverb = new PresetReverb(Integer.MAX_VALUE, 0); 
        presetReverb.setEnabled(true);
        return;
      } catch (Exception exception) {
        Logger.e("BPresetReverb", exception);
      }  
    releaseReverb();
  }
  
  public static void releaseReverb() {
    if (presetReverb != null) {
      try {
        presetReverb.setEnabled(false);
      } catch (Exception exception) {
        Logger.e("BPresetReverb", exception);
      } 
      try {
        presetReverb.release();
      } catch (Exception exception) {
        Logger.e("BPresetReverb", exception);
      } finally {
        presetReverb = null;
      } 
    } 
  }
  
  public static void setEnabled(boolean value) {
    if (enabled != value) {
      enabled = value;
      setPreset(preset);
    } 
  }
  
  public static void setPreset(int value) {
    preset = value;
    applyReverb();
    if (presetReverb != null)
      try {
        // An index outside 0..6 throws here, and the exception is printed. The effect is already
        // created and enabled at that point.
        presetReverb.setPreset(PRESETS[value]);
      } catch (Exception exception) {
        exception.printStackTrace();
      }  
  }
}

/*
 * Keeps one Virtualizer for the whole process on the global output mix. It is created while
 * enabled and released while disabled. setEnabled and setStrength both go through
 * applyVirtualizer, so the stored strength is applied again each time the effect returns.
 */
package audio.effect;

import android.media.audiofx.Virtualizer;

import com.lb.library.Logger;

public class VirtualizerEffect {
  private static Virtualizer virtualizer;
  
  private static int strength = 0;
  
  private static boolean enabled = false;
  
  private static void applyVirtualizer() {
    if (enabled)
      try {
        // Session 0 is the output mix. A failure here is logged and falls through to release,
        // which leaves virtualizer null.
        if (virtualizer == null)
          virtualizer = new Virtualizer(Integer.MAX_VALUE, 0); 
        virtualizer.setEnabled(true);
        return;
      } catch (Exception exception) {
        Logger.e("BVirtualizer", exception);
      }  
    releaseVirtualizer();
  }
  
  public static void releaseVirtualizer() {
    if (virtualizer != null) {
      try {
        virtualizer.setEnabled(false);
      } catch (Exception exception) {
        Logger.e("BVirtualizer", exception);
      } 
      try {
        virtualizer.release();
      } catch (Exception exception) {
        Logger.e("BVirtualizer", exception);
      } 
      virtualizer = null;
    } 
  }
  
  public static void setEnabled(boolean value) {
    if (enabled != value) {
      enabled = value;
      setStrength(strength);
    } 
  }
  
  public static void setStrength(int value) {
    applyVirtualizer();
    strength = value;
    if (virtualizer != null)
      try {
        // Narrowing to short wraps values above 32767.
        virtualizer.setStrength((short)value);
      } catch (Exception exception) {
        Logger.e("BVirtualizer", exception);
      }  
  }
}

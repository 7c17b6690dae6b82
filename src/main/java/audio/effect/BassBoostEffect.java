/*
 * Keeps one BassBoost for the whole process on the global output mix. It is created while enabled
 * and released while disabled. setEnabled and setStrength both go through applyBassBoost, so the
 * stored strength is applied again whenever the effect comes back on.
 */
package audio.effect;

import android.media.audiofx.BassBoost;

import com.lb.library.Logger;

public class BassBoostEffect {
  private static BassBoost bassBoost;
  
  private static boolean enabled = false;
  
  private static int strength = 0;
  
  private static void applyBassBoost() {
    if (enabled)
      try {
        // Session 0 is the output mix. If creation or enabling fails, the error is logged and
        // control falls through to release, which leaves bassBoost null.
        if (bassBoost == null)
          bassBoost = new BassBoost(Integer.MAX_VALUE, 0); 
        bassBoost.setEnabled(true);
        return;
      } catch (Exception exception) {
        Logger.e("BBassBoost", exception);
      }  
    releaseBassBoost();
  }
  
  public static void releaseBassBoost() {
    if (bassBoost != null) {
      try {
        bassBoost.setEnabled(false);
      } catch (Exception exception) {
        Logger.e("BBassBoost", exception);
      } 
      try {
        bassBoost.release();
      } catch (Exception exception) {
        Logger.e("BBassBoost", exception);
      } 
      bassBoost = null;
    } 
  }
  
  public static void setStrength(int value) {
    applyBassBoost();
    strength = value;
    if (bassBoost != null)
      try {
        // Narrowing to short wraps values above 32767.
        bassBoost.setStrength((short)value);
      } catch (Exception exception) {
        Logger.e("BBassBoost", exception);
      }  
  }
  
  public static void setEnabled(boolean value) {
    if (enabled != value) {
      enabled = value;
      setStrength(strength);
    } 
  }
}

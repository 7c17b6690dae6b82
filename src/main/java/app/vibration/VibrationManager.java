/*
 * Gives one short vibration on request, but only while vibration is enabled. The singleton reads
 * the enabled flag from AppPreferences once, when it is created, and setEnabled changes only that
 * in-memory flag. The system Vibrator is fetched lazily from the application context on first use.
 */
package app.vibration;

import android.content.Context;
import android.os.Vibrator;

import app.settings.AppPreferences;

import com.lb.library.ApplicationHelper;

public class VibrationManager
{
    // Starts at once and vibrates for 50 ms.
    private static final long[] VIBRATION_PATTERN = { 0, 50 };

    private static VibrationManager instance;

    private Vibrator vibrator;
    private boolean enabled;
    
    private VibrationManager()
    {
        enabled = AppPreferences.isVibrateEnabled();
    }

    public static VibrationManager getInstance()
    {
        if (instance == null)
        {
            instance = new VibrationManager();
        }
        return instance;
    }

    private Vibrator getVibrator()
    {
        if (vibrator == null)
        {
            vibrator = (Vibrator) ApplicationHelper.getInstance().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    public void vibrate()
    {
        if (!enabled)
        {
            return;
        }
        Vibrator vibrator = getVibrator();
        if (vibrator != null && vibrator.hasVibrator())
        {
            // A repeat index of -1 plays the pattern once. When there is no vibrator service or
            // hardware, nothing happens.
            vibrator.vibrate(VIBRATION_PATTERN, -1);
        }
    }
}

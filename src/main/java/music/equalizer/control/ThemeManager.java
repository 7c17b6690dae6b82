package music.equalizer.control;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Remembers the night mode the services last drew their notifications in, so a configuration
 * change that flips it can redraw them.
 */
public class ThemeManager {

    /**
     * Eagerly created, so every caller shares one remembered night mode.
     */
    private static final ThemeManager instance = new ThemeManager();

    private int nightMode;

    public static ThemeManager getInstance() {
        return instance;
    }

    public void register(Context context) {
        nightMode = getNightMode(context.getResources().getConfiguration().uiMode);
    }

    /**
     * Stores the new mode as it reports, so only the first call after a flip returns true; a
     * repeat with the same uiMode returns false.
     */
    public boolean isNightModeChanged(int uiMode) {
        int mode = getNightMode(uiMode);
        boolean changed = mode != nightMode;
        nightMode = mode;
        return changed;
    }

    public int getNightMode(int uiMode) {
        // Only the night bits count, so a change in the UI type bits alone is never a flip.
        return uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    public boolean isDarkMode(Context context) {
        return getNightMode(context.getResources().getConfiguration().uiMode) == Configuration.UI_MODE_NIGHT_YES;
    }
}

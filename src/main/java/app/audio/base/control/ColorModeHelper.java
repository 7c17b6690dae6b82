package app.audio.base.control;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Picks the light or dark notification layouts. The system draws notifications dark in night mode
 * and light otherwise, so the answer follows the night-mode bit of the configuration.
 */
public class ColorModeHelper {

    private static ColorModeHelper instance;

    /**
     * Created on first use and never replaced. It holds no state, so every caller gets the same
     * answers.
     */
    public static ColorModeHelper getInstance() {
        if (instance == null) {
            instance = new ColorModeHelper();
        }
        return instance;
    }

    /**
     * The system-wide answer, for callers without a context.
     */
    public boolean isLightStyle() {
        return isLight(Resources.getSystem().getConfiguration());
    }

    /**
     * Whether the notification background is light, read from the application's configuration.
     */
    public boolean isLightBackground(Context context) {
        return isLight(context.getApplicationContext().getResources().getConfiguration());
    }

    private static boolean isLight(Configuration configuration) {
        // Only UI_MODE_NIGHT_YES counts as dark. NIGHT_NO and NIGHT_UNDEFINED both give the light
        // layouts.
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
    }
}

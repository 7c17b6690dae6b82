package base.audio.language;

import android.app.Activity;
import android.app.Application;

import core.base.config.ConfigHelper;

/**
 * Applies the "use English" choice at once: the application's resources take the new language
 * through ConfigHelper, and the activity is rebuilt in it. Activities further back are rebuilt by
 * ConfigHelper when they return to the front.
 */
public class LanguageUtil {

    public static void applyLanguage(Activity activity) {
        Application application = activity.getApplication();
        // The application resources are updated first, so the recreated activity reads the new
        // language.
        ConfigHelper.onApplicationConfigurationChanged(application, application.getResources().getConfiguration());
        activity.recreate();
    }
}

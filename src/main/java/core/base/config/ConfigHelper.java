package core.base.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Forces English onto the app's resources while the callback says so (the "use English"
 * preference), and the system language otherwise. The hooks re-apply it wherever the system could
 * have put its own configuration back, and an activity built in another language is recreated when
 * it comes back to the front.
 */
public class ConfigHelper {

    public interface Callback {
        boolean isEnabled();
    }

    private static Callback callback;

    /** The language each living activity was built with. */
    private static final Map<Activity, Locale> activityLocales = new WeakHashMap<>();

    public static void setCallback(Callback callback) {
        ConfigHelper.callback = callback;
    }

    private static Locale getTargetLocale() {
        if (callback != null && callback.isEnabled()) {
            return Locale.ENGLISH;
        }
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }

    private static Locale applyLocale(Context context) {
        Locale locale = getTargetLocale();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        if (!locale.equals(ConfigurationCompat.getLocales(configuration).get(0))) {
            Configuration updated = new Configuration(configuration);
            updated.setLocale(locale);
            resources.updateConfiguration(updated, resources.getDisplayMetrics());
        }
        return locale;
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        applyLocale(application);
    }

    /** Called after super.onCreate and before the content view is inflated. */
    public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        applyLocale(activity.getApplication());
        activityLocales.put(activity, applyLocale(activity));
    }

    public static void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        applyLocale(activity);
    }

    public static void onActivityResumed(Activity activity) {
        Locale built = activityLocales.get(activity);
        if (built != null && !built.equals(getTargetLocale())) {
            activity.recreate();
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        activityLocales.remove(activity);
    }
}

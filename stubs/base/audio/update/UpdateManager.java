/*
 * Stand-in for the update-check library, which asks the maker's server for the latest version.
 * That server is not part of this project, so no newer version is ever reported: checkNewVersion
 * answers "latest". checkUpdate opens the app's store page, where the user can see and take an
 * update. The reminder flag is a real stored setting.
 */
package base.audio.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import music.equalizer.control.EqualizerSupport;

public class UpdateManager {

    public interface Listener {
        void onResult(Result result);
    }

    public static class Result {
        private final boolean latest;

        public Result(boolean latest) {
            this.latest = latest;
        }

        public boolean isLatest() {
            return latest;
        }
    }

    private static final String REMINDER_KEY = "preference_update_reminder";

    private static UpdateManager instance;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void checkNewVersion(Activity activity, Listener listener) {
        listener.onResult(new Result(true));
    }

    public void checkUpdate(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public boolean isReminderEnabled() {
        return EqualizerSupport.getInstance().getBoolean(REMINDER_KEY, true);
    }

    public void setReminderEnabled(boolean enabled) {
        EqualizerSupport.getInstance().putBoolean(REMINDER_KEY, enabled);
    }
}

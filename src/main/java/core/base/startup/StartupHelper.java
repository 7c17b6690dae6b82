package core.base.startup;

import android.app.Activity;
import android.os.Bundle;

import base.audio.update.UpdateManager;

/**
 * Start-up hook of the main screen: with the update reminder on, a fresh start (not a restore)
 * checks for a newer version and offers it when there is one.
 */
public class StartupHelper {

    private static StartupHelper instance;

    public static StartupHelper getInstance() {
        if (instance == null) {
            instance = new StartupHelper();
        }
        return instance;
    }

    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null || !UpdateManager.getInstance().isReminderEnabled()) {
            return;
        }
        UpdateManager.getInstance().checkNewVersion(activity, result -> {
            if (!result.isLatest() && !activity.isFinishing()) {
                UpdateManager.getInstance().checkUpdate(activity);
            }
        });
    }
}

package music.equalizer.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;

import com.lb.library.ApplicationHelper;
import com.lb.library.Logger;

/**
 * While the equalizer service runs, follows music-volume changes made outside the app (hardware
 * keys in another app, the system panel), so the volume screens, the widget and the notification
 * show the new level. The app's own changes are skipped: they post their own update.
 */
public class PlaybackStatusManager extends BroadcastReceiver {

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private static final PlaybackStatusManager instance = new PlaybackStatusManager();

    private boolean registered;

    public static PlaybackStatusManager getInstance() {
        return instance;
    }

    public void register() {
        if (registered) {
            return;
        }
        Context context = ApplicationHelper.getInstance().getApplication();
        IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registered = true;
    }

    public void unregister() {
        if (!registered) {
            return;
        }
        registered = false;
        try {
            ApplicationHelper.getInstance().getApplication().unregisterReceiver(this);
        } catch (Exception e) {
            Logger.e("PlaybackStatusManager", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Within half a second of the app's own change it is that change's echo
        if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC || VolumeHelper.adjusting
                || SystemClock.elapsedRealtime() - VolumeHelper.lastVolumeChangeTime < 500L) {
            return;
        }
        EffectManager2.getInstance().onVolumeChanged();
    }
}

package music.equalizer.control;

import android.content.Context;
import android.content.Intent;

import com.lb.library.Logger;
import com.zenlelor.library.activity.ActivityWelcome;

/**
 * Opens the app from a notification action that needs the equalizer switched on first.
 */
public class EqualizerOpenHelper {

    public static void open(Context context) {
        try {
            Intent intent = new Intent(context, ActivityWelcome.class);
            intent.putExtra("hideEnterAd", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("EqualizerOpenHelper", e);
        }
    }
}

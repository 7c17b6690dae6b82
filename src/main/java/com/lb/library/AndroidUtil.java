package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starting and closing screens.
 */
public class AndroidUtil {

    /**
     * The second argument is kept as it is passed; nothing in the app reads anything back from
     * this call.
     */
    public static void init(Context context, int value) {
    }

    public static void start(Context context, Class<?> activityClass) {
        // The intent is built here, so the context passed in also decides whether the new-task
        // flag is added.
        start(context, new Intent(context, activityClass));
    }

    /**
     * Starts the activity, adding FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
     * An intent no activity can handle throws ActivityNotFoundException to the caller.
     */
    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Android rejects starting an activity from a non-Activity context without this flag.
            // The caller's intent is changed in place.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Finishes the activity. The transition is left to the caller, who may set one before.
     */
    public static void end(Activity activity) {
        activity.finish();
    }
}

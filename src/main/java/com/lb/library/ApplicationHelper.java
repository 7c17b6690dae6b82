package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the Application for code that has no Context of its own, and tracks the app's activities:
 * every live activity (so exit() can finish them all) and every started one. The started count is
 * what tells foreground from background: 0 means no activity of the app is on screen.
 */
public class ApplicationHelper {

    /**
     * Told whenever the number of started activities changes; 0 means the app went to the
     * background.
     */
    public interface ActivityCountListener {
        void onActivityCountChanged(int activityCount);
    }

    /**
     * volatile so the double-checked lock in getInstance hands out a fully built object.
     */
    private static volatile ApplicationHelper instance;

    private Application application;
    private final ActivityTracker tracker = new ActivityTracker();
    /**
     * Only turns on the count log; nothing else reads it.
     */
    private boolean debug;
    private boolean appInited;

    /** Live activities, in creation order. Touched on the main thread only. */
    private final List<Activity> activities = new ArrayList<>();
    /** Started activities. A set, so an activity counts once however its events arrive. */
    private final Set<Activity> startedActivities = new LinkedHashSet<>();
    /**
     * Copy-on-write, so a listener may add another during notifyCountChanged without a
     * ConcurrentModificationException.
     */
    private final List<ActivityCountListener> listeners = new CopyOnWriteArrayList<>();

    private ApplicationHelper() {
    }

    public static ApplicationHelper getInstance() {
        if (instance == null) {
            synchronized (ApplicationHelper.class) {
                if (instance == null) {
                    instance = new ApplicationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the Application and registers the activity callbacks. It is called from several
     * places (the Application and every activity's onCreate), so the callbacks are registered
     * once per Application only; a second registration would count every activity twice.
     */
    public synchronized void init(Application application) {
        // Null and the same Application are ignored, so the repeated calls from every onCreate do
        // nothing.
        if (application == null || application == this.application) {
            return;
        }
        // A process has one Application; a different one (as in tests, which build a new one each
        // time) takes over the tracking from the old one.
        if (this.application != null) {
            // The old callbacks stop first, so the old Application's activities are no longer
            // counted alongside the new one's.
            this.application.unregisterActivityLifecycleCallbacks(tracker);
            activities.clear();
            startedActivities.clear();
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(tracker);
    }

    public Application getApplication() {
        return application;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Number of activities between onStart and onStop.
     */
    public int getStartedActivityCount() {
        return startedActivities.size();
    }

    public void addListener(ActivityCountListener listener) {
        // Duplicates are dropped, so each listener hears once per change. Listeners stay for the
        // life of this object.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Finishes every live activity. The process is left running, so the caller can go on (for
     * example, stop its service).
     */
    public void exit() {
        // Iterates a copy, as finishing can lead to onActivityDestroyed removing from the list.
        // Goes from the newest back, so the top activity closes first.
        List<Activity> copy = new ArrayList<>(activities);
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            // Activities already finishing are skipped, so finish() is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * The once-per-process app setup flag (ad setup and the splash screen read it).
     */
    public boolean isAppInited() {
        return appInited;
    }

    public void setAppInited(boolean appInited) {
        this.appInited = appInited;
    }

    private void notifyCountChanged() {
        // Counts the set rather than events, so a repeated start or stop event cannot skew the
        // count.
        int count = startedActivities.size();
        if (debug) {
            Log.d("ApplicationHelper", "started activities: " + count);
        }
        for (ActivityCountListener listener : listeners) {
            listener.onActivityCountChanged(count);
        }
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The contains() check keeps a repeated create event from listing the activity twice.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // An activity created before the callbacks were registered is taken in here.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
            // Notifies only when the set changed; a second start without a stop is ignored.
            if (startedActivities.add(activity)) {
                notifyCountChanged();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Notifies only when the activity was counted, so a stop with no matching start is
            // silent.
            if (startedActivities.remove(activity)) {
                notifyCountChanged();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // A destroyed activity leaves the live list even if it was never finished through
            // exit().
            activities.remove(activity);
            // An activity destroyed without a stop event must not stay counted.
            if (startedActivities.remove(activity)) {
                notifyCountChanged();
            }
        }
    }
}

package com.lb.library.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyed, delayed tasks on the main thread. Posting under a key replaces the task still pending
 * under that key, so a burst of posts runs only the last one. All keys share one table: tasks of
 * different callers under the same key replace each other too.
 */
public class DelayedExecutor {

    /**
     * Every task runs on the main thread, whichever thread posted it.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> PENDING = new HashMap<>();

    public static void postDelayed(final String key, final Runnable runnable, long delayMillis) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    // Only the task still registered under the key runs.
                    if (PENDING.get(key) != this) {
                        return;
                    }
                    PENDING.remove(key);
                }
                runnable.run();
            }
        };
        synchronized (PENDING) {
            Runnable previous = PENDING.put(key, task);
            if (previous != null) {
                // Removing the old callback is not enough on its own when posting from another
                // thread: the old task may already be dequeued, and the identity check in run()
                // then stops it.
                HANDLER.removeCallbacks(previous);
            }
        }
        // Posted outside the lock; a task that fires before this line returns is still the
        // registered one and runs.
        HANDLER.postDelayed(task, delayMillis);
    }
}

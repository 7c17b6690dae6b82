package com.lb.library;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread, now or after a delay, through one Handler on the main Looper.
 */
public class TaskScheduler {

    /**
     * volatile is what makes the double-checked lock below publish a fully built instance to other
     * threads.
     */
    private static volatile TaskScheduler instance;

    /**
     * The Handler is bound to the main Looper, so tasks posted from any thread run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Queues the task on the main thread.
     */
    public void post(Runnable runnable) {
        // The task runs after the messages already queued on the main thread.
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Drops every pending run of the task.
     */
    public void removeCallbacks(Runnable runnable) {
        // Only tasks queued through this handler are removed. A task that execute ran directly has
        // already run.
        handler.removeCallbacks(runnable);
    }

    /**
     * Runs the task at once when called on the main thread, otherwise queues it there.
     */
    public void execute(Runnable runnable) {
        // On the main thread the task runs synchronously, ahead of anything already posted, and
        // before execute returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}

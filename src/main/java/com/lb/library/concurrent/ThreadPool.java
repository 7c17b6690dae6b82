package com.lb.library.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's background executor. It has one thread, so tasks run one at a time in the order they
 * were queued: an effect's init, updates and release, or a database insert and the sort that
 * follows, never overtake each other.
 */
public class ThreadPool {

    /**
     * One thread for all callers: a task that blocks holds up every task queued after it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "lb-background");
            // Daemon, so this thread never holds the process open.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}

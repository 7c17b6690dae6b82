/*
 * Checks that ThreadPool's executor runs queued tasks one after another in submission order, and
 * that TaskScheduler.post hands work to the main looper, which Robolectric runs only when the
 * looper is idled. Each background task logs itself and then posts a main-thread entry that
 * records whether it really ran on the main looper.
 */
package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lb.library.concurrent.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {

    /** Background tasks run one at a time in order; what they post back runs on the main thread, in order. */
    @Test
    public void backgroundRunsInOrderAndPostsToMainThread() throws Exception {
        // Synchronized because entries are added on a pool thread and read afterwards on the test
        // thread.
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            final int n = i;
            ThreadPool.getExecutor().execute(() -> {
                log.add("bg" + n);
                TaskScheduler.getInstance().post(() -> log.add("main" + n + (Looper.myLooper() == Looper.getMainLooper())));
            });
            expected.add("bg" + n);
        }
        for (int i = 0; i < 30; i++) {
            expected.add("main" + i + "true");
        }
        // The latch task is queued after all 30 others, so on a serial executor its countdown
        // means every background entry is already logged.
        CountDownLatch done = new CountDownLatch(1);
        ThreadPool.getExecutor().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Only now do the posted runnables run, so all 30 "main" entries land after the 30 "bg"
        // ones, in posting order, each ending in "true".
        ShadowLooper.idleMainLooper();
        assertEquals(expected, log);
    }
}

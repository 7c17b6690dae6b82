package app.edge.data;

import com.lb.library.thread.ThreadPool;

public class BackgroundExecutor {
	// Runs the task on the library's shared background executor.
	public static void execute2(Runnable runnable) {
		// Returns right away; the runnable runs later on a pool thread, so it must not touch views
		// directly.
		ThreadPool.getExecutor().execute(runnable);
	}
}

package app.edge.data;

import com.lb.library.concurrent.ThreadPool;

public class BackgroundExecutor {
	// Runs the task on the library's shared background executor.
	public static void execute(Runnable runnable) {
		// Returns right away; the runnable runs later on a pool thread, so it must not touch views
		// directly.
		ThreadPool.getExecutor().execute(runnable);
	}
}

/*
 * Gives the code two ways to run work: a handler that posts to the main looper, and one background
 * executor shared by all callers.
 */
package app.core.common.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {

    /** Runs on the main looper. */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A cached pool reuses idle threads and creates a new one whenever none is free.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** Runs the task on the shared background executor. */
    public static void execute(Runnable task) {
        executor.execute(task);
    }
}

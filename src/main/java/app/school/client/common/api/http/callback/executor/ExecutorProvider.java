/*
 * Wraps a main-looper Handler in an Executor, so each command given to the shared executor is
 * posted to run on the main thread.
 */
package app.school.client.common.api.http.callback.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** The executor that runs request results on the main thread. */
public class ExecutorProvider {
    private static final ExecutorProvider INSTANCE = new ExecutorProvider();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // post queues the command even when it is called on the main thread, so the command
            // never runs inline.
            handler.post(command);
        }
    };

    public static ExecutorProvider getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }
}

/*
 * Holds one process-wide cached thread pool behind an eagerly built singleton. The pool makes
 * threads on demand, reuses idle ones and has no upper bound.
 */
package app.core.channel.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor for work that must leave the calling thread.
 */
public class TaskExecutors {
    private static final TaskExecutors INSTANCE = new TaskExecutors();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutors getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}

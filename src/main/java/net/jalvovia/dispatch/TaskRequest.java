/*
 * Holds the Future given through setFuture, so cancel and abort can interrupt the pool thread as
 * well as telling the task to stop.
 */
package net.jalvovia.dispatch;

import java.util.concurrent.Future;

/**
 * Runs one task on the dispatcher's pool and removes itself from its tag when done.
 */
public class TaskRequest implements Runnable {
    private final TaskDispatcher dispatcher;
    private final HttpTask task;
    private Future<?> future;

    public TaskRequest(TaskDispatcher dispatcher, HttpTask task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            // In finally, so the request is removed even when the task throws.
            dispatcher.removeRequest(this);
        }
    }

    /** Stops the task and tells its listener. */
    public void cancel() {
        task.stop(true);
        // Before setFuture has run, cancel only stops the task.
        if (future != null) future.cancel(true);
    }

    /** Stops the task without telling its listener. */
    public void abort() {
        task.stop(false);
        if (future != null) future.cancel(true);
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public String getTag() {
        return task.getTag();
    }
}

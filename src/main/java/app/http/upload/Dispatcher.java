/*
 * Runs upload tasks on a shared pool of four worker threads and tracks unfinished ones per tag, so
 * all tasks under a tag can be cancelled together. A task is recorded before it is submitted and
 * removed by finished once it has run, while cancelByTag drops the whole tag at once; all three
 * methods synchronize on the dispatcher.
 */
package app.http.upload;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Dispatcher {
    public ExecutorService executor;
    public final Map<String, Deque<UploadCall.CallTask>> runningCalls = new HashMap<>();

    /**
     * Creates the pool lazily on first use. With equal core and maximum sizes and an unbounded
     * queue, at most four uploads run at once and the rest wait.
     */
    public synchronized ExecutorService executorService() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(4, 4, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), createThreadFactory());
        }
        return executor;
    }

    public final ThreadFactory createThreadFactory() {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "HttpEngine Dispatcher");
                // Non-daemon workers keep the process alive while an upload is still running.
                thread.setDaemon(false);
                return thread;
            }
        };
    }

    public synchronized void enqueue(UploadCall.CallTask task) {
        String tag = task.getTag();
        if (runningCalls.containsKey(tag)) {
            runningCalls.get(tag).add(task);
        } else {
            Deque<UploadCall.CallTask> temp = new ArrayDeque<>();
            temp.add(task);
            runningCalls.put(tag.toString(), temp);
        }
        task.future = executorService().submit(task);
    }

    public synchronized void finished(UploadCall.CallTask task) {
        String tag = task.getTag();
        // Returns quietly when the tag is already gone, for example because cancelByTag removed it
        // while this task was running.
        if (!runningCalls.containsKey(tag)) return;
        Deque<UploadCall.CallTask> temp = runningCalls.get(tag);
        temp.remove(task);
        if (temp.isEmpty()) {
            runningCalls.remove(tag);
        }
    }

    synchronized public void cancelByTag(String tag, Callback callback) {
        if (!runningCalls.containsKey(tag)) {
            // An unknown tag, including one whose tasks have all finished, is reported as error
            // -3.
            if (callback != null) callback.onError(-3);
            return;
        }
        Deque<UploadCall.CallTask> temp = runningCalls.get(tag);
        for (UploadCall.CallTask task : temp) {
            task.cancel();
        }
        temp.clear();
        runningCalls.remove(tag);
        if (callback != null) callback.onCancelled(tag);
    }
}

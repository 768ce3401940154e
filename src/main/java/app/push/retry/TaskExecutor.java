/*
 * Runs tasks one at a time in submission order on a single worker thread. The unbounded queue
 * accepts every submission. The thread is released after 60 seconds idle and recreated on the next
 * submission.
 */
package app.push.retry;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 单线程的线程池，依次执行连接任务
 */
public class TaskExecutor {

    public ThreadPoolExecutor pool;

    public TaskExecutor() {
        pool = new ThreadPoolExecutor(1, 1, 60 * 1000,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
    }

    /**
     * 执行任务
     */
    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    /**
     * 延迟指定毫秒后执行任务
     */
    public void executeDelayed(final Runnable task, final long delayMillis) {
        // The delay is spent sleeping on the worker thread. A delayed task therefore also holds
        // back everything queued after it.
        Runnable delayedRun = new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    // An interrupted sleep restores the interrupt flag and still runs the task
                    // early.
                    Thread.currentThread().interrupt();
                }
                task.run();
            }
        };
        pool.execute(delayedRun);
    }

    /**
     * 是否有任务执行
     */
    public boolean isBusy() {
        // Counts only a task that is running; queued tasks do not make this true.
        return pool.getActiveCount() > 0;
    }
}

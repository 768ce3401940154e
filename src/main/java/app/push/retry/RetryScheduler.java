/*
 * Reconnects to push servers one address at a time. refresh rebuilds the pending tasks from the
 * address provider and starts the last one on the single-threaded executor. Each attempt's result
 * returns through onAttemptResult into handleAttemptResult. That method retries with backoff,
 * drops the task or moves on, so every pending task is tried in turn. All methods touching the
 * shared list and counter are synchronized.
 */
package app.push.retry;

import java.util.LinkedList;

/**
 * 推送服务器连接重连任务调度类
 */
public class RetryScheduler {

    /** 待处理的地址列表 */
    public LinkedList<RetryTask> pending = new LinkedList<>();
    /** 重连的次数 */
    public int retryCount = 0;
    /** 调度器 */
    public TaskExecutor executor = new TaskExecutor();

    public String appId;
    public String deviceId;
    /** 服务器地址提供接口 */
    public AddressProvider addressProvider;
    public String pushType;

    public RetryScheduler(String tag, String appId, String deviceId, AddressProvider addressProvider, String pushType) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.addressProvider = addressProvider;
        this.pushType = pushType;
    }


    /**
     * 清空待执行任务
     */
    public synchronized void clearPending() {
        pending.clear();
    }

    /**
     * 调度任务，延迟以秒为单位
     */
    public final synchronized void scheduleAttempt(final RetryTask task, long delaySeconds) {

        // Runs on the executor thread and re-enters the scheduler's lock only after connect
        // returns.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean success = task.connect();
                onAttemptResult(RetryScheduler.this, task, success);
            }
        };

        executor.executeDelayed(runnable, delaySeconds * 1000);
    }

    /*
    * backoffCount 0 0s wait
    * backoffCount 1 5s wait
    * backoffCount 2 10s wait
    * backoffCount 3 20s wait
    * backoffCount 4 40s wait
    * backoffCount 5 80s wait
    * backoffCount 6 160s wait
    * */
    public final synchronized long getBackoffDelay() {
        // Only counts 1 and 2 occur from handleAttemptResult, giving 5 and 10 seconds. At 0, 2^-1
        // * 5 truncates to 0.
        return (long) Math.pow(2, retryCount - 1) * 5;
    }

    public synchronized void refresh() {
        pending.clear();
        for (AddressInfo info : addressProvider.getAddresses()) {
            RetryTask task = new RetryTask(info.getName(), appId, deviceId, info.getHost(), info.getPort(), info.getAppKey(), info.getToken(), info.getExtra(), pushType);
            pending.add(task);
        }
        // isBusy sees only a running task, not queued ones. A refresh during an attempt therefore
        // relies on that attempt's result to call tryNext.
        if (!executor.isBusy()) {
            tryNext();
        }
    }

    public final synchronized void tryNext() {
        if (!pending.isEmpty()) {
            // Tasks are taken from the end of the list, so the last address supplied is tried
            // first.
            RetryTask task = pending.getLast();
            scheduleAttempt(task, 0);
        }
    }

    public final synchronized void handleAttemptResult(RetryTask task, boolean success) {
        if (success) {
            addressProvider.onConnected(task.getAddress());
            // After a success the task is removed and the next pending address is still tried.
            pending.remove(task);
            retryCount = 0;
            tryNext();
        } else {
            // A task gets at most three attempts: the first plus two retries, 5 and 10 seconds
            // apart. After that it is removed and the next task starts with no delay.
            if (retryCount < 2) {
                retryCount++;
                long backoffDelay = getBackoffDelay();
                scheduleAttempt(task, backoffDelay);
            } else {
                pending.remove(task);
                retryCount = 0;
                tryNext();
            }
        }
    }

    public static void onAttemptResult(RetryScheduler scheduler, RetryTask task, boolean success) {
        scheduler.handleAttemptResult(task, success);
    }
}

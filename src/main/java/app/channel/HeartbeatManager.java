/*
 * Keeps a connection alive by pinging through the native client and watching how old the recorded
 * pings get. Pings come from two sources. First, ping() posts startPing to a dedicated handler
 * thread, which holds a wake lock and reschedules the alarm. Second, a 15-second Timer polls while
 * the app is connected and in the foreground. Each ping with code 0 stores its timestamp in
 * pingTimestamps. enqueue checks whether the oldest stored timestamp is over 90 seconds old; if
 * so, it clears the queue and calls the RetryListener. init must run before ping or startPing,
 * because it sets nativeClient and the handler.
 */
package app.channel;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

import io.rong.common.fwlog.FwLog;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.NativeObject;

import app.common.HeartbeatAlarm;
import app.core.common.Log2;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HeartbeatManager {
    private static final String TAG = "heartBeatManager";
    /**
     * Milliseconds, used as the wake-lock timeout. It is set by initConfig and never left below
     * 1000.
     */
    public volatile long heartbeatInterval;
    /**
     * The last value given to setBackgroundState, which replenishPing reuses.
     */
    public volatile boolean isBackground;
    public NativeObject nativeClient;
    public PowerManager powerManager;
    /**
     * Non-null only while foreground polling runs; the start and stop methods test it so that
     * repeated calls do nothing.
     */
    public Timer pingTimer;
    /**
     * Timestamps in milliseconds, oldest first; only the head is examined for the timeout.
     */
    public ConcurrentLinkedQueue<Long> pingTimestamps = new ConcurrentLinkedQueue<>();
    public RetryListener retryListener;
    /**
     * Stays null until init runs, so ping calls made before then are dropped.
     */
    public Handler handler = null;
    public PowerManager.WakeLock wakeLock = null;
    /**
     * Guards powerManager and wakeLock, separately from the instance monitor that the synchronized
     * methods use.
     */
    public final Object lock = new Object();

    public interface RetryListener {
        void onRetry();
    }

    /**
     * Creates the PowerManager and a partial wake lock on first use. The lock is
     * acquired with heartbeatInterval as its timeout, so it releases on its own. It is skipped
     * while already held, so overlapping pings do not stack acquisitions.
     */
    public final void acquirePingWakeLock(Context context) {
        synchronized (this.lock) {
            if (this.powerManager == null) {
                Log2.debug(TAG, "acquirePingWakeLock pm is null");
                this.powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            }
            if (this.wakeLock == null && this.powerManager != null) {
                this.wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HeartBeatManager:run");
            }
            if (this.wakeLock != null && !this.wakeLock.isHeld()) {
                Log2.debug(TAG, "acquirePingWakeLock");
                this.wakeLock.acquire(this.heartbeatInterval);
            }
        }
    }

    public static HeartbeatManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Moves the work to the PING_WORK thread, so the caller never blocks on the native ping.
     */
    public void ping(final Context context) {
        Log2.debug(TAG, "ping");
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    HeartbeatManager.this.startPing(context);
                }
            });
        }
    }

    public synchronized void replenishPing(Context context, int state) {
        replenishPingByStatus(context, this.isBackground, state);
    }

    public void scheduleHeartbeat(Context context) {
        Log2.debug(TAG, "scheduleHeartbeat");
        HeartbeatAlarm.schedule(context);
    }

    public void cancelHeartbeat(Context context) {
        Log2.debug(TAG, "cancelHeartbeat");
        HeartbeatAlarm.cancel(context);
    }

    public void cancelSdkHeartbeat(Context context) {
        Log2.debug(TAG, "cancelSDKHeartBeat");
        FwLog.m(2, 1, FwLog.LogTag.L_PING_S.getTag(), "cancel", true);
        HeartbeatAlarm.cancelSdk(context);
    }

    /**
     * A zero delay makes the first poll fire at once, then every 15000 ms. The task uses the
     * client passed in, not the field.
     */
    public final synchronized void startReplenishHeartbeat(final NativeObject nativeClient) {
        if (this.pingTimer == null) {
            Log2.debug(TAG, "start replenish heartbeat");
            this.pingTimer = new Timer();
            TimerTask pingTimerTask = new TimerTask() {
                @Override
                public void run() {
                    FwLog.m(3, 1, FwLog.LogTag.L_PING_S.getTag(), "interval|enabled", 15000L, "polling");
                    int pingCode = nativeClient.b();
                    HeartbeatManager.this.enqueue(System.currentTimeMillis(), pingCode);
                }
            };
            FwLog.m(3, 1, FwLog.LogTag.L_PING_S.getTag(), "interval|enabled", 0, true);
            this.pingTimer.schedule(pingTimerTask, 0L, 15000L);
        }
    }

    public final synchronized void stopReplenishHeartbeat() {
        if (this.pingTimer != null) {
            FwLog.m(3, 1, FwLog.LogTag.L_PING_S.getTag(), "interval|enabled", 15000L, false);
            // A cancelled Timer cannot be rescheduled, so the field is cleared and the next start
            // creates a new one.
            this.pingTimer.cancel();
            this.pingTimer = null;
            Log2.debug(TAG, "stop replenish heartbeat");
        }
    }

    /**
     * Only CONNECTED in the foreground keeps polling. CONNECTED in the background stops it, and so
     * does any other status.
     */
    public final synchronized void replenishPingByStatus(Context context, boolean isBackground, int status) {
        Log2.debug(TAG, "replenishPing context = " + context + "，isBackground = " + isBackground + ", status = " + status);
        if (status == IRongCoreListener.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue()) {
            if (isBackground) {
                stopReplenishHeartbeat();
                return;
            } else {
                startReplenishHeartbeat(this.nativeClient);
                return;
            }
        }
        stopReplenishHeartbeat();
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setBackgroundState(Context context, boolean isBackground) {
        this.isBackground = isBackground;
        // Stores the flag, then re-evaluates polling against the current status from
        // ChannelManager.
        replenishPingByStatus(context, isBackground, ChannelManager.getInstance().getConnectionMonitor().getStatus().getValue());
    }

    public final void initConfig(Context context) {
        Log2.debug(TAG, "initConfig");
        Resources resources = context.getResources();
        try {
            // Parses the string resource as milliseconds. A missing resource or a non-numeric
            // value falls back to 1000. A parsed value such as 500 is raised to 1000 by the check
            // below.
            this.heartbeatInterval = Long.parseLong(resources.getString(resources.getIdentifier("rc_heartbeat_acquire_time", "string", context.getPackageName())));
        } catch (Exception e) {
            this.heartbeatInterval = 1000L;
            Log2.error(TAG, "Read config file exception. Use default heartbeat time value.");
        }
        if (this.heartbeatInterval < 1000) {
            this.heartbeatInterval = 1000L;
        }
    }

    public void init(Context context, NativeObject nativeClient) {
        Log2.debug(TAG, "init : " + nativeClient);
        if (nativeClient == null) {
            throw new RuntimeException("NativeClient is uninitialized!");
        }
        this.nativeClient = nativeClient;
        // Every call starts another HandlerThread, and ping posts to the most recent one; the
        // previous thread's looper is quit so it ends.
        if (this.handler != null) {
            this.handler.getLooper().quitSafely();
        }
        HandlerThread heartBeatTask = new HandlerThread("PING_WORK");
        heartBeatTask.start();
        this.handler = new Handler(heartBeatTask.getLooper());
        initConfig(context);
    }

    /**
     * Takes the wake lock before the native ping so the CPU stays awake through it. It then
     * records the result and schedules the next alarm.
     */
    public final void startPing(Context context) {
        Log2.debug(TAG, "startPingWithWakeLock");
        acquirePingWakeLock(context);
        FwLog.m(3, 1, FwLog.LogTag.L_PING_S.getTag(), "time", Long.valueOf(System.currentTimeMillis()));
        int pingCode = this.nativeClient.b();
        enqueue(System.currentTimeMillis(), pingCode);
        scheduleHeartbeat(context);
    }

    public final boolean isTimeOut(long currentTs) {
        if (this.pingTimestamps == null) {
            return false;
        }
        Long firstPingTs = this.pingTimestamps.peek();
        if (firstPingTs == null) {
            return false;
        }
        // Example: a head of 10000 and a currentTs of 100001 give 90001, which counts as a
        // timeout; a gap of exactly 90000 does not.
        long timeDis = currentTs - firstPingTs.longValue();
        boolean isTimeOut = timeDis > 90000;
        if (isTimeOut) {
            FwLog.m(2, 1, FwLog.LogTag.L_PING_S.getTag(), "time|firstTs|tap", Long.valueOf(currentTs), firstPingTs, Long.valueOf(timeDis));
        }
        return isTimeOut;
    }

    /**
     * Synchronized so the timer thread and the handler thread cannot interleave the check and the
     * add. On a timeout the current ping is not stored, even with code 0, and the queue ends up
     * empty. A nonzero code is never stored.
     */
    public final synchronized void enqueue(long currentTs, int pingCode) {
        Log2.debug(TAG, "enqueue pingCode = " + pingCode);
        boolean isTimeOut = isTimeOut(currentTs);
        Log2.debug(TAG, "isTimeOut = " + isTimeOut);
        if (isTimeOut) {
            resetQueueAndReconnect();
        } else if (pingCode == 0 && this.pingTimestamps != null) {
            this.pingTimestamps.add(Long.valueOf(currentTs));
        }
    }

    public final void retry() {
        Log2.debug(TAG, "retry");
        if (this.retryListener != null) {
            this.retryListener.onRetry();
        }
    }

    public final void resetQueue() {
        Log2.debug(TAG, "resetQueue");
        if (this.pingTimestamps != null) {
            this.pingTimestamps.clear();
        }
    }

    public final void resetQueueAndReconnect() {
        Log2.debug(TAG, "resetQueueAndReconnect");
        // Clearing first means the next enqueue no longer sees the stale head and does not call
        // retry again for it.
        resetQueue();
        retry();
    }

    /**
     * The instance is created when this holder class initializes, on the first getInstance call.
     */
    public static class SingletonHolder {
        public static final HeartbeatManager sInstance = new HeartbeatManager();
    }

    public HeartbeatManager() {
    }
}

/*
 * Drives the shared HeartbeatManager singleton through its ping bookkeeping under Robolectric.
 * Each test starts with the remote client cleared and the timestamp queue emptied, and counts
 * reconnect requests through the retry listener. The queue test feeds timestamps straight into
 * enqueue. The other tests call ping or setBackgroundState and then idle the manager's handler
 * looper, so the ping work has run before anything is checked. Assertions read the manager's
 * pingTimestamps, handler and pingTimer fields directly.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import app.common.HeartbeatAlarm;
import io.rong.imlib.InMemoryImService;
import io.rong.imlib.NativeObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeartbeatManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One instance serves every test, so whatever it holds from an earlier test carries over
     * unless setUp clears it.
     */
    private final HeartbeatManager manager = HeartbeatManager.getInstance();
    private int retries;

    @Before
    public void setUp() {
        ChannelClient.getDefault().clearRemoteClient();
        manager.resetQueue();
        // This replaces any listener left by an earlier test; retries is a field of the new test
        // instance, so the count starts at zero.
        manager.setRetryListener(() -> retries++);
    }

    @Test
    public void unansweredPingsReconnectAfter90SecondsUnlessQueueIsReset() {
        // The oldest entry, at 1000 ms, sets the deadline: 91000 is exactly 90000 ms later and
        // triggers nothing, while 91001 is one millisecond past it and triggers one retry. The
        // entry marked 1 at 50000 does not prevent that retry.
        manager.enqueue(1000L, 0);
        manager.enqueue(50000L, 1);
        manager.enqueue(91000L, 0);
        assertEquals(0, retries);
        manager.enqueue(91001L, 0);
        assertEquals(1, retries);
        // A retry empties the queue, so the next deadline is measured from whatever is enqueued
        // after it.
        assertTrue(manager.pingTimestamps.isEmpty());

        manager.enqueue(200000L, 0);
        // Without this reset, the 200000 entry would be 100000 ms old at 300000 and would cause a
        // second retry.
        manager.resetQueue();
        manager.enqueue(300000L, 0);
        assertEquals(1, retries);
    }

    private void pingAndWait() {
        manager.ping(context);
        // Ping's work runs on the manager's handler, so that looper is idled before the queue is
        // read.
        shadowOf(manager.handler.getLooper()).idle();
    }

    @Test
    public void alarmPingHoldsWakeLockAndSchedulesTheNextAlarm() {
        // With no remote client set, a ping adds one timestamp, leaves a wake lock held and
        // schedules the next alarm.
        manager.init(context, new NativeObject());
        pingAndWait();
        assertEquals(1, manager.pingTimestamps.size());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);

        // Firing the alarm needs the main looper idled and then the handler's, in that order,
        // before the second timestamp appears.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(manager.handler.getLooper()).idle();
        assertEquals(2, manager.pingTimestamps.size());

        // Once a remote client is attached, a ping leaves exactly one timestamp instead of adding
        // a third.
        ChannelClient.getDefault().setRemoteClient(new InMemoryImService("alice"));
        pingAndWait();
        assertEquals(1, manager.pingTimestamps.size());
        // Cancelling removes the alarm that this test's pings left scheduled.
        HeartbeatAlarm.cancelSdk(context);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void foregroundTimerPingsOnlyWhileConnected() throws InterruptedException {
        final CountDownLatch pinged = new CountDownLatch(1);
        // The override only signals the latch and keeps the inherited result, so the test learns
        // when the manager calls b on it.
        manager.init(context, new NativeObject() {
            @Override
            public int b() {
                pinged.countDown();
                return super.b();
            }
        });
        // Moving to the foreground starts no timer while no remote client is set; the same call
        // after setRemoteClient does start one.
        manager.setBackgroundState(context, false);
        assertNull(manager.pingTimer);
        ChannelClient.getDefault().setRemoteClient(new InMemoryImService("alice"));
        manager.setBackgroundState(context, false);
        assertNotNull(manager.pingTimer);
        // The timer must call b within five seconds, and moving to the background afterwards
        // removes it.
        assertTrue(pinged.await(5, TimeUnit.SECONDS));
        manager.setBackgroundState(context, true);
        assertNull(manager.pingTimer);
    }
}

/*
 * Runs RetryScheduler against one live PushServer and one closed port, and measures how long it
 * takes to report a connection. The provider hands out a fixed list and records each onConnected
 * call, then releases a latch so the test can wait for the scheduler's asynchronous work.
 */
package app.push.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.push.server.PushServer;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RetrySchedulerTest {

    @Test
    public void retriesARefusedAddressAfter5And10SecondsThenDropsItAndReportsAConnectedOne() throws Exception {
        // The port is bound and then closed again, so connecting to it is refused.
        int refusedPort;
        try (ServerSocket closed = new ServerSocket(0)) {
            refusedPort = closed.getLocalPort();
        }
        try (PushServer server = new PushServer()) {
            final List<AddressInfo> addresses = Arrays.asList(
                    new AddressInfo("good", "127.0.0.1", server.getPort(), "key", "tok", ""),
                    new AddressInfo("refused", "127.0.0.1", refusedPort, "key", "tok", ""));
            // A thread-safe list is used because onConnected may arrive on a thread other than the
            // test's.
            final List<String> connected = new CopyOnWriteArrayList<>();
            final CountDownLatch done = new CountDownLatch(1);
            RetryScheduler scheduler = new RetryScheduler("push", "app", "device", new AddressProvider() {
                @Override
                public List<AddressInfo> getAddresses() {
                    return addresses;
                }

                @Override
                public void onConnected(String address) {
                    connected.add(address);
                    done.countDown();
                }
            }, "RONG");

            long start = System.nanoTime();
            scheduler.refresh();
            // The 40 second wait is well above the expected 15 to 20 seconds, so a slow run fails
            // on the timing assertion rather than on the latch.
            assertTrue(done.await(40, TimeUnit.SECONDS));
            long elapsedMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

            // The list is tried from its end: the refused address first, again after 5 s and 10 s, then dropped.
            assertTrue("elapsed " + elapsedMillis, elapsedMillis >= 15000 && elapsedMillis < 20000);
            assertEquals(Arrays.asList("127.0.0.1:" + server.getPort()), connected);
            // Only the reachable address is reported, and the server saw one connect whose
            // identifier joins the device, key and token with bars.
            assertEquals(Arrays.asList("device|key|tok"), server.connectIds);
        }
    }
}

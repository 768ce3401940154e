/*
 * Checks, within one process, that each stub's asInterface returns the stub itself, and that each
 * proxy built on a local stub forwards its calls to it. The anonymous stubs append what they
 * receive to the calls list. One assertion then compares the whole list in call order.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Robolectric supplies the android.os classes; the plain Application keeps the app's own startup
 * out of the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BinderStubsTest {
    private final List<Object> calls = new ArrayList<>();

    @Test
    public void localStubsAreFoundAndReceiveProxyCalls() throws RemoteException {
        LongCallback.LongCallbackStub longStub = new LongCallback.LongCallbackStub() {
            public void notifyInt(int i) { calls.add(i); }
            public void notifyLong(long j) { calls.add(j); }
        };
        assertSame(longStub, LongCallback.LongCallbackStub.asInterface(longStub));
        // The proxy wraps the stub directly, so notifyLong passes through the proxy's forwarding
        // before reaching the stub.
        new LongCallback.LongCallbackStub.LongCallbackProxy(longStub).notifyLong(7L);
        new LongCallback.LongCallbackStub.LongCallbackProxy(longStub).notifyInt(8);
        ChatRoomHistoryCallback.Stub history = new ChatRoomHistoryCallback.Stub() {
            public void onHistoryResult(int i) { calls.add("history " + i); }
        };
        new ChatRoomHistoryCallback.Stub.Proxy(history).onHistoryResult(9);
        RtcDataListener.Stub rtc = new RtcDataListener.Stub() {
            public void onDataReceived(List list) { calls.add(list); }
            public void onStatusChanged(int i) { calls.add("status " + i); }
        };
        new RtcDataListener.Stub.Proxy(rtc).onDataReceived(Arrays.asList("a", "b"));
        new RtcDataListener.Stub.Proxy(rtc).onStatusChanged(10);
        // kv is typed as the interface but is a proxy, so each call below crosses the proxy into
        // the anonymous stub.
        StatusDataBatchListener kv = new StatusDataBatchListener.StatusDataBatchListenerStub.StatusDataBatchListenerProxy(
                new StatusDataBatchListener.StatusDataBatchListenerStub() {
                    public void onKeyAdded(String str) { calls.add("added " + str); }
                    public void onKeyRemoved(String str) { calls.add("removed " + str); }
                    public void onDataLoaded(Map map) { calls.add(map); }
                    public void onBatchFailed(String str) { calls.add("failed " + str); }
                    public void onDataBatchLoaded(Map map) { calls.add("batch " + map); }
                });
        kv.onKeyAdded("k");
        kv.onDataLoaded(Collections.singletonMap("k", "v"));
        kv.onKeyRemoved("k");
        kv.onDataBatchLoaded(Collections.singletonMap("x", "y"));
        kv.onBatchFailed("z");
        // Checks order and values together. 7L must come back as a Long and 8 as an Integer, the
        // list and map must arrive equal, and the batch map must print as {x=y}.
        assertEquals(Arrays.asList(7L, 8, "history 9", Arrays.asList("a", "b"), "status 10", "added k",
                Collections.singletonMap("k", "v"), "removed k", "batch {x=y}", "failed z"), calls);

        HeartbeatListener.Stub heartbeat = new HeartbeatListener.Stub() {
        };
        // Needs no overrides for this check; only asInterface returning the same object is tested.
        assertSame(heartbeat, HeartbeatListener.Stub.asInterface(heartbeat));
    }
}

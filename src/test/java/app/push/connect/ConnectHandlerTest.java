/*
 * Checks how ConnectHandler walks a list of host:port strings. Entries that cannot be parsed or
 * that refuse the connection are skipped, the first reachable PushServer is used, and only the
 * final outcome reaches the callback. Results are collected as strings so that the order and count
 * of callbacks can be compared as one list. Each test idles the main looper, which the handler is
 * built on, before asserting.
 */
package app.push.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import app.channel.net.ConnectOptions;
import app.push.callback.ResultCallback;
import app.push.server.PushServer;
import io.rong.push.PushErrorCode;
import io.rong.push.core.PushClient;
import io.rong.push.core.PushProtocalStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectHandlerTest {

    final Context context = RuntimeEnvironment.getApplication();
    final ArrayList<String> results = new ArrayList<>();

    /**
     * Each callback appends one entry: connected on success, otherwise the name of the error code.
     */
    ResultCallback<String> callback() {
        return new ResultCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                results.add("connected");
            }

            @Override
            public void onError(PushErrorCode errorCode) {
                results.add(errorCode.name());
            }
        };
    }

    /**
     * Binds a free ephemeral port and closes the socket before returning, so nothing listens at
     * the returned address and a connection to it is refused.
     */
    static String refusedAddress() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            return "127.0.0.1:" + closed.getLocalPort();
        }
    }

    @Test
    public void skipsUnparsableAndRefusedAddressesThenConnectsAndPings() throws Exception {
        try (PushServer server = new PushServer()) {
            PushClient client = new PushClient();
            // The first entry has a non-numeric port and cannot be parsed, the second is refused,
            // and only the third reaches the server.
            new ConnectHandler(Looper.getMainLooper()).connect(context, client,
                    new ArrayList<>(Arrays.asList("127.0.0.1:port", refusedAddress(), server.getAddress())), "token", callback());
            shadowOf(Looper.getMainLooper()).idle();

            // A single connected entry shows that the two failures before it produced no callback.
            assertEquals(Arrays.asList("connected"), results);
            // The server received exactly one connect, carrying the identifier that ConnectOptions
            // builds from the same context and token.
            assertEquals(Arrays.asList(ConnectOptions.build(context, "token")), server.connectIds);

            // After connecting, the socket is live: a ping written on it must be answered with a
            // PINGRESP header whose remaining length is 0.
            new MessageWriter(client.getOutputStream()).writeMessage(new PingRequest());
            InputStream in = client.getInputStream();
            PushProtocalStack.Message.a_2 header = new PushProtocalStack.Message.a_2(in);
            assertEquals(PushProtocalStack.Message.Type.PINGRESP, header.type);
            assertEquals(0, header.length);
            client.i();
        }
    }

    @Test
    public void reportsIoExceptionAfterTheLastAddressFailsOrCannotBeParsed() throws Exception {
        // The order is flipped between the two calls: the first has the unparsable entry first and
        // the refused one last, and the second has the reverse.
        new ConnectHandler(Looper.getMainLooper()).connect(context, new PushClient(),
                new ArrayList<>(Arrays.asList("[::1", refusedAddress())), "token", callback());
        shadowOf(Looper.getMainLooper()).idle();
        new ConnectHandler(Looper.getMainLooper()).connect(context, new PushClient(),
                new ArrayList<>(Arrays.asList(refusedAddress(), "127.0.0.1:port")), "token", callback());
        shadowOf(Looper.getMainLooper()).idle();

        // Each call reports IO_EXCEPTION exactly once, whether the last entry failed to parse or
        // was refused.
        assertEquals(Arrays.asList("IO_EXCEPTION", "IO_EXCEPTION"), results);
    }
}

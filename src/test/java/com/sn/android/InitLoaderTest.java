/*
 * Runs InitLoader.loadInitConfig against a local HttpServer at /ic, which records each posted JSON
 * body and answers with the string the test sets. Setup points sn.api.base at that server, clears
 * ConfigStore.initConfig and reports an active Wi-Fi network. Teardown clears the property and the
 * stored config so tests do not share state. load resets the outcome and polls the main looper
 * until the InitCallback fires. The tests then check the outcome, the stored config and the posted
 * device fields.
 */
package com.sn.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import store.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class InitLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<JSONObject> posted = new ArrayList<>();
    private HttpServer server;
    /**
     * volatile because the test thread sets it and the server's handler thread reads it.
     */
    private volatile String answer;
    private String outcome;

    private final InitLoader.InitCallback callback = new InitLoader.InitCallback() {
        @Override
        public void success() {
            outcome = "success";
        }

        @Override
        public void onFailure(Exception ex) {
            outcome = "failure: " + ex.getMessage();
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ic", exchange -> {
            try {
                // Parses the whole body as UTF-8 JSON. A parse failure is rethrown unchecked
                // because the handler cannot throw the checked JSONException.
                posted.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("sn.api.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Clears any config stored earlier, since a stored config lets the loader answer without
        // posting.
        ConfigStore.initConfig = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is the state that the posted wifi_connected and
        // mobile_connected flags must reflect.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("sn.api.base");
        ConfigStore.initConfig = null;
    }

    private void load() throws InterruptedException {
        // Cleared so that the wait below ends on this call's callback, not an earlier one.
        outcome = null;
        InitLoader.loadInitConfig(context, callback);
        long end = System.currentTimeMillis() + 10000;
        while (outcome == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void postsTheDeviceStateThenStoresTheConfigAndAnswersFromIt() throws Exception {
        // An answer with a data object, even an empty one, counts as success and gets stored.
        answer = "{\"data\":{}}";

        load();

        assertEquals("success", outcome);
        assertNotNull(ConfigStore.initConfig);
        JSONObject params = posted.get(0);
        assertEquals("com.ddjs.qdt", params.getString("package_name"));
        assertEquals(Build.MODEL, params.getString("model"));
        assertEquals(Build.VERSION.SDK_INT, params.getInt("sdk_int"));
        assertEquals("official", params.getString("channels"));
        // On Wi-Fi: connected over Wi-Fi, not over the mobile network.
        assertTrue(params.getBoolean("wifi_connected"));
        assertFalse(params.getBoolean("mobile_connected"));

        // The second load finds the stored config and succeeds without posting, so the server saw
        // only one body.
        load();
        assertEquals("success", outcome);
        assertEquals(1, posted.size());
    }

    @Test
    public void answerWithoutDataFailsAndStoresNothing() throws Exception {
        // An answer without data fails with the message "no data" and leaves the store empty.
        answer = "{\"code\":1}";

        load();

        assertEquals("failure: no data", outcome);
        assertNull(ConfigStore.initConfig);
    }
}

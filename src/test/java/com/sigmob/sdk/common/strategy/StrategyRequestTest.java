/*
 * Runs StrategyRequest.request against a local HttpServer. The server decodes the posted
 * BidRequest and answers with the encoded StrategyResponseV4 that each test chooses. The result
 * reaches the ResponseListener either as a list of ADStrategy plus a StrategyConfig, or as an
 * error string of slot, ad type, code and message. Each test sets answer before calling request,
 * which polls the main looper until the listener has fired. The test then checks both the
 * listener's results and what the server received.
 */
package com.sigmob.sdk.common.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sigmob.sdk.common.SdkState;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.common.models.ssp.pb.MediationApp;
import com.sigmob.sdk.common.models.ssp.pb.MediationChannel;
import com.sigmob.sdk.common.models.ssp.pb.MediationElement;
import com.sigmob.sdk.common.models.ssp.pb.StrategyResponseV4;
import com.sigmob.sdk.common.models.ssp.pb.StrategyWaterFall;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StrategyRequestTest {
    private HttpServer server;
    /**
     * volatile because the server's handler thread writes it and the test thread reads it after
     * the listener fires.
     */
    private volatile BidRequest received;
    /**
     * Read on the server thread when a request arrives, so it must be set before request is
     * called.
     */
    private volatile StrategyResponseV4 answer;
    private List<ADStrategy> strategies;
    private StrategyConfig config;
    private String error;

    private final StrategyRequest.ResponseListener listener = new StrategyRequest.ResponseListener() {
        @Override
        public void onSuccess(List<ADStrategy> list, StrategyConfig strategyConfig, String adSlotId) {
            strategies = list;
            config = strategyConfig;
        }

        @Override
        public void onErrorResponse(String adSlotId, int adType, int errorCode, String errMessage) {
            // Joins the four values with slashes so that one string comparison checks them all.
            error = adSlotId + "/" + adType + "/" + errorCode + "/" + errMessage;
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free loopback port, and request reads that port back through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/strategy", exchange -> {
            received = BidRequest.ADAPTER.decode(exchange.getRequestBody());
            // Throws when answer is null, which the third test avoids by replacing this handler.
            byte[] body = answer.encode();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void request(boolean mediationEnabled) throws InterruptedException {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/strategy";
        // The mediation flag, the ad type 2, the slot id and the user id given here all end up in
        // the posted BidRequest.
        StrategyRequest.request(mediationEnabled, url, 2, "slot-1", "user-1", listener);
        long end = System.currentTimeMillis() + 10000;
        // Stops at the first listener call or after 10 seconds. Idling the main looper runs
        // callbacks that the request posted there, and the sleep gives the server and network
        // threads time to progress.
        while (strategies == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void waterfallAnswerIsParsedInOrderAndHandedToTheListener() throws Exception {
        // The waterfall order 2, 1, 3 decides the output order, not the order in which elements
        // are added below. Element n points at app 10·n, and apps 10 and 20 use channel 9.
        StrategyResponseV4.Builder response = new StrategyResponseV4.Builder()
                .uid("uid-7").strategy_id("s-1").enable_ab_test(true).single_channel_timeout(15)
                .strategy_waterfall(new StrategyWaterFall.Builder()
                        .element_ids(Arrays.asList(2, 1, 3)).concurrent_count(2).ab_flag(1).build());
        response.elements.add(element(1, 10, "p-1"));
        response.elements.add(element(2, 20, "p-2"));
        response.elements.add(element(3, 30, "p-3"));
        response.apps.add(app(10, 9, "a-1"));
        response.apps.add(app(20, 9, "a-2"));
        response.apps.add(app(30, 77, "a-3"));
        response.channels.add(new MediationChannel.Builder().channel_id(9).name("sigmob")
                .ad_expire_time(3600).enable_extra_close_callback(true).build());
        answer = response.build();

        request(true);

        assertNull(error);
        // Element 3's app points at a channel the answer lacks, so only 2 and 1 pass, in waterfall order.
        assertEquals(2, strategies.size());
        assertEquals("p-2", strategies.get(0).getPlacement_id());
        assertEquals("a-2", strategies.get(0).getAppId());
        // The app key comes from the app's apiKey option, which app() sets to "key-" plus the app
        // id.
        assertEquals("key-a-2", strategies.get(0).getAppKey());
        assertEquals("sigmob", strategies.get(0).getName());
        assertEquals("p-1", strategies.get(1).getPlacement_id());
        // The app's options also pass through into the strategy's option map.
        assertEquals("a-1", strategies.get(1).getOptions().get("appId"));
        assertEquals(2, config.getConcurrentCount());
        assertEquals(15, config.getSingleChannelTimeout());
        assertEquals("s-1", config.getStrategyId());
        // The response's uid is kept in the SdkState singleton.
        assertEquals("uid-7", SdkState.getInstance().getUid());

        assertEquals("slot-1", received.slots.get(0).adslot_id);
        // The ad type argument 2 is sent as the slot's only ad type.
        assertEquals(Arrays.asList(2), received.slots.get(0).adslot_type);
        assertEquals("user-1", received.device.did.user_id);
        // A mediation flag of true is sent as disable_mediation false. The error test shows the
        // reverse.
        assertFalse(received.disable_mediation);
        assertEquals("0", received.options.get("gdpr_consent_status"));
    }

    @Test
    public void errorAnswerReachesTheListenerWithTheServersCode() throws Exception {
        // An answer that carries a code and a message but no waterfall reaches onErrorResponse
        // with that code and message.
        answer = new StrategyResponseV4.Builder().code(500422).error_message("slot closed").build();

        request(false);

        assertNull(strategies);
        assertEquals("slot-1/2/500422/slot closed", error);
        assertEquals(true, received.disable_mediation);
    }

    @Test
    public void undecodableAnswerAndUnknownHostAreReportedAs600100() throws Exception {
        answer = null;
        // Swaps the handler for one that sends bytes the response decoder rejects.
        server.removeContext("/strategy");
        server.createContext("/strategy", exchange -> {
            byte[] body = {(byte) 0xff, (byte) 0xff};
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        request(true);
        // Only the prefix is compared because the text after it comes from the decoding failure.
        assertEquals("slot-1/2/600100/", error.substring(0, "slot-1/2/600100/".length()));

        error = null;
        // The reserved .invalid domain never resolves, so the connection fails.
        StrategyRequest.request(true, "http://strategy.invalid/strategy", 2, "slot-1", "user-1", listener);
        // Asserted without polling: a connection failure reaches the listener before request
        // returns.
        assertEquals("slot-1/2/600100/can't connection server", error);
    }

    /**
     * Builds an element bound to the given app, with its placement id stored in the options.
     */
    private static MediationElement element(int id, int appId, String placementId) {
        MediationElement.Builder element = new MediationElement.Builder().element_id(id).mediation_app_id(appId);
        element.options.put("placementId", placementId);
        return element.build();
    }

    private static MediationApp app(int id, int channelId, String appId) {
        MediationApp.Builder app = new MediationApp.Builder().app_id(id).mediation_channel_id(channelId);
        app.options.put("appId", appId);
        app.options.put("apiKey", "key-" + appId);
        return app.build();
    }
}

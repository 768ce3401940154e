/*
 * Fetches the ad-mediation strategy for one ad slot over Volley. request() checks the shared queue
 * and the URL host, then enqueues an instance. When Volley asks for the body, getBody() fills the
 * app, device, network and slot builders and encodes a protobuf BidRequest. parseNetworkResponse()
 * decodes the reply into StrategyResponseV4 and records its uid, and deliverResponse() joins the
 * waterfall's element ids against the elements, apps and channels to build ADStrategy objects for
 * the ResponseListener. Transport and parse failures reach the same listener through
 * deliverError().
 */
package com.sigmob.sdk.common.strategy;

import android.text.TextUtils;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.SdkState;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.ModelBuilderCreator;
import com.sigmob.sdk.common.models.sigdsp.pb.AdSlot;
import com.sigmob.sdk.common.models.sigdsp.pb.App;
import com.sigmob.sdk.common.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.common.models.sigdsp.pb.Device;
import com.sigmob.sdk.common.models.sigdsp.pb.DeviceId;
import com.sigmob.sdk.common.models.sigdsp.pb.Network;
import com.sigmob.sdk.common.models.ssp.pb.MediationApp;
import com.sigmob.sdk.common.models.ssp.pb.MediationChannel;
import com.sigmob.sdk.common.models.ssp.pb.MediationElement;
import com.sigmob.sdk.common.models.ssp.pb.StrategyResponseV4;
import com.sigmob.sdk.common.models.ssp.pb.StrategyWaterFall;
import com.sigmob.sdk.common.utils.Validator;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyRequest extends BaseRequest<StrategyResponseV4> {


    /**
     * Slot id echoed back in every listener callback and, when non-empty, written into the
     * request's AdSlot.
     */
    private final String adSlotId;

    private final int adType;

    private final ResponseListener listener;

    /**
     * Sent inverted as disable_mediation in getBody() and copied into each ADStrategy built from
     * the response.
     */
    private boolean mediationEnabled;

    /**
     * Written as the DeviceId user_id only when non-empty.
     */
    private final String userId;

    /**
     * The four builders are recreated by prepareBuilders() on each getBody() call and read only
     * there, so they carry nothing between encodings.
     */
    private App.Builder appBuilder;

    private Device.Builder deviceBuilder;

    private Network.Builder networkBuilder;

    private AdSlot.Builder adSlotBuilder;

    /**
     * Receives the outcome: onSuccess gets the strategies in waterfall order, and onErrorResponse
     * gets either a local code (600100 for queue, URL or transport failures, 600103 for empty or
     * unusable responses) or the server's own code and message.
     */
    public interface ResponseListener {
        void onSuccess(List<ADStrategy> strategies, StrategyConfig config, String adSlotId);

        void onErrorResponse(String adSlotId, int adType, int error_code, String errMessage);
    }

    public StrategyRequest(boolean mediationEnabled, String url, int adType, String placementId, String userId, ResponseListener listener) {
        super(url, 1, null);
        Validator.INSTANCE.checkNotNull(listener);

        this.mediationEnabled = mediationEnabled;
        this.adSlotId = placementId;
        this.listener = listener;
        this.adType = adType;
        this.userId = userId;
        // Ten-second timeout with zero retries and no backoff multiplier, so a slow strategy
        // server fails once instead of being retried.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(10000, 0, 0.0F);
        setRetryPolicy(policy);
        a(false);
    }

    public static void request(boolean mediationEnabled, String url, int adType, String adSlotId, String userid, ResponseListener listener) {

        // Without the shared queue nothing can be sent, so the listener is told synchronously with
        // 600100 instead of enqueuing.
        if (RequestQueueManager.getRequestQueue() == null) {

            if (listener != null) {
                listener.onErrorResponse(adSlotId, adType, 600100, "RequestQueue is null");
            }
            return;
        }
        try {

            // A malformed URL throws here and is reported through the catch below with the same
            // 600100 code.
            URL _url = new URL(url);

            String host = _url.getHost();

            // Hosts rejected by UrlHostValidator end the call before any request object is built.
            boolean isValidHost = UrlHostValidator.isValidHost(host);

            if (!isValidHost) {

                if (listener != null) {

                    listener.onErrorResponse(adSlotId, adType, 600100, "can't connection server");
                }
                return;
            }


            StrategyRequest request = new StrategyRequest(mediationEnabled, url, adType, adSlotId, userid, listener);

            // Only enqueues; the listener is called later from deliverResponse or deliverError.
            RequestQueueManager.getRequestQueue().add(request);

        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            if (listener != null) {
                listener.onErrorResponse(adSlotId, adType, 600100, "LoadStrategies catch " + e.getMessage());
            }
        }

    }


    /**
     * Skips the network and calls the listener synchronously on the caller's thread with one fixed
     * strategy built from the given app id, key and slot id, plus a config made from fixed values.
     */
    public static void requestMock(boolean mediationEnabled, String url, String appId, String appKey, String adSlotId, int adType, ResponseListener listener) {

        try {

            List<ADStrategy> _adStrategies = new ArrayList<>();
            ADStrategy _adStrategy = new ADStrategy(mediationEnabled, url, adType, adSlotId, "strategy_id", true, 1);
            _adStrategy.setElement_id(1);
            _adStrategy.setPlacement_id(adSlotId);
            _adStrategy.setAppId(appId);
            _adStrategy.setAppKey(appKey);
            _adStrategy.addOptions(new HashMap<String, String>());
            _adStrategy.setName("sigmob");
            _adStrategy.setExpired_time(3600);
            _adStrategy.setExtraCloseCallBack(true);
            _adStrategy.setChannel_id(9);
            _adStrategy.setRightObject(true);
            _adStrategies.add(_adStrategy);

            StrategyConfig config = new StrategyConfig(1, 15, "strategy_id", 1, true);

            if (_adStrategies.size() > 0) {
                listener.onSuccess(_adStrategies, config, adSlotId);

            } else {
                listener.onErrorResponse(adSlotId, adType, 600103, "strategyResponse list is null");
            }

        } catch (Throwable e) {

            SigmobLog.e(e.getMessage());
            if (listener != null) {

                listener.onErrorResponse(adSlotId, adType, 600100, "LoadStrategies catch " + e.getMessage());
            }
        }

    }

    /**
     * Called at the start of getBody(), so each encoding starts from fresh builders; the optional
     * ids are set only when non-empty, while adType is always added to the slot's type list.
     */
    private void prepareBuilders() {
        appBuilder = ModelBuilderCreator.createApp();
        deviceBuilder = ModelBuilderCreator.createDevice();
        DeviceId.Builder did = ModelBuilderCreator.createDeviceId();
        if (!TextUtils.isEmpty(userId))
            did.user_id(userId);

        deviceBuilder.did(did.build());
        networkBuilder = ModelBuilderCreator.createNetwork();

        adSlotBuilder = ModelBuilderCreator.createAdSlot();
        adSlotBuilder.adslot_type.add(adType);
        if (!TextUtils.isEmpty(adSlotId))
            adSlotBuilder.adslot_id(adSlotId);
    }

    @Override
    public Response<StrategyResponseV4> parseNetworkResponse(NetworkResponse response) {


        try {


            // Runs on Volley's worker thread and decodes the raw body as a protobuf
            // StrategyResponseV4.
            StrategyResponseV4 strategyResponseV4 = StrategyResponseV4.ADAPTER.decode(response.data);

            // The server-assigned uid is stored in SdkState before delivery, so it is kept even if
            // deliverResponse later finds no usable strategy.
            SdkState.getInstance().setUid(strategyResponseV4.uid);

            return Response.success(strategyResponseV4,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (Throwable throwable) {

            // Any decode failure becomes a ParseError, which Volley routes to deliverError and so
            // to the listener as 600100.
            return Response.error(new ParseError(throwable));

        }

    }


    @Override
    public String getBodyContentType() {
        // The body is the binary protobuf produced by getBody(), not form or JSON data.
        return "application/octet-stream";
    }

    @Override
    public void deliverResponse(StrategyResponseV4 strategyResponseV4) {

        SigmobLog.d("strategy response: " + strategyResponseV4);

        try {

            StrategyWaterFall strategy_waterfall = strategyResponseV4.strategy_waterfall;
            // A missing or empty waterfall means the server sent no strategy; the else branch
            // below then reports an error code instead.
            if (strategy_waterfall != null && strategy_waterfall.element_ids.size() > 0) {

                StrategyWaterFall waterFall = strategyResponseV4.strategy_waterfall;

                List<ADStrategy> _adStrategies = new ArrayList<>();


                // Walks element ids in waterfall order, so the delivered list keeps the server's
                // priority; each id gets a fresh ADStrategy, kept only if isRightObject() is true,
                // which this loop sets only when a matching channel is found.
                for (int i = 0; i < waterFall.element_ids.size(); i++) {

                    ADStrategy _adStrategy = new ADStrategy(mediationEnabled, adType, this.adSlotId, strategyResponseV4.strategy_id, strategyResponseV4.enable_ab_test, waterFall.ab_flag);
                    int element_id_value = waterFall.element_ids.get(i);
                    // Element options are merged first and app options second, so on a duplicate
                    // key the app's value wins through putAll.
                    Map<String, String> options = new HashMap<>();
                    //===========获取厂商配置信息==============//
                    if (strategyResponseV4.elements != null && strategyResponseV4.elements.size() > 0) {

                        for (int x = 0; x < strategyResponseV4.elements.size(); x++) {

                            MediationElement element = strategyResponseV4.elements.get(x);
                            // First join: the element with this id supplies placementId and the
                            // mediation app id to look up next; if several elements share the id,
                            // each later match overwrites the earlier values.
                            if (element_id_value == element.element_id) {
                                _adStrategy.setElement_id(element_id_value);
                                int mediationAppId = element.mediation_app_id;// app_id
                                Map<String, String> elementOptions = element.options;
                                options.putAll(elementOptions);
                                _adStrategy.setPlacement_id(elementOptions.get("placementId"));

                                // ===============获取厂商ID信息==============//
                                if (strategyResponseV4.apps != null && strategyResponseV4.apps.size() > 0) {

                                    for (int k = 0; k < strategyResponseV4.apps.size(); k++) {

                                        MediationApp mediationApp = strategyResponseV4.apps.get(k);
                                        // Second join: the app with the element's mediation_app_id
                                        // supplies appId and apiKey and names the channel to look
                                        // up.
                                        if (mediationAppId == mediationApp.app_id) {
                                            int mediationChannelId = mediationApp.mediation_channel_id;
                                            Map<String, String> appOption = mediationApp.options;
                                            options.putAll(appOption);//补充appId 、apiKey信息
                                            _adStrategy.setAppId(appOption.get("appId"));
                                            _adStrategy.setAppKey(appOption.get("apiKey"));

                                            // Options are attached once per matching app, after
                                            // both the element and app entries have been merged.
                                            _adStrategy.addOptions(options);

                                            // ===============获取 mediationChannel 信息==============//
                                            if (strategyResponseV4.channels != null && strategyResponseV4.channels.size() > 0) {

                                                for (int t = 0; t < strategyResponseV4.channels.size(); t++) {

                                                    MediationChannel channel = strategyResponseV4.channels.get(t);

                                                    // Third join: a matching channel supplies name,
                                                    // expiry and the close-callback flag and marks the
                                                    // strategy usable. For example, ids [5, 7] where
                                                    // only 5 resolves to an element, app and channel
                                                    // deliver a one-item list.
                                                    if (mediationChannelId == channel.channel_id) {
                                                        _adStrategy.setName(channel.name);
                                                        _adStrategy.setExpired_time(channel.ad_expire_time);
                                                        _adStrategy.setExtraCloseCallBack(channel.enable_extra_close_callback);
                                                        _adStrategy.setChannel_id(channel.channel_id);
                                                        _adStrategy.setRightObject(true);
                                                    }
                                                }

                                            } else {
                                                SigmobLog.e("deliverResponse: strategyResponseV4.channel is null");
                                            }
                                        }
                                    }

                                } else {
                                    SigmobLog.e("deliverResponse: strategyResponseV4.apps is null");
                                }
                            }
                        }

                    } else {
                        SigmobLog.e("deliverResponse: strategyResponseV4.elements is null");
                    }

                    if (_adStrategy.isRightObject()) {
                        _adStrategies.add(_adStrategy);
                    } else {
                        SigmobLog.e("This adStrategy is not pass: " + _adStrategy.toString());
                    }
                }

                // Built from the waterfall and response even when no strategy survived, but passed
                // on only with a non-empty list.
                StrategyConfig config = new StrategyConfig(strategyResponseV4.strategy_waterfall.concurrent_count, strategyResponseV4.single_channel_timeout, strategyResponseV4.strategy_id, strategyResponseV4.strategy_waterfall.ab_flag, strategyResponseV4.enable_ab_test);

                // If every element failed to resolve, the caller gets 600103 instead of an empty
                // list.
                if (_adStrategies.size() > 0) {
                    listener.onSuccess(_adStrategies, config, this.adSlotId);

                } else {
                    listener.onErrorResponse(this.adSlotId, adType, 600103, "strategyResponse list is null");
                }

            } else {

                // A response with no waterfall and code 0 still counts as a failure; a non-zero
                // code is forwarded unchanged with the server's message.
                if (strategyResponseV4.code == 0) {

                    listener.onErrorResponse(this.adSlotId, adType, 600103, "strategyResponse code 0");

                } else {
                    listener.onErrorResponse(this.adSlotId, adType, strategyResponseV4.code, strategyResponseV4.error_message);
                    SigmobLog.e(this.adSlotId + "SigMob adStrategy error " + strategyResponseV4.code);
                }

            }

        } catch (Throwable throwable) {

            // Any exception while joining, including one thrown from the listener's onSuccess, is
            // reported as 600103 with the exception message.
            SigmobLog.e("strategy exception ", throwable);
            listener.onErrorResponse(this.adSlotId, adType, 600103, throwable.getMessage());

        }
    }

    @Override
    public void deliverError(VolleyError error) {

        // Transport and parse failures arrive here and are all reported as 600100 with Volley's
        // message, which may be null.
        listener.onErrorResponse(adSlotId, adType, 600100, error.getMessage());
    }


    @Override
    public byte[] getBody() {

        // Builders are rebuilt on every call so each encoding starts from fresh state and the slot
        // type list holds only this request's adType.
        prepareBuilders();

        BidRequest bidRequest = null;
        try {

            BidRequest.Builder builder = ModelBuilderCreator.createBidRequest();
            builder.app(appBuilder.build());
            builder.slots.add(adSlotBuilder.build());
            builder.device(deviceBuilder.build());
            builder.network(networkBuilder.build());
            builder.disable_mediation = true;
            if (builder.options == null) builder.options = new HashMap<>();
            // GDPR consent status from SdkState travels in the request options map, which is
            // created first if the builder has none.
            builder.options.put("gdpr_consent_status", SdkState.getInstance().getGdprConsentStatus());
            // The value sent is the inverse of mediationEnabled, so a request with mediation
            // enabled sends false.
            builder.disable_mediation = !mediationEnabled;
            bidRequest = builder.build();
        } catch (Throwable e) {

            SigmobLog.e(e.getMessage());
        }


        // If building failed, null is returned and only logged; no listener callback happens here.
        if (null != bidRequest) {

            SigmobLog.d(h() + " send strategy request: " + bidRequest.toString());
            return bidRequest.encode();
        } else {
            SigmobLog.e("builder Ads Post entry fail ");
        }
        return null;
    }
}

/*
 * Loads the app's init configuration once and caches it in ConfigStore.initConfig. If a config is
 * already cached the callback succeeds at once; otherwise the common request parameters plus the
 * channel and Wi-Fi and mobile connectivity flags are posted to the API's "ic" endpoint, and the
 * JSON "data" object is parsed with Gson into InitConfig before success is signalled.
 */
package com.sn.android;

import android.content.Context;

import com.google.gson.Gson;
import com.sn.android.entity.InitConfig;
import com.sntech.net.HttpClient;
import com.sntech.net.JsonCallback;
import com.sntech.okhttpconnection.log.CommonParams;

import helper.NetworkHelper;

import org.json.JSONException;
import org.json.JSONObject;

import store.ConfigStore;
import vendor.base.core.common.channel.ChannelHelper;

public class InitLoader {

    public static void loadInitConfig(final Context context, final InitCallback callback){

        // Only a non-null cached config short-circuits; no request is sent and success is called
        // synchronously.
        boolean hasInitConfig = ConfigStore.initConfig != null;
        if(hasInitConfig) {
            callback.success();
            return;
        }


        JSONObject params = CommonParams.create(context);

        // A JSONException while adding these fields is swallowed, so the request still goes out
        // with whatever was added before it.
        try {
            params.put("channels", ChannelHelper.getChannel());
            params.put("wifi_connected", NetworkHelper.isWifiConnected(context));
            params.put("mobile_connected", NetworkHelper.isMobileConnected(context));
        } catch (JSONException e) {

        }

        HttpClient.post(ConfigStore.apiBaseUrl(context) + "ic",
                params, true,
                new JsonCallback() {

                    @Override
                    public void onSuccess(String response) {

                        try {

                            JSONObject js = new JSONObject(response);

                            // A reply without a data key becomes a failure, leaving initConfig
                            // null so a later call fetches again.
                            if (!js.has("data"))
                                throw new Exception("no data");

                            Gson gson = new Gson();
                            ConfigStore.initConfig = gson.fromJson(js.getJSONObject("data").toString(), InitConfig.class);

                            callback.success();

                        } catch (Exception e) {
                            callback.onFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        // Network-level failures go straight to the callback and nothing is
                        // cached.
                        callback.onFailure(ex);
                    }
                });
    }

    public interface InitCallback {
        public void success();
        public void onFailure(Exception ex);
    }
}

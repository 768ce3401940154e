// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), a vendor archive no registry here serves:
// no network; initialize() loads the configuration at once and tells the waiting config callbacks. Until then
// configLoadSuccess() is false, and ad loads (GMBaseAd) wait for the config.
package com.bytedance.msdk.api.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    private static GMAdConfig config;
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();

    /**
     * The context is unused in this stub, unlike the SDK, which uses it to set itself up.
     */
    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        for (GMSettingConfigCallback callback : new ArrayList<>(callbacks)) {
            // A callback unregistered by an earlier one in this round is not told.
            if (callbacks.contains(callback)) {
                callback.configLoad();
            }
        }
    }

    public static boolean configLoadSuccess() {
        return config != null;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        callbacks.remove(callback);
    }
}

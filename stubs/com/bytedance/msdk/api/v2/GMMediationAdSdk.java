// Stand-in for the GroMore mediation SDK's entry point (com.bytedance.msdk.api.v2.GMMediationAdSdk), no network:
// initialize() makes the mediation config "arrive" on the main looper, and every registered GMSettingConfigCallback
// is then told once, as the real config callback does. Until then configLoadSuccess() is false and ad loads wait.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class GMMediationAdSdk {

    private static boolean initialized;
    private static boolean configLoaded;
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();

    private GMMediationAdSdk() {
    }

    /** Starts the SDK with the app's config; the mediation config arrives right after, on the main looper. */
    public static void initialize(Context context, GMAdConfig config) {
        if (initialized) {
            return;
        }
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            configLoaded = true;
            for (GMSettingConfigCallback callback : new ArrayList<>(callbacks)) {
                // A callback unregistered by an earlier one in this loop is not told.
                if (callbacks.contains(callback)) {
                    callback.configLoad();
                }
            }
        });
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        callbacks.remove(callback);
    }
}

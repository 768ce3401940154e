package com.gallatix.keeplive.ad;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/**
 * Starts the ad mediation SDK; ads wait for its config callback.
 */
public class GMAdManagerHolder {
    public static void init(Context context, String appId) {
        GMMediationAdSdk.initialize(context, new GMAdConfig.Builder()
                .setAppId(appId)
                .setAppName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .build());
    }
}

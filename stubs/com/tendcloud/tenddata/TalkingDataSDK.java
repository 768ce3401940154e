// Stand-in for the TalkingData analytics SDK, which no registry here serves: it records what it is given
// (no network) so that the app's analytics calls run.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkingDataSDK {
    public static String appId;
    public static String channel;
    public static boolean reportUncaughtExceptions;
    public static final List<String> events = new ArrayList<>();

    public static void init(Context context, String appId, String channel, String custom) {
        TalkingDataSDK.appId = appId;
        TalkingDataSDK.channel = channel;
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
        reportUncaughtExceptions = enabled;
    }

    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
        if (appId != null) events.add(params == null ? eventId : eventId + params);
    }
}

/*
 * Forwards analytics events to two SDKs, TalkingDataSDK and MobclickAgent, through static methods.
 * init must run before any event call, because it stores the context in appContext and every event
 * method returns silently while appContext is null. preInit only calls UMConfigure.preInit and
 * leaves appContext unset, so events sent after preInit alone are still dropped.
 */
package app.analytics;

import android.content.Context;
import android.util.Log;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class EventUtils {
    /**
     * Set only by init. It stays null until then, and each event method checks it before sending
     * anything.
     */
    public static Context appContext;

    public static void init(final Context context, final String appKey, final String channel) {
        Log.w("EventUtils::", "init: " + appKey + ", channel: " + channel);
        appContext = context;
        TalkingDataSDK.init(context, appKey, channel, null);
        TalkingDataSDK.setReportUncaughtExceptions(true);
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void preInit(final Context context, final String appKey, final String channel) {
        Log.w("EventUtils::", "preInit: " + appKey + ", channel: " + channel);
        UMConfigure.preInit(context, appKey, channel);
    }

    public static void onEvent(String event, String key) {
        if (appContext == null) return;
        Log.d("EventUtils::", "onEvent: " + event + ", value: " + key);
        // TalkingDataSDK gets only the event name here. The key reaches MobclickAgent alone, as
        // its second argument.
        TalkingDataSDK.onEvent(appContext, event, 0, null);
        MobclickAgent.onEvent(appContext, event, key);
    }

    /**
     * Wraps one key/value pair in a new map and delegates to onEventWithMap, which does the
     * appContext check.
     */
    public static void onEventWithKey(String event, String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        onEventWithMap(event, map);
    }

    public static void onEventWithMap(String event, HashMap<String, String> map) {
        if (appContext == null) return;
        Log.d("EventUtils::", "onEvent: event: " + event + ", map: " + map);
        // TalkingDataSDK receives its own copy of the map, while MobclickAgent receives the
        // caller's instance.
        TalkingDataSDK.onEvent(appContext, event, 0, new HashMap<>(map));
        MobclickAgent.onEvent(appContext, event, map);
    }
}

/*
 * Rebuilds every outgoing request with the stored login token and a fixed set of app and device
 * headers, then passes the new request down the chain. The token comes from the default MMKV store
 * under "token". addCommonHeaders fills version, platform, device, time, channel and Android
 * version headers. It puts an empty string wherever a source returns null, so each header name is
 * always sent.
 */
package app.interceptor;

import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.io.IOException;

import app.main.module.common.util.AppInfo;
import vendor.base.core.common.channel.ChannelHelper;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Copies the original method and body onto the builder, so the rebuilt request sends the
        // same payload.
        builder.method(request.method(), request.body());
        // 添加请求头
        MMKV mmkv = MMKV.defaultMMKV();
        String token = mmkv.decodeString("token", "");
        // A missing token still produces an authorization header, with an empty value.
        token = token == null ? "" : token;
        Log.d("HeaderIntercept::", "intercept: token present: " + !token.isEmpty());
        // addHeader appends rather than replaces. An authorization header already on the request
        // stays, and this one is added next to it.
        builder.addHeader("authorization", token);
        addCommonHeaders(builder);
        return chain.proceed(builder.build());
    }

    public final void addCommonHeaders(Request.Builder builder)
    {
        AppInfo.Companion appInfo = AppInfo.Companion;
        String versionName = appInfo.getVersionName();
        builder.addHeader("version", versionName == null ? "" : versionName);
        builder.addHeader("platform", "Android");
        String deviceId = appInfo.getDeviceId();
        builder.addHeader("device", deviceId == null ? "" : deviceId);
        // Epoch milliseconds taken when this request is built, so each pass through the
        // interceptor carries a new value.
        builder.addHeader("time", String.valueOf(System.currentTimeMillis()));
        String channel = ChannelHelper.getChannel();
        channel = channel == null ? "" : channel;
        Log.d("HeaderIntercept::", "channel: " + channel);
        builder.addHeader("channel", channel);
        Integer versionCode = appInfo.getVersionCode();
        // The boxed Integer is null-checked before unboxing, which would otherwise throw a
        // NullPointerException.
        builder.addHeader("androidVersionCode", versionCode == null ? "" : String.valueOf(versionCode.intValue()));
        String sysVersion = appInfo.getSysVersion();
        builder.addHeader("androidSysVersion", sysVersion == null ? "" : sysVersion);
    }
}

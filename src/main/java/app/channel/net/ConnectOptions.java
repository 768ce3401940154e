/*
 * Builds the connect id for push: getDeviceId hashes the package name plus ANDROID_ID into a
 * name-based UUID, and build joins that UUID with the package name and the push token.
 */
package app.channel.net;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 推送连接参数
 */
public class ConnectOptions {

    /**
     * The connect id sent with a push connection: device id, package name and push token, separated by '|'.
     */
    public static String build(Context context, String pushToken) {
        return getDeviceId(context, null) + "|" + context.getPackageName() + "|" + pushToken;
    }

    /**
     * A name-based UUID of the package name and ANDROID_ID, so it changes with the device or the signing key.
     * Every push type of one install shares it.
     */
    public static String getDeviceId(Context context, String pushType) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID leaves only the package name in the seed, so all such devices get the
        // same id.
        String seed = context.getPackageName() + (androidId == null ? "" : androidId);
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}

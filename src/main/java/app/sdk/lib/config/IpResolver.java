package app.sdk.lib.config;

import android.content.Context;

/**
 * Whether the IM library is deployed on a private cloud, whose media go to the upload URL the
 * server hands out with the upload token.
 */
public class IpResolver {
    private static volatile boolean privateCloud;

    public static boolean isPrivateCloud(Context context) {
        return privateCloud;
    }

    public static void setPrivateCloud(boolean enabled) {
        privateCloud = enabled;
    }
}

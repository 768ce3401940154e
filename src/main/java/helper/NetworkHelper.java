/*
 * Both public checks ask isConnected about the active network only. So while Wi-Fi is the active
 * network, isMobileConnected returns false even if mobile data is also up.
 */
package helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network: connected over Wi-Fi, or connected over the mobile network.
 */
public class NetworkHelper {

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service, or no active network, gives false.
        return info != null && info.isConnected() && info.getType() == type;
    }
}

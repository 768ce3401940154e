// Stand-in for the sntech SDK's CommonParams: the device and app fields every request of the SDK carries.
package com.sntech.okhttpconnection.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParams {

    public static JSONObject create(Context context) {
        JSONObject params = new JSONObject();
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            params.put("package_name", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                params.put("app_version", info.versionName);
            } catch (Exception ignored) {
            }
            params.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("sdk_int", Build.VERSION.SDK_INT);
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
            params.put("screen_width", metrics.widthPixels);
            params.put("screen_height", metrics.heightPixels);
        } catch (JSONException ignored) {
        }
        return params;
    }
}

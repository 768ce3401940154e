/*
 * Caches the navigation address list in the RongPush shared preferences. The list is stored as
 * JSON together with the response time and the device id. isCacheValid accepts the cache only
 * while it is under two hours old and the stored device id still matches ConnectOptions'.
 */
package app.push.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.channel.net.ConnectOptions;
import app.push.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressCache {

    /**
     * The holder class creates the single instance on its first use in getInstance.
     */
    public static class SingletonHolder {
        public static AddressCache INSTANCE = new AddressCache();
    }

    public static AddressCache getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public void saveAddresses(Context context, ArrayList<String> addressList, long responseTime) {
        SharedPreferences sp = PrefsUtil.getSharedPreferences(context, "RongPush", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        String json = new Gson().toJson(addressList);
        editor.putString("addressList", json);
        editor.putLong("navigation_time", responseTime);
        // The device id is saved with a null push type. isCacheValid later compares it against the
        // id for its pushType argument.
        editor.putString("deviceId", ConnectOptions.getDeviceId(context, null));
        // commit writes synchronously, so the values are stored when this returns.
        editor.commit();
    }

    public ArrayList<String> loadAddresses(Context context) {
        SharedPreferences sp = PrefsUtil.getSharedPreferences(context, "RongPush", Context.MODE_PRIVATE);
        ArrayList<String> addressList = new ArrayList<>();
        String json = sp.getString("addressList", "");
        if (!TextUtils.isEmpty(json)) {
            // Without a saved list the method returns a new empty list rather than null.
            addressList = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
        return addressList;
    }


    public final String getDeviceId(Context context) {
        SharedPreferences sp = PrefsUtil.getSharedPreferences(context, "RongPush", Context.MODE_PRIVATE);
        // Returns an empty string when no device id has been saved.
        return sp.getString("deviceId", "");
    }

    public boolean isCacheValid(Context context, String pushType) {
        SharedPreferences sp = PrefsUtil.getSharedPreferences(context, "RongPush", Context.MODE_PRIVATE);
        String addressList = sp.getString("addressList", "");
        // Reads -1 when never saved.
        long lastResponseTime = sp.getLong("navigation_time", -1);
        //缓存的有效期为2小时
        boolean inDate = ((System.currentTimeMillis() - lastResponseTime) < 2 * 60 * 60 * 1000);
        //地址不为空并且没有过期并且deviceId没有改变
        return !TextUtils.isEmpty(addressList) &&
                inDate &&
                getDeviceId(context).equals(ConnectOptions.getDeviceId(context, pushType));
    }
}

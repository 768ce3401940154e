/*
 * initConfig is a shared static field, null until a caller sets it. apiBaseUrl returns the
 * resource string only when the system property is unset, though the resource is read on every
 * call.
 */
package store;

import android.content.Context;

import com.ddjs.qdt.R;
import com.sn.android.entity.InitConfig;

/**
 * The init config once loaded, and the base URL of the init endpoint: the string resource sn_api_base_url,
 * overridden by the system property "sn.api.base".
 */
public class ConfigStore {
    public static InitConfig initConfig;

    public static String apiBaseUrl(Context context) {
        return System.getProperty("sn.api.base", context.getString(R.string.sn_api_base_url));
    }
}

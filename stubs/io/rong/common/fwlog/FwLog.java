// Stand-in for RongCloud IM SDK's io.rong.common.fwlog.FwLog (not served here): structured log lines, written
// to android.util.Log as "keys: values".
package io.rong.common.fwlog;

import android.util.Log;

import java.util.Arrays;

public class FwLog {

    public enum LogTag {
        L_PING_S("L-ping-S"),
        L_MEDIA_S("L-media-S"),
        L_MEDIA_AUTH_T("L-media_auth-T"),
        L_MEDIA_URL_T("L-media_url-T"),
        L_MEDIA_URL_R("L-media_url-R"),
        L_INTERCEPT_MSG_S("L-intercept_msg-S");

        private final String tag;

        LogTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }

    /** level 1 fatal, 2 error, 3 warning, 4 info, else debug; keys are '|'-separated names for the values. */
    public static void m(int level, int type, String tag, String keys, Object... values) {
        int priority = level <= 2 ? Log.ERROR : level == 3 ? Log.WARN : level == 4 ? Log.INFO : Log.DEBUG;
        Log.println(priority, tag, keys + ": " + Arrays.toString(values));
    }
}

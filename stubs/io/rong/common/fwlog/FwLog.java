// Stand-in for RongCloud IMLib's io.rong.common.fwlog.FwLog (not served by any registry here):
// m = write(level, type, tag, "key1|key2", values...), written to logcat.
package io.rong.common.fwlog;

import android.util.Log;

public class FwLog {
    public static void m(int level, int type, String tag, String keys, Object... values) {
        StringBuilder line = new StringBuilder(keys).append(' ');
        for (Object value : values) {
            line.append(value).append('|');
        }
        Log.println(level <= 1 ? Log.ERROR : level == 2 ? Log.WARN : Log.INFO, "FwLog-" + tag, line.toString());
    }

    public enum LogTag {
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
}

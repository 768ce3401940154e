/*
 * Sends push log lines to Android's Log. The tag is built as [RC:module][tag], and the numeric
 * level is mapped onto debug, info, warn or error.
 */
package app.push.retry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import app.push.logging.Logger;

public class AndroidLogger implements Logger {

    /** 非调试包时按级别过滤日志 */
    public boolean releaseBuild;

    public AndroidLogger(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // A missing ApplicationInfo counts as a release build.
        releaseBuild = appInfo == null || (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    @Override
    public void log(long timestamp, int level, String tag, String moduleName, String message, int debugLevel) {
        String tagStr = String.format("[RC:%s][%s]", moduleName, tag);

        // Only release builds drop messages, and only those whose level number exceeds debugLevel.
        // Example: level 4 with debugLevel 3 is dropped in release but logged in debug.
        if (releaseBuild && level > debugLevel) {
            return;
        }

        switch (level) {
            case 4:
                Log.d(tagStr, message);
                break;
            case -1:
            case 3:
                Log.i(tagStr, message);
                break;
            case 2:
                Log.w(tagStr, message);
                break;
            case 0:
            case 1:
                Log.e(tagStr, message);
                break;
            // Any other level is dropped silently.
            default:
                break;
        }
    }
}

package app.sdk.common.log;

import app.core.common.Log2;

/**
 * Log facade of the SDK's libraries, over the one logger Log2.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log2.debug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log2.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log2.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log2.error(tag, msg, throwable);
    }
}

/*
 * Thin static wrapper over android.util.Log with two names for some levels: debug and d, error and
 * e, plus warn and i. Every call passes tag, message and throwable straight through, with no
 * filtering.
 */
package app.core.common;

import android.util.Log;

/**
 * The one logger behind the log facades; writes to android.util.Log.
 */
public class Log2 {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}

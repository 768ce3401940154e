package app.push.log;

import app.core.common.Log2;

public class PushLog {

    public static void error(String tag, String message) {
        Log2.error(tag, message);
    }
}

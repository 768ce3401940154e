package app.push.log;

import android.util.Log;

public class PushLog {

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}

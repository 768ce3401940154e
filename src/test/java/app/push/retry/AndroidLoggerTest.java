/*
 * Checks that AndroidLogger filters by level depending on whether the application is marked
 * debuggable, writing under a tag built from its two name arguments. Each test sets
 * FLAG_DEBUGGABLE explicitly before creating the logger, because the flag lives on the shared
 * application info.
 */
package app.push.retry;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidLoggerTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void releaseBuildDropsLevelsAboveDebugLevel() {
        // With the flag cleared and the last argument at 3, level 4 writes nothing, while level 1
        // is written as an ERROR entry.
        context.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        AndroidLogger logger = new AndroidLogger(context);
        logger.log(0, 4, "conn", "push", "dropped", 3);
        logger.log(0, 1, "conn", "push", "failed", 3);

        // The tag joins the two name arguments in brackets, so both calls would land under this
        // one tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("[RC:push][conn]");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("failed", logs.get(0).msg);
    }

    @Test
    public void debuggableBuildKeepsEveryLevel() {
        // With the flag set, the same level 4 call is written as a DEBUG entry.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        new AndroidLogger(context).log(0, 4, "conn", "push", "detail", 3);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("[RC:push][conn]");
        assertEquals(1, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
    }
}

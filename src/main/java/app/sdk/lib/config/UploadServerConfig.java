package app.sdk.lib.config;

import android.content.Context;

import net.zallario.UploadTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The configured media storage targets, tried in priority order.
 */
public class UploadServerConfig {
    private static final UploadServerConfig INSTANCE = new UploadServerConfig();
    private final List<UploadTarget> targets = new ArrayList<>();

    public static UploadServerConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setUploadTargets(List<UploadTarget> uploadTargets) {
        targets.clear();
        targets.addAll(uploadTargets);
    }

    /** A new list, sorted by priority, that the caller may shrink as it tries each target. */
    public synchronized List<UploadTarget> getUploadTargets(Context context) {
        List<UploadTarget> sorted = new ArrayList<>(targets);
        Collections.sort(sorted);
        return sorted;
    }
}

/*
 * Forwards compression progress to the task's Mp4Composer listener, dividing by 100 so 50 becomes
 * 0.5; with no listener set, progress is dropped.
 */
package app.media.upload;

import app.core.common.video.listener.ProgressListener;

public class CompressProgressListener implements ProgressListener {

    public final CompressTask compressTask;

    public CompressProgressListener(CompressTask compressTask) {
        this.compressTask = compressTask;
    }

    @Override
    public void onCompressProgress(float progress) {
        if (compressTask.listener != null) {
            compressTask.listener.onProgress(progress / 100);
        }
    }
}

/*
 * Bridges Mp4Composer's listener to this app's callback names: onCompleted forwards to onSuccess
 * and onFailed to onFailure. The written-time callback is ignored, and subclasses supply the other
 * abstract methods.
 */
package media.compress;

import com.daasuu.mp4compose.composer.Mp4Composer;

/**
 * Listener of a video compression, usable wherever the composer's listener is expected. Completion
 * and failure arrive as onSuccess and onFailure; the written video time is not passed on.
 */
public abstract class CompressListener implements Mp4Composer.Listener {
    public abstract void onCanceled();

    public abstract void onProgress(double percent);

    public abstract void onSizeEstimated(long estimatedBytes);

    public abstract void onFailure(Exception exception);

    public abstract void onSuccess();

    @Override
    public void onCurrentWrittenVideoTime(long currentWrittenVideoTime) {
    }

    @Override
    public void onCompleted() {
        onSuccess();
    }

    @Override
    public void onFailed(Exception exception) {
        onFailure(exception);
    }
}

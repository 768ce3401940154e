/*
 * Callback for compression progress, given as a percent float.
 */
package app.core.common.video.listener;

/**
 * Progress of a video compression, in percent.
 */
public interface ProgressListener {
    void onCompressProgress(float progress);
}

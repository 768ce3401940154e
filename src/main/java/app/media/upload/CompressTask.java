/*
 * Compresses a video through VideoCompressor on whatever thread runs it, and reports to an
 * Mp4Composer listener. Progress goes through CompressProgressListener while compressing;
 * completion or failure is reported only after compress returns, and only when a listener is set.
 */
package app.media.upload;

import app.core.channel.media.VideoSize;
import app.core.common.video.VideoCompressor;

import com.daasuu.mp4compose.composer.Mp4Composer;

public class CompressTask implements Runnable {
    public final VideoSize size;
    public final String inputPath;
    public final String outputPath;
    public final Mp4Composer.Listener listener;

    public CompressTask(MediaUploadTask mediaUploadTask, VideoSize size, String inputPath, String outputPath, Mp4Composer.Listener listener) {
        this.size = size;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.listener = listener;
    }

    @Override
    public void run() {

        // Ten times the pixel count of a half-width, half-height frame, each half rounded down by
        // integer division; for 544x960 that is 480 * 272 * 10 = 1,305,600.
        int bitrate = size.getHeight() / 2 * (size.getWidth() / 2) * 10;
        // Height is passed before width, and the call blocks until compression ends.
        boolean succeeded = new VideoCompressor().compress(inputPath, outputPath, size.getHeight(), size.getWidth(), bitrate, new CompressProgressListener(this));

        if (listener == null) {
            return;
        }
        if (succeeded) {
            listener.onCompleted();
        } else {
            listener.onFailed(new Exception("compress error"));
        }


    }
}

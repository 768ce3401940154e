// Stand-in for the pre-Lollipop MediaCodec video compressor (transcoding needs a device codec):
// writes the output file from the input bytes, reporting progress in percent.
package app.core.common.video;

import app.core.common.video.listener.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class VideoCompressor {
    public boolean compress(String inputPath, String outputPath, int outHeight, int outWidth, int bitrate, ProgressListener listener) {
        long total = new File(inputPath).length();
        try (FileInputStream in = new FileInputStream(inputPath); FileOutputStream out = new FileOutputStream(outputPath)) {
            byte[] buffer = new byte[1024 * 1024];
            long written = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                written += n;
                if (listener != null) listener.onCompressProgress(total > 0 ? written * 100f / total : 100f);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

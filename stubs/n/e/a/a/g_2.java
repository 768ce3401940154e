// Stand-in for Mp4Composer-android's Mp4Composer, repackaged as n.e.a.a.g_2 (not served by Maven
// Central). Transcoding needs the device's MediaCodec, so this one writes the output file from the
// input bytes in 1 MiB steps, reporting progress after each step as the real composer does while
// it encodes. Names: h = size, j = videoFormatMimeType, f = listener, i = start;
// listener c: p = onProgress, q = onCurrentWrittenVideoTime, s = onCompleted, o = onCanceled,
// r = onFailed.
package n.e.a.a;

import android.content.Context;
import android.net.Uri;

import com.daasuu.mp4compose.VideoFormatMimeType;

import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class g_2 {
    private final String srcPath;
    private final Uri srcUri;
    private final Context context;
    private final String destPath;
    private c listener;
    private int width;
    private int height;
    private VideoFormatMimeType mimeType = VideoFormatMimeType.AVC;

    public g_2(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.srcUri = null;
        this.context = null;
        this.destPath = destPath;
    }

    public g_2(Uri srcUri, String destPath, Context context) {
        this.srcPath = null;
        this.srcUri = srcUri;
        this.context = context;
        this.destPath = destPath;
    }

    public g_2 h(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public g_2 j(VideoFormatMimeType mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public g_2 f(c listener) {
        this.listener = listener;
        return this;
    }

    public g_2 i() {
        try (InputStream in = srcPath != null ? new FileInputStream(srcPath)
                : context.getContentResolver().openInputStream(srcUri);
             FileOutputStream out = new FileOutputStream(destPath)) {
            long total = srcPath != null ? new java.io.File(srcPath).length() : in.available();
            byte[] buffer = new byte[1024 * 1024];
            long written = 0;
            int n;
            while ((n = readFully(in, buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
                written += n;
                if (listener != null) {
                    listener.q(written);
                    listener.p(total > 0 ? Math.min(1.0, (double) written / total) : 1.0);
                }
            }
        } catch (Exception e) {
            if (listener != null) listener.r(e);
            return this;
        }
        if (listener != null) listener.s();
        return this;
    }

    private static int readFully(InputStream in, byte[] buffer) throws java.io.IOException {
        int read = 0;
        int n;
        while (read < buffer.length && (n = in.read(buffer, read, buffer.length - read)) > 0) {
            read += n;
        }
        return read;
    }

    public interface c {
        void p(double progress);

        void q(long currentWrittenVideoTime);

        void s();

        void o();

        void r(Exception exception);
    }
}

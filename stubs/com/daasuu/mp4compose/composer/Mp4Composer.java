// Stand-in for Mp4Composer-android's Mp4Composer (not served by Maven Central). Transcoding needs
// the device's MediaCodec, so this one writes the output file from the input bytes in 1 MiB steps,
// reporting progress after each step as the real composer does while it encodes.
package com.daasuu.mp4compose.composer;

import android.content.Context;
import android.net.Uri;

import com.daasuu.mp4compose.VideoFormatMimeType;

import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp4Composer {
    private final String srcPath;
    private final Uri srcUri;
    private final Context context;
    private final String destPath;
    private Listener listener;
    private int width;
    private int height;
    private VideoFormatMimeType mimeType = VideoFormatMimeType.AVC;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.srcUri = null;
        this.context = null;
        this.destPath = destPath;
    }

    public Mp4Composer(Uri srcUri, String destPath, Context context) {
        this.srcPath = null;
        this.srcUri = srcUri;
        this.context = context;
        this.destPath = destPath;
    }

    public Mp4Composer size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Mp4Composer videoFormat(VideoFormatMimeType mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The real composer transcodes on a background thread and returns at once, but this stub
     * copies bytes on the caller's thread, so every listener call happens before start returns,
     * and size and videoFormat go unused.
     */
    public Mp4Composer start() {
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
                    // This stub passes the bytes written here, where the real composer passes
                    // video time.
                    listener.onCurrentWrittenVideoTime(written);
                    listener.onProgress(total > 0 ? Math.min(1.0, (double) written / total) : 1.0);
                }
            }
        } catch (Exception e) {
            if (listener != null) listener.onFailed(e);
            return this;
        }
        if (listener != null) listener.onCompleted();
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

    public interface Listener {
        void onProgress(double progress);

        void onCurrentWrittenVideoTime(long currentWrittenVideoTime);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }
}

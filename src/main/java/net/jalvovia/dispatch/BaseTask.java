/*
 * run calls download once, or twice for a retryable task whose first try throws. download sends a
 * Range header when the offset is positive and streams the body into spec's file in 64 KB reads.
 * Each read goes to onProgress, and each rise of the whole percent goes to the listener. stop
 * raises a volatile flag that the read loop checks; the next read then throws an IOException,
 * which run ends without reporting.
 */
package net.jalvovia.dispatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads spec's URL into the file spec names, from spec's offset on, telling the listener how
 * far it got. A retryable task tries once more after an I/O error.
 */
public abstract class BaseTask<T extends DownloadSpec> extends HttpTask {
    public final T spec;
    public final HttpListener listener;
    private volatile boolean stopped;

    public BaseTask(T spec, HttpListener listener) {
        this.spec = spec;
        this.listener = listener;
        this.tag = spec.getTag();
    }

    public abstract void onProgress(long totalSize, long downloadSize, int progress);

    public abstract boolean isRetryable();

    public abstract void onConnected(HttpURLConnection connection);

    @Override
    public void stop(boolean notify) {
        stopped = true;
        if (notify) listener.onCancel();
    }

    @Override
    public void run() {
        for (int attempt = 0; ; attempt++) {
            try {
                download();
                return;
            } catch (IOException e) {
                if (stopped) return;
                // attempt starts at 0, so a retryable task tries once more. A second failure, or
                // any failure of a non-retryable task, reports -1.
                if (!isRetryable() || attempt > 0) {
                    listener.onError(-1);
                    return;
                }
            }
        }
    }

    private void download() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(spec.getDownloadUrl()).openConnection();
        try {
            long offset = spec.getOffset();
            if (offset > 0) conn.setRequestProperty("Range", "bytes=" + offset + "-");
            conn.connect();
            onConnected(conn);
            int code = conn.getResponseCode();
            // A non-2xx status such as 404 is reported with its own code and returns normally, so
            // it is never retried.
            if (code / 100 != 2) {
                listener.onError(code);
                return;
            }
            long length = conn.getContentLengthLong();
            // Without a Content-Length, the spec's size is the total. With one, for example offset
            // 1000 and 4000 bytes remaining, the total is 5000.
            long total = length < 0 ? spec.getSize() : offset + length;
            long done = offset;
            int lastProgress = -1;
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(new File(spec.getName()), offset > 0)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (stopped) throw new IOException("stopped");
                    out.write(buffer, 0, n);
                    done += n;
                    // done 2500 of a total 5000 gives 50; an unknown total of 0 or less gives 0
                    // throughout.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    onProgress(total, done, progress);
                    if (progress > lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(progress);
                    }
                }
            }
            // A stop after the last read still keeps onComplete from firing.
            if (stopped) return;
            listener.onComplete(spec.getName());
        } finally {
            conn.disconnect();
        }
    }
}

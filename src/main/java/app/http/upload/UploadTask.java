/*
 * Runs one HTTP upload on the calling thread. execute lets the listener fill the public fields,
 * opens a connection to url with httpMethod and declares a fixed body length. It then writes the
 * preamble, the content and the closing boundary before reading the reply. Subclasses choose the
 * body and headers through the abstract methods and the protected content, progress and response
 * hooks. cancelled is checked before sending, between chunks and after the status code, and a set
 * flag ends the run without a callback.
 */
package app.http.upload;

import android.content.Context;
import android.net.Uri;

import app.core.common.FileInfo;
import app.core.common.UriUtils;

import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.filetransfer.FtConst;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP upload request. execute() asks the listener for the url and credentials, then sends the
 * preamble, the content (the local file unless a subclass sends other bytes) and, for multipart
 * bodies, the closing boundary. Progress rises with the bytes sent; a cancelled request stops and
 * reports nothing more.
 */
public abstract class UploadTask {
    /**
     * The public fields are filled by the listener in shouldContinue before execute reads any of
     * them; url and httpMethod must be set there.
     */
    public FtConst.MimeType mimeType;
    public String httpMethod;
    public String url;
    public String localUri;
    public String tag;
    public String bucket;
    public long taskId;
    public String objectKey;
    public String region;
    public String accessKey;
    public String secretKey;
    public String sessionToken;
    public String policy;
    public String signature;
    public String endpoint;
    public String hostName;
    public String host;
    public String serviceName;
    public String uploadId;
    public String authorization;
    public String contentSha256;
    public String amzDate;
    /** How many times this request has been sent again after an error. */
    public int retryCount;
    /**
     * Volatile so that a cancel from another thread is seen by the upload loop between chunks.
     */
    public volatile boolean cancelled;

    protected final UploadConfig config;
    protected final UploadListener listener;
    protected Context context;
    /**
     * Highest percent reported in this run. -1 lets the first 0 through, and execute resets it so
     * a retry reports again from 0.
     */
    private int lastProgress = -1;

    public UploadTask(UploadConfig config, UploadListener listener) {
        this.config = config;
        this.listener = listener;
    }

    public abstract String getContentType();

    public abstract String getUploadType();

    public abstract String getBodyPreamble();

    public abstract boolean isMultipart();

    public abstract String getBoundary();

    public abstract String processResponse(String response);

    public abstract void setHeaders(HttpURLConnection conn);

    public void setContext(Context context) {
        this.context = context;
    }

    public UploadListener getListener() {
        return listener;
    }

    public void execute() {
        // A task cancelled before it starts returns without asking the listener or reporting
        // anything.
        if (cancelled) return;
        if (!listener.shouldContinue(this)) {
            // A refusal counts as a failed upload unless the task was cancelled in the meantime.
            if (!cancelled) listener.onError(this, IRongCoreEnum.CoreErrorCode.RC_FILE_UPLOAD_FAILED.getValue());
            return;
        }
        HttpURLConnection conn = null;
        try {
            byte[] preamble = getBodyPreamble().getBytes(StandardCharsets.UTF_8);
            // Only multipart bodies get a closing line. With PrivateCloudTask's 26-character
            // boundary it is 34 bytes: CRLF, two dashes, the boundary, two dashes, CRLF.
            byte[] ending = isMultipart() ? ("\r\n--" + getBoundary() + "--\r\n").getBytes(StandardCharsets.UTF_8) : new byte[0];
            // Computed before connecting, since the total length must be declared up front.
            long contentLength = getContentLength();
            lastProgress = -1;
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The config timeouts are in seconds, while HttpURLConnection takes milliseconds, so
            // 30 becomes 30,000.
            conn.setConnectTimeout(config.getConnectTimeout() * 1000);
            conn.setReadTimeout(config.getReadTimeout() * 1000);
            conn.setRequestMethod(httpMethod);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", getContentType());
            // Runs after Content-Type is set, so a subclass header with the same name replaces it.
            setHeaders(conn);
            // Streams the body without buffering it and requires exactly this many bytes. For
            // example, a 300-byte preamble, a 1,000,000-byte file and a 34-byte ending declare
            // 1,000,334. Writing a different count makes the connection throw IOException, which
            // is reported as an upload failure.
            conn.setFixedLengthStreamingMode(preamble.length + contentLength + ending.length);
            try (OutputStream out = conn.getOutputStream(); InputStream content = openContent()) {
                out.write(preamble);
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                int n;
                // Reads at most the bytes still declared, so a longer stream is never over-sent. A
                // stream that ends early leaves the body short, and the connection then rejects
                // it.
                while (sent < contentLength && (n = content.read(buffer, 0, (int) Math.min(buffer.length, contentLength - sent))) > 0) {
                    // Returning here still closes both streams and disconnects in finally, and no
                    // callback follows.
                    if (cancelled) return;
                    out.write(buffer, 0, n);
                    sent += n;
                    onBytesSent(sent, contentLength);
                }
                out.write(ending);
            }
            int code = conn.getResponseCode();
            if (cancelled) return;
            // Any status outside 200 to 299 goes to onError as is: 403 divided by 100 gives 4, so
            // it is reported as 403. A -1 for an unreadable status line gives 0 and is reported as
            // well.
            if (code / 100 != 2) {
                listener.onError(this, code);
                return;
            }
            onResponse(conn, read(conn.getInputStream()));
        } catch (IOException e) {
            // Covers connect, write, read and timeout failures, reported with the IM library's
            // upload-failed code.
            if (!cancelled) listener.onError(this, IRongCoreEnum.CoreErrorCode.RC_FILE_UPLOAD_FAILED.getValue());
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** Number of content bytes after the preamble; the local file's size by default. */
    protected long getContentLength() {
        // An unreadable source gives 0, so only the preamble and ending are sent. Content URIs
        // need setContext to have been called first.
        FileInfo info = UriUtils.getFileInfo(context, Uri.parse(localUri));
        return info == null ? 0 : info.getSize();
    }

    protected InputStream openContent() throws IOException {
        return open(Uri.parse(localUri));
    }

    protected void onBytesSent(long sent, long total) {
        // Whole percent, reported only when it rises; 65,536 of 1,000,000 bytes gives 6.
        int percent = (int) (sent * 100 / total);
        if (percent > lastProgress) {
            lastProgress = percent;
            listener.onProgress(percent);
        }
    }

    protected void onResponse(HttpURLConnection conn, String body) {
        listener.onSuccess(processResponse(body));
    }

    /** Opens a local file given as a file:// or content:// URI, or as a plain path. */
    protected InputStream open(Uri local) throws IOException {
        if (local.getScheme() == null) return new FileInputStream(local.toString());
        if (UriUtils.isFileUri(local)) return new FileInputStream(local.getPath());
        InputStream in = context.getContentResolver().openInputStream(local);
        if (in == null) throw new IOException("cannot open " + local);
        return in;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Collects the whole reply and decodes it as UTF-8 for processResponse.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}

/*
 * Opens a multipart upload with an empty body and pulls the upload id out of the XML reply with a
 * regular expression. It hands the id to onUploadIdReady instead of onSuccess.
 */
package app.http.upload;

import app.core.channel.http.FileUploadTask;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts an S3 multipart upload (POST ...?uploads, no body) and hands the UploadId of the XML
 * reply to {@link UploadCallback#onUploadIdReady}.
 */
public class InitUploadTask extends FileUploadTask {
    /**
     * Captures the text between the first pair of UploadId tags: "<UploadId>abc</UploadId>" gives
     * "abc", while an empty element does not match.
     */
    private static final Pattern UPLOAD_ID = Pattern.compile("<UploadId>([^<]+)</UploadId>");

    public InitUploadTask(UploadConfig config, UploadCallback callback) {
        super(config, callback);
    }

    @Override
    public String processResponse(String response) {
        Matcher matcher = UPLOAD_ID.matcher(response);
        return matcher.find() ? matcher.group(1) : null;
    }

    @Override
    protected long getContentLength() {
        return 0;
    }

    @Override
    protected InputStream openContent() {
        return new ByteArrayInputStream(new byte[0]);
    }

    @Override
    protected void onResponse(HttpURLConnection conn, String body) {
        String id = processResponse(body);
        // A 2xx reply without an upload id is reported as error 500. The cast below always holds,
        // because the constructor only accepts an UploadCallback.
        if (id == null) {
            listener.onError(this, 500);
        } else {
            ((UploadCallback) listener).onUploadIdReady(id);
        }
    }
}

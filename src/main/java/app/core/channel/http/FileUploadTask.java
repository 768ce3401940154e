/*
 * Sends a whole local file as the raw request body, with no preamble and no closing boundary, so
 * the body is exactly the content bytes. Content-Type comes from the task's mimeType. setHeaders
 * copies the authorization, contentSha256 and amzDate fields onto the request, so those fields
 * must be filled before execute reaches it. The init, part and complete tasks of a multipart
 * upload extend this class and replace its body and reply handling.
 */
package app.core.channel.http;

import app.http.upload.UploadConfig;
import app.http.upload.UploadListener;
import app.http.upload.UploadTask;

import java.net.HttpURLConnection;

/**
 * Single PUT of the whole file to the SDK's own S3-style storage, signed by the token's
 * Authorization, x-amz-content-sha256 and x-amz-date. The multipart upload's requests (init,
 * part, complete) are signed and sent the same way.
 */
public class FileUploadTask extends UploadTask {
    public FileUploadTask(UploadConfig config, UploadListener listener) {
        super(config, listener);
    }

    @Override
    public String getContentType() {
        return mimeType.getName();
    }

    @Override
    public String getUploadType() {
        return "SS3";
    }

    @Override
    public String getBodyPreamble() {
        return "";
    }

    @Override
    public boolean isMultipart() {
        return false;
    }

    @Override
    public String getBoundary() {
        return "";
    }

    @Override
    public String processResponse(String response) {
        // The reply body is ignored, and success reports the url the request was sent to.
        return url;
    }

    @Override
    public void setHeaders(HttpURLConnection conn) {
        conn.setRequestProperty("Authorization", authorization);
        conn.setRequestProperty("x-amz-content-sha256", contentSha256);
        conn.setRequestProperty("x-amz-date", amzDate);
    }
}

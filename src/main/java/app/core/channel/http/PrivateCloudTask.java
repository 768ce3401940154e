/*
 * Builds a multipart/form-data body around the local file. getBodyPreamble writes the token and
 * key fields and the file part's headers, UploadTask streams the file bytes after it, and, because
 * isMultipart is true, the closing boundary is appended. The token field carries objectKey, while
 * both the key field and the file name carry bucket. The JSON reply's url becomes the success
 * result.
 */
package app.core.channel.http;

import app.http.upload.UploadConfig;
import app.http.upload.UploadListener;
import app.http.upload.UploadTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Form upload to a private-cloud file server: fields token (the upload token in objectKey), key
 * (the remote name) and file. The server answers JSON whose "url" is the download URL.
 */
public class PrivateCloudTask extends UploadTask {
    /**
     * The same fixed value goes into the Content-Type header, the preamble and the closing line
     * that UploadTask appends, so all three always agree.
     */
    public static final String BOUNDARY = "526f6e67436c6f756446696c65";

    public PrivateCloudTask(UploadConfig config, UploadListener listener) {
        super(config, listener);
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public String getUploadType() {
        return "P";
    }

    @Override
    public String getBodyPreamble() {
        // The preamble ends with a blank line after the file part's Content-Type, so the file
        // bytes UploadTask writes next start the part's content directly.
        return "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + objectKey + "\r\n"
                + "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + bucket + "\r\n"
                + "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + bucket + "\"\r\n"
                + "Content-Type: " + mimeType.getName() + "\r\n\r\n";
    }

    @Override
    public boolean isMultipart() {
        return true;
    }

    @Override
    public String getBoundary() {
        return BOUNDARY;
    }

    @Override
    public String processResponse(String response) {
        try {
            return new JSONObject(response).getString("url");
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void setHeaders(HttpURLConnection conn) {
    }
}

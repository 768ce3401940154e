/*
 * Describes a non-multipart upload whose body has no preamble. Credentials and content disposition
 * travel only as request headers, and the result is the upload's url field whatever the server
 * replies.
 */
package app.http.upload;

import io.rong.imlib.filetransfer.FtConst.MimeType;

import java.net.HttpURLConnection;

public class BceUploadRequest extends UploadTask {
    public BceUploadRequest(UploadConfig config, UploadListener listener) {
        super(config, listener);
    }

    @Override
    public String getContentType() {
        return mimeType.getName();
    }

    @Override
    public String getUploadType() {
        return "B";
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
        return "--5247c8457f84eb4798";
    }

    @Override
    public String processResponse(String response) {
        return this.url;
    }

    @Override
    public void setHeaders(HttpURLConnection conn) {
        conn.setRequestProperty("Authorization", this.objectKey);
        conn.setRequestProperty("x-bce-date", this.region);
        // HTML content gets no Content-Disposition header, so only non-HTML uploads are marked as
        // attachments, named after the bucket value.
        if (!MimeType.FILE_HTML.getName().equals(getContentType())) {
            conn.setRequestProperty("Content-Disposition", "attachment;filename=" + bucket);
        }
    }
}

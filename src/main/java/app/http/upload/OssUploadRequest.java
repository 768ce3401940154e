/*
 * Builds the body for a multipart form upload that sends the access key, object key, content
 * disposition, policy and signature as form fields ahead of the file part. getBodyPreamble returns
 * everything up to the file bytes. The boundary it writes must match getBoundary and the boundary
 * inside getContentType. No extra headers are set, and the response maps to a null result.
 */
package app.http.upload;

import android.net.Uri;

import app.core.common.FileInfo;
import app.core.common.UriUtils;

import io.rong.imlib.NativeClient;
import io.rong.imlib.filetransfer.FtConst.MimeType;

import java.net.HttpURLConnection;

public class OssUploadRequest extends UploadTask {

    public OssUploadRequest(UploadConfig config, UploadListener listener) {
        super(config, listener);
    }

    @Override
    public String getBodyPreamble() {
        StringBuilder postBody = new StringBuilder();
        String strPrefix = "--" + "529fb41cb84fcfb0ad" + "\r\n" +
                "Content-Disposition: form-data; name=\"OSSAccessKeyId\"\r\n\r\n";
        // Each part ends with CRLF plus a boundary marker, and the next part opens with CRLF
        // before its header, so the parts join without stray blank lines.
        postBody.append(strPrefix).append(accessKey).append("\r\n").append("--").append("529fb41cb84fcfb0ad");
        String strKeyPre = "\r\n" +
                "Content-Disposition: form-data; name=\"key\"\r\n\r\n";
        // The key field takes the bucket value, which also becomes the file part's filename below.
        postBody.append(strKeyPre).append(bucket).append("\r\n").append("--").append("529fb41cb84fcfb0ad");

        String strCDPre = "\r\n" +
                "Content-Disposition: form-data; name=\"Content-Disposition\"\r\n\r\n";
        postBody.append(strCDPre);
        FileInfo info = UriUtils.getFileInfo(NativeClient.J(), Uri.parse(localUri));
        // When no file info is found, the Content-Disposition field is sent with an empty value.
        if (info != null) {
            // HTML is shown inline, every other type is sent as an attachment
            if (mimeType != null) {
                if (MimeType.FILE_HTML.getName().equals(mimeType.getName())) {
                    postBody.append("inline").append(";").append("filename=").append(info.getName());
                } else {
                    postBody.append("attachment").append(";").append("filename=").append(info.getName());
                }
            } else {
                // A null MIME type is treated like HTML, so a file named report.txt gives
                // inline;filename=report.txt.
                postBody.append("inline").append(";").append("filename=").append(info.getName());
            }
        }
        postBody.append("\r\n").append("--").append("529fb41cb84fcfb0ad");

        String strPolicyPre = "\r\n" +
                "Content-Disposition: form-data; name=\"policy\"\r\n\r\n";
        postBody.append(strPolicyPre).append(policy).append("\r\n").append("--").append("529fb41cb84fcfb0ad");

        String strSignPre = "\r\n" +
                "Content-Disposition: form-data; name=\"Signature\"\r\n\r\n";
        postBody.append(strSignPre).append(signature).append("\r\n").append("--").append("529fb41cb84fcfb0ad");

        // The file part ends after the blank line that follows its headers, so the file bytes must
        // come directly after this preamble. With no MIME type the part has no Content-Type header.
        String strContentPre = "\r\n" +
                "Content-Disposition: form-data; name=\"file\"; filename=\"";
        postBody.append(strContentPre).append(bucket).append("\"").append(mimeType == null ? "" : "\r\nContent-Type: " + mimeType.getName()).append("\r\n\r\n");
        return postBody.toString();
    }

    @Override
    public boolean isMultipart() {
        return true;
    }

    @Override
    public String getBoundary() {
        // Returned without the leading dashes, which the body adds itself before each marker.
        return "529fb41cb84fcfb0ad";
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=529fb41cb84fcfb0ad";
    }

    @Override
    public String getUploadType() {
        return "A";
    }

    @Override
    public String processResponse(String response) {
        return null;
    }

    @Override
    public void setHeaders(HttpURLConnection conn) {

    }
}

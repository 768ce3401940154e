/*
 * Builds a multipart form body that posts the key, content disposition, policy, credential,
 * algorithm, date and signature as separate form fields before the file part, under its own
 * boundary. getBodyPreamble stops right after the blank line ending the file part's header, so the
 * file bytes can follow. getBoundary and getContentType repeat the same boundary. The request adds
 * no headers, and its response maps to a null result.
 */
package app.http.upload;

import android.net.Uri;

import app.core.common.FileInfo;
import app.core.common.UriUtils;

import io.rong.imlib.NativeClient;
import io.rong.imlib.filetransfer.FtConst.MimeType;

import java.net.HttpURLConnection;

public class S3UploadRequest extends UploadTask {
    public S3UploadRequest(UploadConfig config, UploadListener listener) {
        super(config, listener);
    }

    @Override
    public String getBodyPreamble() {
        StringBuilder postBody = new StringBuilder();

        // Only the first part opens with the boundary marker itself; every later part is
        // introduced by the marker written at the end of the part before it.
        String strKeyPre = "--" + "522c37c7fadb6a7d5a44" + "\r\n" +
                "Content-Disposition: form-data; name=\"key\"\r\n\r\n";
        postBody.append(strKeyPre).append(bucket).append("\r\n").append("--").append("522c37c7fadb6a7d5a44");

        String strCDPre = "\r\n" +
                "Content-Disposition: form-data; name=\"Content-Disposition\"\r\n\r\n";
        postBody.append(strCDPre);

        // Without file info the Content-Disposition field is left empty. A null MIME type gives
        // inline, so an untyped file named a.bin yields inline;filename=a.bin.
        FileInfo info = UriUtils.getFileInfo(NativeClient.J(), Uri.parse(localUri));
        if (info != null) {
            // HTML is shown inline, every other type is sent as an attachment
            if (mimeType != null) {
                if (MimeType.FILE_HTML.getName().equals(mimeType.getName())) {
                    postBody.append("inline").append(";").append("filename=").append(info.getName());
                } else {
                    postBody.append("attachment").append(";").append("filename=").append(info.getName());
                }
            } else {
                postBody.append("inline").append(";").append("filename=").append(info.getName());
            }
        }
        postBody.append("\r\n").append("--").append("522c37c7fadb6a7d5a44");

        String strPolicyPre = "\r\n" +
                "Content-Disposition: form-data; name=\"policy\"\r\n\r\n";
        // The form fields are filled from inherited fields under other names: policy from
        // serviceName, x-amz-credential from endpoint, x-amz-algorithm from hostName, x-amz-date
        // from host and x-amz-signature from uploadId.
        postBody.append(strPolicyPre).append(serviceName).append("\r\n").append("--").append("522c37c7fadb6a7d5a44");

        String strCredentialPre = "\r\n" +
                "Content-Disposition: form-data; name=\"x-amz-credential\"\r\n\r\n";
        postBody.append(strCredentialPre).append(endpoint).append("\r\n").append("--").append("522c37c7fadb6a7d5a44");

        String strAlgorithmPre = "\r\n" +
                "Content-Disposition: form-data; name=\"x-amz-algorithm\"\r\n\r\n";
        postBody.append(strAlgorithmPre).append(hostName).append("\r\n").append("--").append("522c37c7fadb6a7d5a44");

        String strDatePre = "\r\n" +
                "Content-Disposition: form-data; name=\"x-amz-date\"\r\n\r\n";
        postBody.append(strDatePre).append(host).append("\r\n").append("--").append("522c37c7fadb6a7d5a44");

        String strSignaturePre = "\r\n" +
                "Content-Disposition: form-data; name=\"x-amz-signature\"\r\n\r\n";
        postBody.append(strSignaturePre).append(uploadId).append("\r\n").append("--").append("522c37c7fadb6a7d5a44");

        // Unlike the OSS body, the MIME type is sent as a separate form field rather than as a
        // header of the file part; with no MIME type the field is left out.
        String strContentPre = "\r\n" +
                "Content-Disposition: form-data; name=\"Content-Type\"\r\n\r\n";
        if (mimeType != null) {
            postBody.append(strContentPre).append(mimeType.getName()).append("\r\n").append("--").append("522c37c7fadb6a7d5a44");
        }

        String strContentALLPre = "\r\n" +
                "Content-Disposition: form-data; name=\"file\"; filename=\"";
        // The file part's filename is the bucket value, the same value sent as the key field.
        postBody.append(strContentALLPre).append(bucket).append("\"").append("\r\n\r\n");
        return postBody.toString();
    }

    @Override
    public boolean isMultipart() {
        return true;
    }

    @Override
    public String getBoundary() {
        // Used without leading dashes; the body writes them before each marker.
        return "522c37c7fadb6a7d5a44";
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=522c37c7fadb6a7d5a44";
    }

    @Override
    public String getUploadType() {
        return "AS3";
    }

    @Override
    public String processResponse(String response) {
        return null;
    }

    @Override
    public void setHeaders(HttpURLConnection conn) {

    }

}

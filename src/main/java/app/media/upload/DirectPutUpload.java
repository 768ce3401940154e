/*
 * Uploads a file with a single HTTP PUT. shouldContinue fetches a token and fills the request's
 * URL and signing fields: authorization, content SHA-256 and date. resolveUrl then asks the native
 * object for the download URL. createConfig returns null, so the base class's default timeouts
 * apply.
 */
package app.media.upload;

import android.net.Uri;

import app.core.channel.http.FileUploadTask;
import app.http.upload.UploadConfig;
import app.http.upload.UploadTask;
import net.zallario.UploadTarget;
import app.core.channel.http.upload.UploadToken;

import io.rong.common.fwlog.FwLog;
import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;
import io.rong.imlib.model.Message;

import app.core.common.FileInfo;
import app.core.common.UriUtils;

import java.util.List;

public class DirectPutUpload extends MediaUploadTask {
    public DirectPutUpload(UploadTarget target, NativeObject nativeObject, Message message) {
        super(target, nativeObject, message);
    }

    @Override
    public UploadTask createRequest() {
        // The request's url is not set here; shouldContinue fills it in together with the signing
        // fields. The file name goes into bucket.
        UploadTask request = new FileUploadTask(config, this);
        request.setContext(NativeClient.J());
        request.mimeType = uploadInfo.getMimeType();
        request.httpMethod = "PUT";
        request.localUri = uploadInfo.getLocalUri();
        request.tag = String.valueOf(uploadInfo.getTag());
        request.bucket = uploadInfo.getFileName();
        request.taskId = taskId;
        return request;
    }

    @Override
    public void resolveUrl(String result, MediaUploadTask.DownloadUrlCallback callback) {
        // The download URL is asked of the native side with type 3. The upload fails when no file
        // info can be read for the local URI.
        FileInfo fileInfo = UriUtils.getFileInfo(NativeClient.J(), Uri.parse(uploadInfo.getLocalUri()));
        FwLog.m(3, 1,
                FwLog.LogTag.L_MEDIA_URL_T.getTag(),
                "id|type",
                taskId, "SS3");
        if (fileInfo != null) {
            nativeObject.GetDownloadUrl(uploadInfo.getMimeType().getValue(), uploadInfo.getFileName(), fileInfo.getName(), new DownloadUrlListener() {
                @Override
                public void onSuccess(String downloadUrl) {
                    // Only this one-argument success reaches the callback; a failed lookup or
                    // an incorrect token fails the upload.
                    callback.onSuccess(downloadUrl);
                }

                @Override
                public void onSuccess(String s, String s1, String s2, String s3, List<String> list) {

                }
            }, 3);
        } else {
            failUpload();
        }
    }

    @Override
    public boolean shouldContinue(UploadTask request) {
        // Blocks for up to 5 seconds, passing empty strings for the object key and path.
        UploadToken uploadToken = fetchUploadToken(uploadInfo.getMimeType().getValue(), uploadInfo.getFileName(), "", "");
        if (uploadToken != null) {
            request.authorization = uploadToken.getAuthorization();
            request.contentSha256 = uploadToken.getContentSha256();
            request.amzDate = uploadToken.getAmzDate();
            String upload = uploadInfo.getTargetPath() + "/" + uploadToken.getBucket() + "/" + uploadInfo.getFileName();
            String insecureUri = !upload.toLowerCase().startsWith("http") ? "https://" + upload : upload;
            request.url = insecureUri;
            return true;
        }
        // A null token, from a timeout or an interrupt, makes the request stop here.
        return false;
    }

    @Override
    public UploadConfig createConfig() {
        return null;
    }
}

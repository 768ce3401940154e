package app.media.upload;

import android.net.Uri;

import app.core.channel.http.QiniuTask;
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

public class QiniuUpload extends MediaUploadTask {
    public QiniuUpload(UploadTarget target, NativeObject nativeObject, Message message) {
        super(target, nativeObject, message);
    }

    @Override
    public UploadTask createRequest() {
        // POSTs to the target URI, with a scheme added when missing. The message id travels as a
        // string in tag.
        UploadTask request = new QiniuTask(config, this);
        request.setContext(NativeClient.J());
        request.mimeType = uploadInfo.getMimeType();
        request.httpMethod = "POST";
        request.url = ensureScheme(uploadInfo.getTargetPath());
        request.localUri = uploadInfo.getLocalUri();
        request.tag = String.valueOf(uploadInfo.getTag());
        request.bucket = uploadInfo.getFileName();
        request.taskId = taskId;
        return request;
    }

    @Override
    public void resolveUrl(String result, MediaUploadTask.DownloadUrlCallback callback) {
        // The download URL is asked of the native side with type 0, using the mime value, the
        // remote file name and the local file name.
        FileInfo fileInfo = UriUtils.getFileInfo(NativeClient.J(), Uri.parse(uploadInfo.getLocalUri()));
        FwLog.m(3, 1,
                    FwLog.LogTag.L_MEDIA_URL_T.getTag(),
                    "id|type",
                    taskId, "Q");
        // When no file info can be read for the local URI, no lookup is made and the upload
        // fails.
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
            }, 0);
        } else {
            failUpload();
        }
    }

    @Override
    public boolean shouldContinue(UploadTask request) {
        // Only the token's object key is used. It returns false when no token arrives within the
        // 5-second wait, so the request does not continue.
        UploadToken uploadToken = fetchUploadToken(uploadInfo.getMimeType().getValue(), uploadInfo.getFileName(), "", "");
        if (uploadToken != null) {
            request.objectKey = uploadToken.getObjectKey();
            return true;
        }
        return false;
    }

    @Override
    public UploadConfig createConfig() {
        return null;
    }
}

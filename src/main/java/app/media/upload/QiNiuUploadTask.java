/*
 * Uploads through an S3UploadRequest. createRequest copies the file's details from uploadInfo.
 * shouldContinue fetches an upload token and, when one comes back, fills in the endpoint, the host
 * fields, the service name, the upload id and the url; it returns false when the token is null.
 * resolveUrl takes the file name from the local uri, asks the native object for a download url and
 * forwards it to the callback.
 */
package app.media.upload;

import android.net.Uri;

import app.core.common.FileInfo;
import app.core.common.UriUtils;
import app.http.upload.S3UploadRequest;
import app.http.upload.UploadConfig;
import app.http.upload.UploadTask;
import net.zallario.UploadTarget;
import app.core.channel.http.upload.UploadToken;

import io.rong.common.fwlog.FwLog;
import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;
import io.rong.imlib.model.Message;

public class QiNiuUploadTask extends MediaUploadTask {

    public QiNiuUploadTask(final UploadTarget target, NativeObject nativeObject, Message msg) {
        super(target, nativeObject, msg);
    }

    @Override
    public UploadTask createRequest() {
        UploadTask request = new S3UploadRequest( config, this);
        request.setContext(NativeClient.J());
        request.mimeType = uploadInfo.getMimeType();
        request.httpMethod = "POST";
        request.localUri = uploadInfo.getLocalUri();
        request.tag = String.valueOf(uploadInfo.getTag());
        request.bucket = uploadInfo.getFileName();
        request.taskId = taskId;
        return request;
    }

    @Override
    public  void resolveUrl(String key, DownloadUrlCallback callback) {
        FileInfo mediaInfo = UriUtils.getFileInfo(NativeClient.J(), Uri.parse(uploadInfo.getLocalUri()));
        FwLog.m(3 , 1, FwLog.LogTag.L_MEDIA_URL_T.getTag(), "id|type",taskId, "AS3" );
        // A uri that no longer resolves to file info, or a failed lookup, fails the upload.
        if (mediaInfo == null) {
            failUpload();
            return;
        }
        // The last argument, 2, is passed unchanged to GetDownloadUrl. The listener overrides only
        // onSuccess, which forwards the url as it is.
        nativeObject.GetDownloadUrl(uploadInfo.getMimeType().getValue(), uploadInfo.getFileName(), mediaInfo.getName(), new DownloadUrlListener() {
            @Override
            public void onSuccess(String downloadUrl) {
                callback.onSuccess(downloadUrl);
            }
        }, 2);

    }

    @Override
    public UploadConfig createConfig() {
        return null;
    }

    @Override
    public boolean shouldContinue(UploadTask request) {
        final UploadToken result = fetchUploadToken(uploadInfo.getMimeType().getValue(), uploadInfo.getFileName(), "", "");
        if (result != null) {
            request.endpoint = result.getEndpoint();
            request.hostName = result.getHostName();
            request.host = result.getHost();
            request.serviceName = result.getServiceName();
            request.uploadId = result.getUploadId();
            // The host puts the bucket and a dot in front of the target path. For example, bucket
            // "media" and target path "up.host" give "media.up.host" before ensureScheme runs.
            request.url = ensureScheme(result.getS3Bucket() + "." + uploadInfo.getTargetPath());
            return true;
        }
        return false;

    }


}

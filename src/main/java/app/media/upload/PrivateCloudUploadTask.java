package app.media.upload;

import android.net.Uri;

import app.core.common.FileInfo;
import app.core.common.UriUtils;
import app.http.upload.OssUploadRequest;
import app.http.upload.UploadConfig;
import app.http.upload.UploadTask;
import net.zallario.UploadTarget;
import app.core.channel.http.upload.UploadToken;

import io.rong.common.fwlog.FwLog;
import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;
import io.rong.imlib.model.Message;

/**
 * Private-cloud target. The url and credentials are filled in by shouldContinue from a token
 * fetched each time it runs.
 */
public class PrivateCloudUploadTask extends MediaUploadTask {

    public PrivateCloudUploadTask(final UploadTarget target, NativeObject nativeObject, Message msg) {
        super(target, nativeObject, msg);
    }

    @Override
    public UploadTask createRequest() {
        // config is an inherited field. createConfig in this class returns null.
        final OssUploadRequest request = new OssUploadRequest( config, this);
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
    public void resolveUrl(String key, DownloadUrlCallback callback) {
        // The uri must still resolve to file info, because its name is passed on to build the
        // download url; when it does not, or the lookup fails, the upload fails.
        final FileInfo mediaInfo = UriUtils.getFileInfo(NativeClient.J(), Uri.parse(uploadInfo.getLocalUri()));
        FwLog.m(3 , 1, FwLog.LogTag.L_MEDIA_URL_T.getTag(), "id|type",taskId, "A" );
        if (mediaInfo == null) {
            failUpload();
            return;
        }
        // Passes 1 here, where the sibling task passes 2.
        nativeObject.GetDownloadUrl(uploadInfo.getMimeType().getValue(), uploadInfo.getFileName(), mediaInfo.getName(), new DownloadUrlListener() {
            @Override
            public void onSuccess(String downloadUrl) {
                callback.onSuccess(downloadUrl);
            }
        }, 1);
    }

    @Override
    public UploadConfig createConfig() {
        return null;
    }

    @Override
    public boolean shouldContinue(UploadTask request) {
        final UploadToken result = fetchUploadToken(uploadInfo.getMimeType().getValue(), uploadInfo.getFileName(), "", "");
        if (result != null) {
            // The host is the bucket, a dot, then the domain: bucket b with domain d gives b.d,
            // before ensureScheme adds the scheme.
            request.url = ensureScheme(result.getOssBucket() + "." + uploadInfo.getTargetPath());
            request.accessKey = result.getAccessKey();
            // The token carries the OSS form's policy as its session token and the policy's
            // signature as its secret key.
            request.policy = result.getSessionToken();
            request.signature = result.getSecretKey();
            return true;
        }
        // With no token the request gets no url or keys, and false is returned.
        return false;
    }
}

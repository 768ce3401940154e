/*
 * Prepares a BceUploadRequest from the inherited uploadInfo and taskId. shouldContinue then
 * fetches an upload token and uses its object key, region and path to complete the request,
 * returning false when the token is null. resolveUrl makes no lookup: it logs a start entry and a
 * result entry of type "B" and passes the token it was given straight to the callback as the
 * download url.
 */
package app.media.upload;

import app.http.upload.BceUploadRequest;
import app.http.upload.UploadConfig;
import app.http.upload.UploadTask;
import net.zallario.UploadTarget;
import app.core.channel.http.upload.UploadToken;

import io.rong.common.fwlog.FwLog;
import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;
import io.rong.imlib.model.Message;

public class DirectUploadTask extends MediaUploadTask {

    public DirectUploadTask(final UploadTarget target, NativeObject nativeObject, Message msg) {
        super(target, nativeObject, msg);
    }

    @Override
    public UploadTask createRequest() {
        final BceUploadRequest request = new BceUploadRequest( config,this);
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
    public void resolveUrl(String token, DownloadUrlCallback callback) {
        // Both the start and the result entries are written here, the result with code 0, because
        // this path always ends in onSuccess.
        FwLog.m(3 , 1, FwLog.LogTag.L_MEDIA_URL_T.getTag(), "id|type",taskId, "B" );
        FwLog.m(3 , 1, FwLog.LogTag.L_MEDIA_URL_R.getTag(), "id|type|code",taskId, "B" ,0 );
        callback.onSuccess(token);
    }

    @Override
    public UploadConfig createConfig() {
        return null;
    }

    @Override
    public boolean shouldContinue(UploadTask request) {
        final UploadToken result = fetchUploadToken(uploadInfo.getMimeType().getValue(), uploadInfo.getFileName(), "", "");
        if (result != null) {
            request.objectKey = result.getObjectKey();
            request.region = result.getRegion();
            // The token's BCE path is appended directly to the target path, with no separator
            // added, and the result then goes through ensureScheme.
            request.url = ensureScheme(uploadInfo.getTargetPath() + result.getBcePath());
            return true;
        }
        return false;
    }

}

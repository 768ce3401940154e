/*
 * Uploads with an HTTP POST to the target path, adding a scheme through ensureScheme when it is
 * missing. Before the request continues, shouldContinue fetches a token, waiting up to 5 seconds,
 * and copies its object key into the request; a null token stops it. resolveUrl hands the server's
 * result string back unchanged as the download URL, so no native lookup is made.
 */
package app.media.upload;

import app.core.channel.http.PrivateCloudTask;
import app.http.upload.UploadConfig;
import app.http.upload.UploadTask;
import net.zallario.UploadTarget;
import app.core.channel.http.upload.UploadToken;

import io.rong.imlib.NativeClient;
import io.rong.imlib.NativeObject;
import io.rong.imlib.model.Message;

public class PrivateCloudUpload extends MediaUploadTask {
    public PrivateCloudUpload(UploadTarget target, NativeObject nativeObject, Message message) {
        super(target, nativeObject, message);
    }

    @Override
    public UploadTask createRequest() {
        // POSTs to the target URI, with a scheme added when missing. The message id travels as a
        // string in tag.
        UploadTask request = new PrivateCloudTask(config, this);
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
        // The upload result is already taken as the download URL, so this never fails and never
        // calls failUpload.
        callback.onSuccess(result);
    }

    @Override
    public boolean shouldContinue(UploadTask request) {
        UploadToken uploadToken = fetchUploadToken(uploadInfo.getMimeType().getValue(), uploadInfo.getFileName(), "", "");
        if (uploadToken != null) {
            request.objectKey = uploadToken.getObjectKey();
            return true;
        }
        return false;
    }

    @Override
    public UploadConfig createConfig() {
        // Null selects the base class's default timeouts of 30 for connect and 60 for read.
        return null;
    }
}

package app.media.upload;

import app.http.upload.UploadTask;

/**
 * The two steps every upload variant supplies: building its request and turning the upload result
 * into a download URL.
 */
public interface UploadSession {
    UploadTask createRequest();
    void resolveUrl(final String result, MediaUploadTask.DownloadUrlCallback callback);
}

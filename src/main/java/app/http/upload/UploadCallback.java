/*
 * Adds the multipart steps to UploadListener: the upload id from init, each part's progress delta
 * in percent points, and each stored part's details.
 */
package app.http.upload;

import net.zallario.UploadParams;

/**
 * Listener of a multipart upload: the init request reports the upload id, each part its share of
 * the progress and, once stored, its ETag.
 */
public interface UploadCallback extends UploadListener {
    void onUploadIdReady(String uploadId);

    void onPartProgress(int progress);

    void onPieceUploaded(UploadParams uploadParams);
}

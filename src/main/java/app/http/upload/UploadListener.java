/*
 * Callbacks for one upload task. execute calls shouldContinue first, and a false return ends the
 * task with an error report.
 */
package app.http.upload;

/**
 * Receives the outcome of one {@link UploadTask}. shouldContinue runs on the upload thread before
 * anything is sent and fills in the request's url and credentials; false fails the request.
 */
public interface UploadListener {
    void onProgress(int progress);

    void onCancel(String tag);

    void onError(UploadTask task, int errorCode);

    void onSuccess(String result);

    boolean shouldContinue(UploadTask task);
}

package app.http.upload;

/**
 * Receives the outcome of one {@link UploadTask}. shouldContinue runs on the upload thread before
 * anything is sent and fills in the request's url and credentials; false fails the request.
 */
public interface UploadListener {
    void onProgress(int progress);

    void onMessage(String msg);

    void onError2(UploadTask task, int errorCode);

    void onSuccess2(String result);

    boolean shouldContinue(UploadTask task);
}

/*
 * BaseTask calls it on its download thread; error code -1 marks an I/O failure, and other codes
 * are HTTP statuses.
 */
package net.jalvovia.dispatch;

/**
 * Outcome of one download: progress in percent, then exactly one of complete, error or cancel.
 */
public interface HttpListener {
    void onProgress(int progress);

    void onComplete(String path);

    void onError(int code);

    void onCancel();
}

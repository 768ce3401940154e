/*
 * Download task for a DownloadSpec that ignores progress and connection events and returns false
 * from isRetryable; BaseTask handles everything else.
 */
package net.jalvovia.dispatch;

import java.net.HttpURLConnection;

public class DownloadListener extends BaseTask<DownloadSpec> {

    public DownloadListener(DownloadSpec downloadSpec, HttpListener httpListener) {
        super(downloadSpec, httpListener);
    }

    @Override
    public void onProgress(long totalSize, long downloadSize, int progress) {


    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public void onConnected(HttpURLConnection connection) {
    }
}

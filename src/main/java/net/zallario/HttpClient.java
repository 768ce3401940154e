/*
 * Abstract base that creates its own Dispatcher engine. It hands a tag, or a numeric index, to
 * that engine's cancelByTag together with the caller's callback.
 */
package net.zallario;

import app.http.upload.Callback;
import app.http.upload.Dispatcher;
import app.http.upload.UploadConfig;

/**
 * @类名: HttpClient
 */
public abstract class HttpClient {
    public Dispatcher engine;

    public HttpClient() {
        engine = new Dispatcher();
        final UploadConfig.Builder builder = new UploadConfig.Builder();
        builder.setConnectTimeout(30);
        builder.setReadTimeout(60);
        builder.build();
    }

    /**
     * 根据index取消一个请求
     *
     * @param index 请求的标识
     */
    public void requestByIndex(int index, Callback callback) {
        // The index becomes its decimal string, so index 7 is handled as tag "7".
        request(String.valueOf(index), callback);
    }

    /**
     * 根据tag取消一个请求
     *
     * @param tag 请求的标识
     */
    public void request(String tag, Callback callback) {
        final Dispatcher dispatcher = getEngine();
        dispatcher.cancelByTag(tag, callback);
    }

    public Dispatcher getEngine() {
        return engine;
    }

}

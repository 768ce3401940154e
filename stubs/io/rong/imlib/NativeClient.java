// Stand-in for RongCloud IMLib's io.rong.imlib.NativeClient (not served by any registry here):
// only the members the media upload code calls, under the names it calls them.
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.Message;

public class NativeClient {
    private static final NativeClient INSTANCE = new NativeClient();
    private static Context context;
    private MediaMessageInterceptor interceptor;

    /** Application context, set when the IM client is initialised. */
    public static Context J() {
        return context;
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** getInstance */
    public static NativeClient c0() {
        return INSTANCE;
    }

    /** Whether a message interceptor is set. */
    public boolean R0() {
        return interceptor != null;
    }

    /** The message interceptor. */
    public MediaMessageInterceptor j0() {
        return interceptor;
    }

    public void setMessageInterceptor(MediaMessageInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /** Lets the app change or drop (null) a media message before its file is uploaded. */
    public interface MediaMessageInterceptor {
        Message b(Message message);
    }

    /** Result callback of a file transfer: onSuccess, u = progress, v = error code, a = cancelled. */
    public interface b2<T> {
        void onSuccess(T result);

        void u(int progress);

        void v(int code);

        void a(int messageId);
    }
}

/*
 * Subclasses implement onSuccess and onError. Each post method wraps the matching call in a
 * Runnable and hands it to post on what RongCoreClient.h0().i0() returns, so the subclass method
 * runs when that Runnable runs, not inside the post call.
 */
package app.channel;

import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;

/**
 * Result of an operation without a value. The post methods deliver on the main thread.
 */
public abstract class CallbackSupport {

    public abstract void onSuccess();

    public abstract void onError(IRongCoreEnum.CoreErrorCode errorCode);

    public void postSuccess() {
        RongCoreClient.h0().i0().post(new Runnable() {
            @Override
            public void run() {
                onSuccess();
            }
        });
    }

    public void postError(final IRongCoreEnum.CoreErrorCode errorCode) {
        RongCoreClient.h0().i0().post(new Runnable() {
            @Override
            public void run() {
                onError(errorCode);
            }
        });
    }
}

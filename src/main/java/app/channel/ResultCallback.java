/*
 * Abstract success/error callback. Its post methods do not call onSuccess or onError directly;
 * they hand a Runnable to post on the object returned by i0() of the client from
 * RongCoreClient.h0().
 */
package app.channel;

import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;

public abstract class ResultCallback<T> {

    public abstract void onSuccess(final T result);

    public abstract void onError(final IRongCoreEnum.CoreErrorCode errorCode);

    /**
     * The result is captured in the Runnable, and onSuccess runs whenever that posted task
     * executes.
     */
    public void postSuccess(final T result) {
        final RongCoreClient imClient = RongCoreClient.h0();
        imClient.i0().post(new Runnable() {
            @Override
            public void run() {
                onSuccess((T) result);
            }
        });
    }

    public void postError(final IRongCoreEnum.CoreErrorCode errorCode) {
        final RongCoreClient imClient = RongCoreClient.h0();
        imClient.i0().post(new Runnable() {
            @Override
            public void run() {
                onError(errorCode);
            }
        });
    }
}

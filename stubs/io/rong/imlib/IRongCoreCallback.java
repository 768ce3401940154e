// Stand-in for RongCloud IM SDK's io.rong.imlib.IRongCoreCallback (not served here): the callback types that
// RongCoreClient's send and delete calls take.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class IRongCoreCallback {

    public interface ISendMessageCallback {
        /** The message is stored and has its id. */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, IRongCoreEnum.CoreErrorCode errorCode);
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(IRongCoreEnum.CoreErrorCode errorCode);
    }
}

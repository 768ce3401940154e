/*
 * Declares a generic callback that receives either a typed result or a push error code.
 */
package app.push.callback;

import io.rong.push.PushErrorCode;

/**
 * 结果回调接口
 */
public interface ResultCallback<T> {

    void onSuccess(T obj);

    void onError(PushErrorCode errorCode);
}

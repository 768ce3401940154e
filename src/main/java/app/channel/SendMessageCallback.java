package app.channel;

import io.rong.imlib.IRongCoreCallback;

/**
 * onAttached when the message is stored, then onSuccess or onError.
 */
public interface SendMessageCallback extends IRongCoreCallback.ISendMessageCallback {
}

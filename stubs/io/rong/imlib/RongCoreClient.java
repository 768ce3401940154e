// Stand-in for RongCloud IM SDK's io.rong.imlib.RongCoreClient (not served here), under the member names the
// project's code calls: h0 getInstance, K0 sendMessage, X check message, b0 current user id, i0 and v the
// main-thread handler, S delete messages by id. It works through the IM service bound to ChannelClient.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import app.channel.ChannelClient;
import app.channel.ImHandler;
import app.channel.RemoteSendCallback;
import io.rong.imlib.IRongCoreEnum.CoreErrorCode;
import io.rong.imlib.model.Message;

public class RongCoreClient {
    public static final Handler v = new Handler(Looper.getMainLooper());
    private static final RongCoreClient INSTANCE = new RongCoreClient();

    public static RongCoreClient h0() {
        return INSTANCE;
    }

    public Handler i0() {
        return v;
    }

    private static ImHandler service() {
        return ChannelClient.getDefault().remoteClient;
    }

    /** The id of the user the bound IM service is logged in as, or null. */
    public String b0() {
        ImHandler service = service();
        return service instanceof InMemoryImService ? ((InMemoryImService) service).currentUserId : null;
    }

    /** PARAMETER_ERROR for a message that cannot be sent, else null. */
    public CoreErrorCode X(Message message) {
        if (message == null || message.content == null || message.conversationType == null
                || TextUtils.isEmpty(message.targetId) || message.targetId.length() > 64) {
            return CoreErrorCode.PARAMETER_ERROR;
        }
        return null;
    }

    /** Sends to all members of the conversation; results arrive on the main thread. */
    public void K0(final Message message, String pushContent, String pushData, final IRongCoreCallback.ISendMessageCallback callback) {
        CoreErrorCode error = X(message);
        ImHandler service = service();
        if (error == null && service == null) {
            error = CoreErrorCode.IPC_DISCONNECT;
        }
        if (error == null) {
            try {
                service.sendMessage(message, pushContent, pushData, null, new RemoteSendCallback.MessageCallbackStub() {
                    @Override
                    public void onAttached(final Message sent) {
                        if (callback != null) {
                            v.post(() -> callback.onAttached(sent));
                        }
                    }

                    @Override
                    public void onSuccess(final Message sent) {
                        if (callback != null) {
                            v.post(() -> callback.onSuccess(sent));
                        }
                    }

                    @Override
                    public void onError(final Message sent, final int code) {
                        if (callback != null) {
                            v.post(() -> callback.onError(sent, CoreErrorCode.valueOf(code)));
                        }
                    }
                });
                return;
            } catch (RemoteException e) {
                error = CoreErrorCode.IPC_DISCONNECT;
            }
        }
        if (callback != null) {
            final CoreErrorCode code = error;
            v.post(() -> callback.onError(message, code));
        }
    }

    /** Deletes messages by id from the bound IM service. */
    public void S(int[] messageIds, final IRongCoreCallback.ResultCallback<Boolean> callback) {
        ImHandler service = service();
        if (!(service instanceof InMemoryImService)) {
            if (callback != null) {
                v.post(() -> callback.onError(CoreErrorCode.IPC_DISCONNECT));
            }
            return;
        }
        final boolean deleted = ((InMemoryImService) service).deleteMessages(messageIds);
        if (callback != null) {
            v.post(() -> callback.onSuccess(deleted));
        }
    }
}

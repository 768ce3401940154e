/*
 * The stub that ImHandler.sendMessage takes: all three methods carry the message, onError also
 * carries a raw int code, and each may throw RemoteException.
 */
package app.channel;

import android.os.RemoteException;

import io.rong.imlib.model.Message;

/**
 * The IM service reports a send through this.
 */
public interface RemoteSendCallback {

    abstract class MessageCallbackStub {
        public abstract void onAttached(Message message) throws RemoteException;

        public abstract void onSuccess(Message message) throws RemoteException;

        public abstract void onError(Message message, int code) throws RemoteException;
    }
}

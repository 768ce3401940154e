/*
 * Only holds the nested RemoteHistoryCallback that ImHandler.getRemoteHistoryMessages takes: a
 * RemoteModelWrap on success, an int code on failure.
 */
package app.channel;

import android.os.RemoteException;

import io.rong.imlib.model.RemoteModelWrap;

/**
 * The IM service reports a remote history query through this.
 */
public interface HistoryQueryCallback {

    abstract class RemoteHistoryCallback {
        public abstract void onComplete(RemoteModelWrap wrap) throws RemoteException;

        public abstract void onFailure(int code) throws RemoteException;
    }
}

/*
 * Binder plumbing for a callback that reports a single int result, sent as transaction code 2.
 * Stub.asInterface hands back the local Stub for an in-process binder and wraps any other binder
 * in a Proxy. The Proxy writes the token and the int, then transacts. If the remote side does not
 * handle the call and a default implementation has been registered in Proxy.sDefaultImpl, the
 * Proxy invokes that implementation locally instead. Stub.onTransact verifies the token and
 * dispatches to the subclass's onHistoryResult.
 */
package app.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ChatRoomHistoryCallback extends IInterface {

    public static abstract class Stub extends Binder implements ChatRoomHistoryCallback {

        public Stub() {
            attachInterface(this, "io.rong.imlib.IChatRoomHistoryMessageCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before any enforceInterface call, because that
            // request carries no interface token.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("io.rong.imlib.IChatRoomHistoryMessageCallback");
                return true;
            }
            // Code 2 is the only method code handled here; code 1 and any other code fall through
            // to Binder's default handling.
            if (code == 2) {
                data.enforceInterface("io.rong.imlib.IChatRoomHistoryMessageCallback");
                onHistoryResult(data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ChatRoomHistoryCallback {
            /**
             * Static and shared by every Proxy; while it is null the local fallback is never
             * taken.
             */
            public static ChatRoomHistoryCallback sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onHistoryResult(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("io.rong.imlib.IChatRoomHistoryMessageCallback");
                    data.writeInt(i);
                    // transact returns false when the remote did not handle the code. Only in that
                    // case, and only if a default implementation is set, is the call made on that
                    // implementation and the reply left unread. Example: transact returns false
                    // and sDefaultImpl is set, so onHistoryResult(i) runs on sDefaultImpl.
                    if (this.remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onHistoryResult(i);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static ChatRoomHistoryCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static ChatRoomHistoryCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("io.rong.imlib.IChatRoomHistoryMessageCallback");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ChatRoomHistoryCallback)) {
                return new Proxy(iBinder);
            }
            return (ChatRoomHistoryCallback) queryLocalInterface;
        }
    }

    void onHistoryResult(int i) throws RemoteException;
}

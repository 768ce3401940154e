/*
 * Defines a one-method Binder callback that carries a string and an int across processes. Callers
 * obtain an instance through Stub.asInterface. If the binder lives in this process, the local Stub
 * is returned and onEvent runs as a direct call. Otherwise a Proxy packs the arguments into a
 * Parcel and sends them as transaction code 1. On the receiving side, Stub.onTransact checks the
 * interface token, unpacks the two values in the same order and invokes the subclass's onEvent.
 */
package app.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ChatRoomEventListener extends IInterface {

    public static abstract class Stub extends Binder implements ChatRoomEventListener {

        public static class Proxy implements ChatRoomEventListener {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onEvent(String str, int i) throws RemoteException {
                // Both parcels come from the system pool and are recycled in the finally block, so
                // they are returned even when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token, string and int must be written in exactly the order onTransact
                    // reads them; reordering would misread the payload.
                    data.writeInterfaceToken("io.rong.imlib.IChatRoomEventListener");
                    data.writeString(str);
                    data.writeInt(i);
                    this.remote.transact(1, data, reply, 0);
                    // readException rethrows on this thread any exception that the remote onEvent
                    // reported through the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "io.rong.imlib.IChatRoomEventListener");
        }

        public static ChatRoomEventListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface yields an object only when the binder was created in this
            // process by a Stub that attached the same descriptor.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("io.rong.imlib.IChatRoomEventListener");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ChatRoomEventListener)) {
                return new Proxy(iBinder);
            }
            return (ChatRoomEventListener) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is the only method code. INTERFACE_TRANSACTION is answered with the
            // descriptor, and every other code goes to Binder's default handling.
            if (code == 1) {
                data.enforceInterface("io.rong.imlib.IChatRoomEventListener");
                onEvent(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("io.rong.imlib.IChatRoomEventListener");
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void onEvent(String str, int i) throws RemoteException;
}

/*
 * Binder interface for batch status-data events: key added or removed and batch failure carry a
 * String, while data loaded and batch loaded carry a Map. The stub's onTransact maps codes 1
 * through 5 to these methods. The proxy sends every call through one helper that writes either the
 * string or the map. Unlike LongCallback, there is no default-implementation fallback: the proxy
 * ignores transact's return value and always reads the reply's exception status.
 */
package app.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Transaction codes: onKeyAdded 1, onDataLoaded 2, onKeyRemoved 3, onDataBatchLoaded 4,
 * onBatchFailed 5; the stub and the proxy methods must keep the same numbers.
 */
public interface StatusDataBatchListener extends IInterface {

    // KVStatusDataByBatchListener

    void onKeyAdded(String str) throws RemoteException;

    void onKeyRemoved(String str) throws RemoteException;

    void onDataLoaded(Map map) throws RemoteException;

    void onBatchFailed(String str) throws RemoteException;

    void onDataBatchLoaded(Map map) throws RemoteException;

    public static abstract class StatusDataBatchListenerStub extends Binder implements StatusDataBatchListener {

        public StatusDataBatchListenerStub() {
            // Registering under the descriptor lets same-process callers receive this object from
            // asInterface rather than a proxy.
            attachInterface(this, "io.rong.imlib.KVStatusDataByBatchListener");
        }

        public static StatusDataBatchListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("io.rong.imlib.KVStatusDataByBatchListener");
            // A local object that implements this interface is returned as is; a remote binder, or
            // a local one of another type, is wrapped in a proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof StatusDataBatchListener))
                    ? new StatusDataBatchListenerProxy(iBinder)
                    : (StatusDataBatchListener) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("io.rong.imlib.KVStatusDataByBatchListener");
                onKeyAdded(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface("io.rong.imlib.KVStatusDataByBatchListener");
                // The map is read with this class's loader so that Parcelable or Serializable
                // values inside it can be resolved.
                onDataLoaded(data.readHashMap(getClass().getClassLoader()));
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                data.enforceInterface("io.rong.imlib.KVStatusDataByBatchListener");
                onKeyRemoved(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 4) {
                data.enforceInterface("io.rong.imlib.KVStatusDataByBatchListener");
                onDataBatchLoaded(data.readHashMap(getClass().getClassLoader()));
                reply.writeNoException();
                return true;
            } else if (code != 5) {
                // IBinder.INTERFACE_TRANSACTION is answered with the descriptor. Other unknown codes
                // fall through to Binder.
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("io.rong.imlib.KVStatusDataByBatchListener");
                return true;
            } else {
                // Code 5 carries the failure string sent by the proxy's onBatchFailed.
                data.enforceInterface("io.rong.imlib.KVStatusDataByBatchListener");
                onBatchFailed(data.readString());
                reply.writeNoException();
                return true;
            }
        }

        public static class StatusDataBatchListenerProxy implements StatusDataBatchListener {

            /**
             * Binder for the other process; every proxy call transacts on it.
             */
            public IBinder remoteBinder;

            public StatusDataBatchListenerProxy(IBinder iBinder) {
                remoteBinder = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remoteBinder;
            }

            /** Sends one call with a String or Map argument under its transaction code. */
            private void call(int code, String str, Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("io.rong.imlib.KVStatusDataByBatchListener");
                    // The payload depends only on map: a non-null map is written as a map;
                    // otherwise str is written, which is also the case when a Map method is passed
                    // null.
                    if (map == null) {
                        data.writeString(str);
                    } else {
                        data.writeMap(map);
                    }
                    // The boolean result of transact is not checked; readException then rethrows
                    // any exception the stub recorded, and the stub's writeNoException marks
                    // success.
                    this.remoteBinder.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both Parcels to the pool even if the
                    // transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onKeyAdded(String str) throws RemoteException {
                // Code 1 matches the stub branch that reads a string and calls onKeyAdded.
                call(1, str, null);
            }

            @Override
            public void onDataLoaded(Map map) throws RemoteException {
                call(2, null, map);
            }

            @Override
            public void onKeyRemoved(String str) throws RemoteException {
                call(3, str, null);
            }

            @Override
            public void onDataBatchLoaded(Map map) throws RemoteException {
                call(4, null, map);
            }

            @Override
            public void onBatchFailed(String str) throws RemoteException {
                call(5, str, null);
            }


        }
    }
}

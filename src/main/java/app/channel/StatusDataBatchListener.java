package app.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface StatusDataBatchListener extends IInterface {

    // KVStatusDataByBatchListener

    void onKeyAdded(String str) throws RemoteException;

    void onKeyRemoved(String str) throws RemoteException;

    void onDataLoaded(Map map) throws RemoteException;

    void onBatchFailed(String str) throws RemoteException;

    void onDataBatchLoaded(Map map) throws RemoteException;

    public static abstract class StatusDataBatchListenerStub extends Binder implements StatusDataBatchListener {

        public StatusDataBatchListenerStub() {
            // Registering the descriptor lets queryLocalInterface return this object in-process,
            // which skips parceling.
            attachInterface(this, "io.rong.imlib.KVStatusDataByBatchListener");
        }

        /**
         * A null binder yields null. A local listener is returned as is, and a remote one is
         * wrapped in a proxy.
         */
        public static StatusDataBatchListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("io.rong.imlib.KVStatusDataByBatchListener");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof StatusDataBatchListener))
                    ? new StatusDataBatchListenerProxy(iBinder)
                    : (StatusDataBatchListener) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes are 1 added, 2 loaded, 3 removed, 4 batch loaded and 5 failed. This differs from
         * declaration order, so the caller must use the same numbers.
         */
        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1) {
                // enforceInterface rejects a parcel whose interface token is not this descriptor.
                parcel.enforceInterface("io.rong.imlib.KVStatusDataByBatchListener");
                onKeyAdded(parcel.readString());
                parcel2.writeNoException();
                return true;
            } else if (i == 2) {
                parcel.enforceInterface("io.rong.imlib.KVStatusDataByBatchListener");
                // Map values are unparceled with this class's loader, so their classes must be
                // visible to it.
                onDataLoaded(parcel.readHashMap(getClass().getClassLoader()));
                parcel2.writeNoException();
                return true;
            } else if (i == 3) {
                parcel.enforceInterface("io.rong.imlib.KVStatusDataByBatchListener");
                onKeyRemoved(parcel.readString());
                parcel2.writeNoException();
                return true;
            } else if (i == 4) {
                parcel.enforceInterface("io.rong.imlib.KVStatusDataByBatchListener");
                onDataBatchLoaded(parcel.readHashMap(getClass().getClassLoader()));
                parcel2.writeNoException();
                return true;
            } else if (i != 5) {
                // IBinder.INTERFACE_TRANSACTION is answered with the descriptor. Other unknown codes
                // fall through to Binder.
                if (i != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString("io.rong.imlib.KVStatusDataByBatchListener");
                return true;
            } else {
                parcel.enforceInterface("io.rong.imlib.KVStatusDataByBatchListener");
                onBatchFailed(parcel.readString());
                parcel2.writeNoException();
                return true;
            }
        }

        /**
         * Holds the remote binder, and asBinder hands it back unchanged.
         */
        public static class StatusDataBatchListenerProxy implements StatusDataBatchListener {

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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("io.rong.imlib.KVStatusDataByBatchListener");
                    if (map == null) {
                        obtain.writeString(str);
                    } else {
                        obtain.writeMap(map);
                    }
                    this.remoteBinder.transact(code, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onKeyAdded(String str) throws RemoteException {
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

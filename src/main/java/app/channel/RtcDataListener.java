/*
 * Binder callback with two methods: onDataReceived carries a list (code 1) and onStatusChanged
 * carries an int (code 2). Each Proxy method writes the token and its argument, then transacts. It
 * then either reads back any remote exception or, when the remote did not handle the code and a
 * default implementation is registered, repeats the call on that implementation locally.
 * Stub.onTransact answers descriptor queries, verifies the token, decodes the argument in the same
 * form it was written and dispatches to the subclass. asInterface chooses between the local Stub
 * and a Proxy.
 */
package app.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface RtcDataListener extends IInterface {

    public static abstract class Stub extends Binder implements RtcDataListener {

        public Stub() {
            attachInterface(this, "io.rong.imlib.RTCDataListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("io.rong.imlib.RTCDataListener");
                return true;
            }
            if (code == 1) {
                data.enforceInterface("io.rong.imlib.RTCDataListener");
                // readArrayList uses this Stub's class loader to rebuild the elements, so any
                // Parcelable types written on the proxy side must be loadable by it.
                onDataReceived(data.readArrayList(getClass().getClassLoader()));
                reply.writeNoException();
                return true;
            }
            if (code == 2) {
                data.enforceInterface("io.rong.imlib.RTCDataListener");
                // Mirrors onStatusChanged on the Proxy: the token, then one int.
                onStatusChanged(data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements RtcDataListener {
            /**
             * Static and shared by all proxies; while it is null, an unhandled transaction just
             * has its reply read.
             */
            public static RtcDataListener sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onDataReceived(List list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("io.rong.imlib.RTCDataListener");
                    // writeList writes each element according to its runtime type; an element that
                    // Parcel cannot write makes this call throw.
                    data.writeList(list);
                    // A false return means the remote did not handle code 1. Only then, and only
                    // if a default implementation is set, is that implementation called locally
                    // and the reply skipped.
                    if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onDataReceived(list);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStatusChanged(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("io.rong.imlib.RTCDataListener");
                    data.writeInt(i);
                    // Same fallback rule as onDataReceived, applied to code 2.
                    if (this.remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onStatusChanged(i);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static RtcDataListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static RtcDataListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("io.rong.imlib.RTCDataListener");
            // Both a missing local interface and one of another type produce a Proxy around the
            // binder.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof RtcDataListener)) {
                return new Proxy(iBinder);
            }
            return (RtcDataListener) queryLocalInterface;
        }
    }

    void onDataReceived(List list) throws RemoteException;

    void onStatusChanged(int i) throws RemoteException;
}

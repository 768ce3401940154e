/*
 * Binder IPC interface that carries a single long or int notification between processes. The stub
 * receives transactions: code 1 reads a long and calls notifyLong, code 2 reads an int and calls
 * notifyInt, and the interface query is answered with the descriptor string. asInterface returns
 * the object itself when the binder lives in the same process and otherwise wraps it in a proxy.
 * The proxy writes the descriptor token and value, then transacts; if transact returns false and a
 * default implementation has been set, that implementation is called instead. Stub and proxy must
 * share the same descriptor string and transaction codes.
 */
package app.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LongCallback extends IInterface {

    public abstract static class LongCallbackStub extends Binder implements LongCallback {

        public LongCallbackStub() {
            // Registering under the descriptor lets queryLocalInterface in the same process return
            // this object, so asInterface skips the proxy.
            attachInterface(this, "io.rong.imlib.ILongCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface query is answered without enforceInterface, because the caller sends
            // no token for it.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("io.rong.imlib.ILongCallback");
                return true;
            }
            if (code == 1) {
                // enforceInterface checks the token the proxy wrote with writeInterfaceToken and
                // throws SecurityException if it does not match this descriptor.
                data.enforceInterface("io.rong.imlib.ILongCallback");
                notifyLong(data.readLong());
                reply.writeNoException();
                return true;
            }
            if (code == 2) {
                data.enforceInterface("io.rong.imlib.ILongCallback");
                notifyInt(data.readInt());
                reply.writeNoException();
                return true;
            }
            // Any other code goes to Binder's default handling, which returns false for codes it
            // does not know.
            return super.onTransact(code, data, reply, flags);
        }

        public static LongCallback getDefaultImpl() {
            // The fallback lives as a static field on the proxy, so one value is shared by every
            // proxy and stays null until assigned.
            return LongCallbackProxy.sDefaultImpl;
        }

        public static LongCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("io.rong.imlib.ILongCallback");

            return (queryLocalInterface == null || !(queryLocalInterface instanceof LongCallback))
                    ? new LongCallbackProxy(iBinder)
                    : (LongCallback) queryLocalInterface;
        }

        public static class LongCallbackProxy implements LongCallback {

            /**
             * Process-wide fallback, consulted only when transact returns false.
             */
            public static LongCallback sDefaultImpl;
            public IBinder remoteBinder;

            public LongCallbackProxy(IBinder iBinder) {
                this.remoteBinder = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remoteBinder;
            }

            @Override
            public void notifyLong(long j) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("io.rong.imlib.ILongCallback");
                    data.writeLong(j);
                    // When transact succeeds, or when no fallback is set, readException rethrows
                    // any exception the remote side wrote into the reply; otherwise the same value
                    // is delivered to the fallback.
                    if (this.remoteBinder.transact(1, data, reply, 0) || LongCallbackStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        LongCallbackStub.getDefaultImpl().notifyLong(j);
                    }
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyInt(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("io.rong.imlib.ILongCallback");
                    data.writeInt(i);

                    // Same path as notifyLong, using code 2 and an int payload; the early return
                    // keeps the fallback from running after a handled transaction.
                    if (this.remoteBinder.transact(2, data, reply, 0)
                            || LongCallbackStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    LongCallbackStub.getDefaultImpl().notifyInt(i);

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Declaration order does not fix the codes: onTransact and the proxy pin notifyLong to 1 and
     * notifyInt to 2.
     */
    void notifyInt(int i) throws RemoteException;

    void notifyLong(long j) throws RemoteException;
}

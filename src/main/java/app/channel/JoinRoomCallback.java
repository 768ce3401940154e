/*
 * Binder plumbing for a callback interface with no methods beyond asBinder. Stub attaches its
 * descriptor and leaves every transaction to Binder's default handling. asInterface maps a null
 * binder to null and an in-process binder to its Stub. Any remote binder is wrapped in a Proxy
 * that only returns the IBinder it holds.
 */
package app.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface JoinRoomCallback extends IInterface {

    public static abstract class Stub extends Binder implements JoinRoomCallback {

        public Stub() {
            attachInterface(this, "io.rong.imlib.IRTCJoinRoomCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements JoinRoomCallback {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public static JoinRoomCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("io.rong.imlib.IRTCJoinRoomCallback");
            // Both a missing local interface and one of another type lead to a new Proxy around
            // the binder.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof JoinRoomCallback)) {
                return new Proxy(iBinder);
            }
            return (JoinRoomCallback) queryLocalInterface;
        }
    }
}

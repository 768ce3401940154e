/*
 * Binder plumbing for a callback interface that declares no methods beyond asBinder. Stub
 * registers its descriptor on construction and inherits Binder's default transaction handling.
 * asInterface returns the local Stub when the binder lives in this process. Any other binder is
 * wrapped in a Proxy that only exposes the remote IBinder.
 */
package app.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface HeartbeatListener extends IInterface {

    public static abstract class Stub extends Binder implements HeartbeatListener {

        public Stub() {
            attachInterface(this, "io.rong.imlib.IRTCHeartbeatListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements HeartbeatListener {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public static HeartbeatListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("io.rong.imlib.IRTCHeartbeatListener");
            // The Proxy path is taken both when there is no local interface and when the local one
            // is of some other type.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof HeartbeatListener)) {
                return new Proxy(iBinder);
            }
            return (HeartbeatListener) queryLocalInterface;
        }
    }
}

/*
 * Binder plumbing for a callback interface that declares nothing beyond asBinder. Stub attaches
 * its descriptor on construction and relies on Binder's default transaction handling. asInterface
 * returns null for a null binder and the local Stub when the binder is in-process. Any other
 * binder is wrapped in a Proxy that just hands the IBinder back.
 */
package app.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface RtcConfigCallback extends IInterface {

    public static abstract class Stub extends Binder implements RtcConfigCallback {

        public Stub() {
            attachInterface(this, "io.rong.imlib.IRTCConfigCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements RtcConfigCallback {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public static RtcConfigCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("io.rong.imlib.IRTCConfigCallback");
            // Both a missing local interface and one of another type lead to a new Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof RtcConfigCallback)) {
                return new Proxy(iBinder);
            }
            return (RtcConfigCallback) queryLocalInterface;
        }
    }
}

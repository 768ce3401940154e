// Stand-in for RongCloud IM SDK's io.rong.imlib.IRongCoreListener (not served here): connection states.
package io.rong.imlib;

public class IRongCoreListener {

    public interface ConnectionStatusListener {

        /**
         * Only two states; the SDK also has CONNECTING.
         */
        enum ConnectionStatus {
            CONNECTED(0),
            UNCONNECTED(2);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }
}

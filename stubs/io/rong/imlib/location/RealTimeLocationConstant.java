// Stand-in for RongCloud IM SDK's io.rong.imlib.location.RealTimeLocationConstant (not served here):
// real-time location states and error codes.
package io.rong.imlib.location;

public class RealTimeLocationConstant {

    public enum RealTimeLocationStatus {
        RC_REAL_TIME_LOCATION_STATUS_IDLE,
        RC_REAL_TIME_LOCATION_STATUS_INCOMING,
        RC_REAL_TIME_LOCATION_STATUS_OUTGOING,
        RC_REAL_TIME_LOCATION_STATUS_CONNECTED
    }

    public enum RealTimeLocationErrorCode {
        RC_REAL_TIME_LOCATION_SUCCESS(0),
        RC_REAL_TIME_LOCATION_NOT_INIT(-1),
        RC_REAL_TIME_LOCATION_CONVERSATION_NOT_SUPPORT(1),
        RC_REAL_TIME_LOCATION_IS_ON_GOING(2);

        private final int value;

        RealTimeLocationErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static RealTimeLocationErrorCode valueOf(int value) {
            for (RealTimeLocationErrorCode code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return RC_REAL_TIME_LOCATION_NOT_INIT;
        }
    }
}

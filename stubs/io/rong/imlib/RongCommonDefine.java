// Stand-in for RongCloud IM SDK's io.rong.imlib.RongCommonDefine (not served here): history query direction.
package io.rong.imlib;

public class RongCommonDefine {

    /**
     * Only FRONT is defined here; the SDK also has BEHIND, for newer messages.
     */
    public enum GetMessageDirection {
        /** Older messages. */
        FRONT
    }
}

// Stand-in for RongCloud IM SDK's io.rong.imlib.IRongCoreEnum (not served by any registry here): the error codes
// the channel client and the media upload code report. Only the members the project's code calls.
package io.rong.imlib;

public class IRongCoreEnum {

    public enum CoreErrorCode {
        UNKNOWN(-1),
        IPC_DISCONNECT(-2),
        PARAMETER_ERROR(-3),
        BIZ_ERROR_DATABASE_ERROR(-4),
        RC_GROUP_READ_RECEIPT_VERSION_NOT_SUPPORT(-5),
        RC_FILE_UPLOAD_FAILED(34011),
        RC_VIDEO_COMPRESS_FAILED(34012),
        RC_MESSAGE_NULL_EXCEPTION(34013),
        RC_MEDIA_FILE_FORMAT_NOT_SUPPORTED(34014);

        public final int code;

        CoreErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }

        /** The code with this value, or UNKNOWN. */
        public static CoreErrorCode valueOf(int value) {
            for (CoreErrorCode errorCode : values()) {
                if (errorCode.code == value) {
                    return errorCode;
                }
            }
            return UNKNOWN;
        }
    }
}

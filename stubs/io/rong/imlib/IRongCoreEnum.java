// Stand-in for RongCloud IMLib's io.rong.imlib.IRongCoreEnum (not served by any registry here):
// the error codes the media upload code reports.
package io.rong.imlib;

public class IRongCoreEnum {
    public enum CoreErrorCode {
        PARAMETER_ERROR(33003),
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
    }
}

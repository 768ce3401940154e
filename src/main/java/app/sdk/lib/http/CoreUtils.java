package app.sdk.lib.http;

import app.core.channel.http.UploadUtils;

/**
 * Media type of a file name, as logged with uploads.
 */
public class CoreUtils {
    public static String getMediaType(String fileName) {
        return UploadUtils.getMimeType(fileName).getName();
    }
}

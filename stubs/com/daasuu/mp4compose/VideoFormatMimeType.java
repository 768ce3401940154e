// Stand-in for Mp4Composer-android's com.daasuu.mp4compose.VideoFormatMimeType (not served by
// Maven Central; transcoding needs a device codec).
package com.daasuu.mp4compose;

public enum VideoFormatMimeType {
    HEVC("video/hevc"), AVC("video/avc"), MPEG4("video/mp4v-es"), H263("video/3gpp");

    private final String format;

    VideoFormatMimeType(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}

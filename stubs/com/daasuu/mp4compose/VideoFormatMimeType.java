// Stand-in for Mp4Composer-android's com.daasuu.mp4compose.VideoFormatMimeType (not served by
// Maven Central; transcoding needs a device codec).
package com.daasuu.mp4compose;

public enum VideoFormatMimeType {
    AVC
}

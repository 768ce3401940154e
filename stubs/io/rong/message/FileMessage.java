// Stand-in for RongCloud IMLib's io.rong.message.FileMessage (not served by any registry here):
// E() = getSize.
package io.rong.message;

import android.net.Uri;

public class FileMessage extends MediaMessageContent {
    private final long size;

    /**
     * The caller gives the size here; the SDK's obtain reads it from the file.
     */
    public FileMessage(Uri localPath, long size) {
        this.localPath = localPath;
        this.size = size;
    }

    public long E() {
        return size;
    }
}

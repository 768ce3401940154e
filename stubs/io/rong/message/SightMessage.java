// Stand-in for RongCloud IMLib's io.rong.message.SightMessage (not served by any registry here):
// A = setLocalPath, K = setSize, H() = send the original video without compressing it.
package io.rong.message;

import android.net.Uri;

public class SightMessage extends MediaMessageContent {
    private long size;
    private final boolean original;

    public SightMessage(Uri localPath, long size, boolean original) {
        this.localPath = localPath;
        this.size = size;
        this.original = original;
    }

    public void A(Uri localPath) {
        this.localPath = localPath;
    }

    public void K(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public boolean H() {
        return original;
    }
}

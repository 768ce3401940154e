// Stand-in for RongCloud IMLib's io.rong.message.MediaMessageContent (not served by any registry
// here): r() = getLocalPath.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public abstract class MediaMessageContent extends MessageContent {
    protected Uri localPath;

    public Uri r() {
        return localPath;
    }
}

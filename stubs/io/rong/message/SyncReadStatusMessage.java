// Stand-in for RongCloud IM SDK's io.rong.message.SyncReadStatusMessage (not served here): tells the user's
// own devices that a conversation is read up to a time.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:SyncReadStatus", flag = MessageTag.NONE)
public class SyncReadStatusMessage extends MessageContent {
    public final long lastMessageSendTime;

    public SyncReadStatusMessage(long lastMessageSendTime) {
        this.lastMessageSendTime = lastMessageSendTime;
    }
}

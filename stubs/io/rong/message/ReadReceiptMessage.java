// Stand-in for RongCloud IM SDK's io.rong.message.ReadReceiptMessage (not served here): private-chat read receipt.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The SDK tags this class RC:ReadNtf.
 */
@MessageTag(value = "RC:ReadReceipt", flag = MessageTag.NONE)
public class ReadReceiptMessage extends MessageContent {
    public final long lastMessageSendTime;

    public ReadReceiptMessage(long lastMessageSendTime) {
        this.lastMessageSendTime = lastMessageSendTime;
    }
}

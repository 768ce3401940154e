// Stand-in for RongCloud IM SDK's io.rong.message.ReadReceiptResponseMessage (not served here): answers group
// read-receipt requests; s() is the set of senders of the messages answered.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The SDK tags this class RC:RRRspMsg.
 */
@MessageTag(value = "RC:ReadReceiptResponse", flag = MessageTag.NONE)
public class ReadReceiptResponseMessage extends MessageContent {
    /** Sender id -> uids of that sender's messages. */
    public final HashMap<String, List<String>> uidsBySender = new HashMap<>();

    public ReadReceiptResponseMessage(List<Message> messages) {
        for (Message message : messages) {
            List<String> uids = uidsBySender.get(message.senderUserId);
            if (uids == null) {
                uids = new ArrayList<>();
                uidsBySender.put(message.senderUserId, uids);
            }
            uids.add(message.uid);
        }
    }

    public Set<String> s() {
        return uidsBySender.keySet();
    }
}

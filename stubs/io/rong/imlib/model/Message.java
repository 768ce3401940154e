// Stand-in for RongCloud IM SDK's io.rong.imlib.model.Message (not served here), under the member names the
// project's code calls: H obtain, c content, l id, p read time, k direction, o/U receipt info, C uid,
// d/B/b conversation type/target id/channel id, a0 sent time, W received status, Y sender, Q direction, Z sent status.
package io.rong.imlib.model;

public class Message {
    public Conversation.ConversationType conversationType;
    public String targetId;
    public String channelId;
    public MessageContent content;
    public int messageId;
    public String uid;
    public String senderUserId;
    public long sentTime;
    public long readTime;
    public MessageDirection direction;
    public SentStatus sentStatus;
    public b_2 receivedStatus;
    public ReadReceiptInfo readReceiptInfo;

    public Message() {
    }

    public Message(int messageId, MessageContent content) {
        this.messageId = messageId;
        this.content = content;
    }

    public enum MessageDirection { SEND, RECEIVE }

    public enum SentStatus { SENDING, FAILED, SENT, RECEIVED, READ }

    /** Received status; bit 1 of flag is "read". */
    public static class b_2 {
        public int flag;

        public b_2(int flag) {
            this.flag = flag;
        }

        public boolean isRead() {
            return (flag & 1) == 1;
        }
    }

    public static Message H(String targetId, Conversation.ConversationType type, String channelId, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.channelId = channelId;
        message.content = content;
        return message;
    }

    public MessageContent c() {
        return content;
    }

    public int l() {
        return messageId;
    }

    public long p() {
        return readTime;
    }

    public MessageDirection k() {
        return direction;
    }

    public ReadReceiptInfo o() {
        return readReceiptInfo;
    }

    public void U(ReadReceiptInfo info) {
        readReceiptInfo = info;
    }

    public String C() {
        return uid;
    }

    public Conversation.ConversationType d() {
        return conversationType;
    }

    public String B() {
        return targetId;
    }

    public String b() {
        return channelId;
    }

    public void a0(long time) {
        sentTime = time;
    }

    public void W(b_2 status) {
        receivedStatus = status;
    }

    public void Y(String userId) {
        senderUserId = userId;
    }

    public void Q(MessageDirection messageDirection) {
        direction = messageDirection;
    }

    public void Z(SentStatus status) {
        sentStatus = status;
    }
}

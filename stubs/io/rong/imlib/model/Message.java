// Stand-in for RongCloud IMLib's io.rong.imlib.model.Message (not served by any registry here):
// c() = getContent, l() = getMessageId.
package io.rong.imlib.model;

public class Message {
    private final int messageId;
    private final MessageContent content;

    public Message(int messageId, MessageContent content) {
        this.messageId = messageId;
        this.content = content;
    }

    public MessageContent c() {
        return content;
    }

    public int l() {
        return messageId;
    }
}

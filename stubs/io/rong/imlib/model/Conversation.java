// Stand-in for RongCloud IM SDK's io.rong.imlib.model.Conversation (not served here); setters D type,
// R target id, B channel id.
package io.rong.imlib.model;

public class Conversation {
    public ConversationType conversationType;
    public String targetId;
    public String channelId;
    public boolean top;
    public int unreadMessageCount;
    public String draft;
    public long sentTime;
    public Message latestMessage;

    public enum ConversationType {
        PRIVATE(1),
        DISCUSSION(2),
        GROUP(3),
        CHATROOM(4),
        ENCRYPTED(11);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only five of the SDK's conversation types exist here, and an unlisted code gives null,
         * where the SDK's setValue falls back to PRIVATE.
         */
        public static ConversationType valueOf(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public void D(ConversationType type) {
        conversationType = type;
    }

    public void R(String id) {
        targetId = id;
    }

    public void B(String id) {
        channelId = id;
    }
}

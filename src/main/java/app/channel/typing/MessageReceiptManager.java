/*
 * Process-wide singleton. sendTypingStatus checks and stamps a per-conversation time under the
 * instance lock, then sends a TypingStatusMessage through ChannelClient outside the lock;
 * onMessageSent removes the stamp.
 */
package app.channel.typing;

import android.os.SystemClock;

import app.channel.ChannelClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.typingmessage.TypingStatusMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends "typing" status in private chats, at most once per TYPING_INTERVAL per conversation; sending a
 * message ends the interval early so the next keystroke signals again.
 */
public class MessageReceiptManager {
    /**
     * Milliseconds, compared with SystemClock.elapsedRealtime, which keeps counting in deep sleep
     * and ignores wall-clock changes.
     */
    static final long TYPING_INTERVAL = 6000L;
    private static final MessageReceiptManager INSTANCE = new MessageReceiptManager();
    private final Map<String, Long> lastTypingSent = new HashMap<>();
    private volatile boolean enabled = true;

    public static MessageReceiptManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private static String key(Conversation.ConversationType type, String targetId, String channelId) {
        // Keys rely on the toString of each part, so a null targetId or channelId becomes the text
        // "null".
        return type + "|" + targetId + "|" + channelId;
    }

    public synchronized void onMessageSent(Conversation.ConversationType type, String targetId, String channelId) {
        lastTypingSent.remove(key(type, targetId, channelId));
    }

    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String channelId, String typingContentType) {
        if (!enabled || type != Conversation.ConversationType.PRIVATE) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        synchronized (this) {
            Long last = lastTypingSent.get(key(type, targetId, channelId));
            // If a status was sent at 10000 ms, a call at 15000 is dropped (5000 < 6000) and a
            // call at 16000 sends; a dropped call leaves the stamp unchanged.
            if (last != null && now - last < TYPING_INTERVAL) {
                return;
            }
            // The stamp is set before sending, so concurrent callers cannot both pass the check.
            lastTypingSent.put(key(type, targetId, channelId), now);
        }
        ChannelClient.getDefault().sendMessage(type, targetId, channelId, new TypingStatusMessage(typingContentType), null, null, null);
    }
}

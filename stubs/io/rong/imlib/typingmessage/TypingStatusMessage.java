// Stand-in for RongCloud IM SDK's io.rong.imlib.typingmessage.TypingStatusMessage (not served here): "user is
// typing" signal, sent but never stored.
package io.rong.imlib.typingmessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The SDK tags this class RC:TypSts with its STATUS flag.
 */
@MessageTag(value = "RC:TypingStatus", flag = MessageTag.NONE)
public class TypingStatusMessage extends MessageContent {
    /** Object name of the content being typed. */
    public final String typingContentType;

    public TypingStatusMessage(String typingContentType) {
        this.typingContentType = typingContentType;
    }
}

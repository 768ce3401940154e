/*
 * A predicate over a Message paired with its recall notification.
 */
package app.channel;

import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

public interface RecallMessageFilter {
    boolean accept(Message message, RecallNotificationMessage recallNotificationMessage);
}

/*
 * Abstract MessageFilter that does its deciding in acceptFiltered. Because accept is final, every
 * accept call reaches that method, and subclasses cannot change the routing.
 */
package app.channel;

import io.rong.imlib.model.Message;

public abstract class MessageFilterBase implements MessageFilter {
    // Delegates with both flags cleared.
    @Override
    public final boolean accept(Message message, int left) {
        return acceptFiltered(message, left, false, false);
    }

    public abstract boolean acceptFiltered(Message message, int i, boolean flag, boolean otherFlag);
}

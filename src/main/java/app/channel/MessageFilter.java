/*
 * A predicate that decides from a Message and an int whether to accept it.
 */
package app.channel;

import io.rong.imlib.model.Message;

public interface MessageFilter {
    boolean accept(Message message, int i);
}

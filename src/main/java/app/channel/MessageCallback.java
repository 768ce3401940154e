/*
 * A single-method listener that receives one Message per onMessage call.
 */
package app.channel;

import io.rong.imlib.model.Message;

public interface MessageCallback {
    void onMessage(Message message);
}

/*
 * Wraps an output stream and flushes it after each message, so a message's bytes reach the stream
 * before writeMessage returns.
 */
package app.push.connect;

import io.rong.push.core.PushProtocalStack;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 消息写入类
 */
public class MessageWriter {

    public final OutputStream mOut;

    public MessageWriter(OutputStream out) {
        mOut = out;
    }

    /**
     * Closes the wrapped stream itself, so the writer must not be used afterwards.
     */
    public void close() throws IOException {
        mOut.close();
    }

    public void writeMessage(PushProtocalStack.Message message) throws IOException {
        message.e(mOut);
        mOut.flush();
    }
}

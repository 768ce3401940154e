/*
 * TaskRequest wraps one task, reads its tag through getTag, and may call stop while run is still
 * going.
 */
package net.jalvovia.dispatch;

/**
 * A unit of HTTP work run by the {@link TaskDispatcher}, grouped by tag.
 */
public abstract class HttpTask {
    public String tag;

    public String getTag() {
        return tag;
    }

    public abstract void run();

    /** Stops the work; with notify the listener hears of the cancel. */
    public abstract void stop(boolean notify);
}

/*
 * A Runnable whose run method does nothing when invoked.
 */
package app.channel;

public class NoopRunnable implements Runnable {

    @Override
    public void run() {

    }
}

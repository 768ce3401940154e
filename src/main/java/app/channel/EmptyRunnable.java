/*
 * A Runnable whose run method does nothing when invoked.
 */
package app.channel;

public class EmptyRunnable implements Runnable {

    @Override
    public void run() {

    }
}

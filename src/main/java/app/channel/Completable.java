/*
 * Declares one callback, notifyDone, taking no arguments and returning nothing.
 */
package app.channel;

public interface Completable {

    void notifyDone();
}

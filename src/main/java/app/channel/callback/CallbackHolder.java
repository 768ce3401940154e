/*
 * A plain box with a public mutable field and no locking; setting the field to null is how
 * delivery is marked.
 */
package app.channel.callback;

/**
 * Holds a callback until its one result is delivered; whoever delivers it sets callback to null.
 */
public class CallbackHolder<T> {
    public T callback;

    public CallbackHolder(T callback) {
        this.callback = callback;
    }
}

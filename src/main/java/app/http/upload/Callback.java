/*
 * Receives the outcome of cancelling by tag: an error code or the cancelled tag.
 */
package app.http.upload;

public interface Callback {

    void onError(int code);

    void onCancelled(Object tag);
}

/*
 * Abstract type that adds no members to CallbackSupport, so subclasses inherit it unchanged.
 */
package app.channel;

public abstract class CallbackBase extends CallbackSupport {
}

/*
 * Declares a final class that adds nothing to RongCoreEnumBase.
 */
package app.channel;

public final class DatabaseStatusCompat extends RongCoreEnumBase {
}

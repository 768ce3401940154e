package app.channel;

/**
 * Base of the SDK's compat enum holders.
 */
public abstract class RongCoreEnumBase {
}

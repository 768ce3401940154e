package app.push.util;

/**
 * The push connect options under the name the push storage uses; the members are those of
 * {@link app.channel.net.ConnectOptions}.
 */
public class ConnectOptions extends app.channel.net.ConnectOptions {
}

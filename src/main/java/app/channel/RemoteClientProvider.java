package app.channel;

/**
 * Gives ChannelClient the IM service's IPC handle.
 */
public interface RemoteClientProvider {
}

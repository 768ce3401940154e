/*
 * Singleton whose ConnectionMonitor reads ChannelClient's remoteClient on every getStatus call.
 * Nothing is cached, so the status follows that field at once, and only CONNECTED or UNCONNECTED
 * is ever returned.
 */
package app.channel;

import io.rong.imlib.IRongCoreListener.ConnectionStatusListener.ConnectionStatus;

/**
 * Holds the IM connection state: connected while ChannelClient has the IM service's handle.
 */
public class ChannelManager {
    private static final ChannelManager INSTANCE = new ChannelManager();
    private final ConnectionMonitor connectionMonitor = new ConnectionMonitor();

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public ConnectionMonitor getConnectionMonitor() {
        return connectionMonitor;
    }

    public static class ConnectionMonitor {
        public ConnectionStatus getStatus() {
            return ChannelClient.getDefault().remoteClient != null ? ConnectionStatus.CONNECTED : ConnectionStatus.UNCONNECTED;
        }
    }
}

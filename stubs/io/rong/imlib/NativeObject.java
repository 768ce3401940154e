// Stand-in for RongCloud IM SDK's io.rong.imlib.NativeObject, the native IM connection library (not served here
// and native). Only the ping the heartbeat calls: the IM service bound to ChannelClient is the server, and it
// answers each ping with a pong while it is bound; the pong handler resets the heartbeat queue.
package io.rong.imlib;

import app.channel.ChannelClient;
import app.channel.HeartbeatManager;

public class NativeObject {

    /** Sends a ping; 0 when it is sent. */
    public int b() {
        if (ChannelClient.getDefault().remoteClient != null) {
            HeartbeatManager.getInstance().resetQueue();
        }
        return 0;
    }
}

package app.push.retry;

import io.rong.push.core.PushClient;

/**
 * 一次推送服务器连接尝试
 */
public class RetryTask {

    public String name;
    public String appId;
    public String deviceId;
    public String host;
    public int port;
    public String appKey;
    public String token;
    public String extra;
    public String pushType;

    public RetryTask(String name, String appId, String deviceId, String host, int port, String appKey, String token, String extra, String pushType) {
        this.name = name;
        this.appId = appId;
        this.deviceId = deviceId;
        this.host = host;
        this.port = port;
        this.appKey = appKey;
        this.token = token;
        this.extra = extra;
        this.pushType = pushType;
    }

    /**
     * Connects to the address and completes the push handshake with the connect id "deviceId|appKey|token",
     * then closes the connection again. Returns whether the server accepted it.
     */
    public boolean connect() {
        final boolean[] connected = new boolean[1];
        PushClient client = new PushClient();
        client.e(host, port, deviceId + "|" + appKey + "|" + token, new PushClient.c() {
            @Override
            public void onConnected() {
                connected[0] = true;
            }

            @Override
            public void onError() {
            }
        });
        client.i();
        return connected[0];
    }

    /**
     * The address as "host:port".
     */
    public String getAddress() {
        return host + ":" + port;
    }
}

package app.push.retry;

/**
 * 推送服务器地址信息
 */
public class AddressInfo {

    public String name;
    public String host;
    public int port;
    public String appKey;
    public String token;
    public String extra;

    public AddressInfo(String name, String host, int port, String appKey, String token, String extra) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.appKey = appKey;
        this.token = token;
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getToken() {
        return token;
    }

    public String getExtra() {
        return extra;
    }
}

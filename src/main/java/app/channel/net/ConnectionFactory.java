/*
 * Turns a server address into a URL; a null, malformed or hostless address gives null.
 */
package app.channel.net;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 服务器地址解析
 */
public class ConnectionFactory {

    /**
     * Parses an address such as "host:port", "[::1]:port" or "http://host:port". With addScheme an address
     * without a scheme gets "http://". Returns null when the address cannot be parsed.
     */
    public static URL toUrl(String address, boolean addScheme) {
        if (address == null) {
            return null;
        }
        String spec = addScheme && !address.contains("://") ? "http://" + address : address;
        try {
            URL url = new URL(spec);
            return url.getHost().isEmpty() ? null : url;
        } catch (MalformedURLException e) {
            return null;
        }
    }
}

package app.push.retry;

import java.util.List;

/**
 * 服务器地址提供接口
 */
public interface AddressProvider {

    List<AddressInfo> getAddresses();

    /**
     * Called with the "host:port" address of a connection that succeeded.
     */
    void onConnected(String address);
}

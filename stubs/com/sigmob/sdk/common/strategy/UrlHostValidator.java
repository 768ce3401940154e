// Stand-in for the Sigmob SDK's UrlHostValidator: the strategy server hosts it accepts are a setting, the system
// property "sigmob.strategy.hosts" (comma-separated), by default this machine.
package com.sigmob.sdk.common.strategy;

import java.util.Arrays;

public class UrlHostValidator {

    public static boolean isValidHost(String host) {
        String hosts = System.getProperty("sigmob.strategy.hosts", "127.0.0.1,localhost");
        return host != null && Arrays.asList(hosts.split(",")).contains(host);
    }
}

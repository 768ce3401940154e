// Stand-in for the GroMore mediation SDK's init config (com.bytedance.msdk.api.v2.GMAdConfig): the app id handed to initialize().
package com.bytedance.msdk.api.v2;

public class GMAdConfig {

    private final String appId;

    private GMAdConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig(appId);
        }
    }
}

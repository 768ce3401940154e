// Stand-in for the Sigmob SDK's SdkState: the user id the strategy server assigns and the GDPR consent status
// sent with each strategy request ("0": not asked).
package com.sigmob.sdk.common;

public class SdkState {
    private static final SdkState INSTANCE = new SdkState();

    private String uid;
    private String gdprConsentStatus = "0";

    public static SdkState getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGdprConsentStatus() {
        return gdprConsentStatus;
    }
}

// Stand-in for the GroMore mediation SDK's GMAdSlotInterstitial (com.bytedance.msdk.api.v2.slot): the settings of one ad request.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitial extends GMAdSlotBase {

    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotInterstitial> {
        public Builder() {
            super(new GMAdSlotInterstitial());
        }
    }
}

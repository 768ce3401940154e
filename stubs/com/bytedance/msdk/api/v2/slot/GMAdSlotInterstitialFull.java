// Stand-in for the GroMore mediation SDK's GMAdSlotInterstitialFull (com.bytedance.msdk.api.v2.slot): the settings of one ad request.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitialFull extends GMAdSlotBase {

    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotInterstitialFull> {
        public Builder() {
            super(new GMAdSlotInterstitialFull());
        }
    }
}

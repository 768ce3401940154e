// Stand-in for the GroMore mediation SDK's GMAdSlotFullVideo (com.bytedance.msdk.api.v2.slot): the settings of one ad request.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotFullVideo extends GMAdSlotBase {

    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotFullVideo> {
        public Builder() {
            super(new GMAdSlotFullVideo());
        }
    }
}

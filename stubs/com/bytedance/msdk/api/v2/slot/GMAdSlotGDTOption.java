// Stand-in for the GroMore mediation SDK's GMAdSlotGDTOption (com.bytedance.msdk.api.v2.slot): per-network slot options,
// which the stand-in's single network does not read.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {

    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}

// Stand-in for the GroMore mediation SDK's GMAdSlotBaiduOption (com.bytedance.msdk.api.v2.slot): per-network slot options,
// which the stand-in's single network does not read.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBaiduOption {

    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}

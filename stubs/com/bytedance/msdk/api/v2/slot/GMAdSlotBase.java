// Stand-in for the GroMore mediation SDK's common ad-slot settings (com.bytedance.msdk.api.v2.slot): what the app asks of an
// ad request. The stand-in keeps them; its ads are all alike.
package com.bytedance.msdk.api.v2.slot;

public abstract class GMAdSlotBase {

    String userId;
    int orientation;
    int downloadType;
    int width;
    int height;
    GMAdSlotGDTOption gdtOption;
    GMAdSlotBaiduOption baiduOption;

    public abstract static class Builder<B extends Builder<B, S>, S extends GMAdSlotBase> {
        protected final S slot;

        protected Builder(S slot) {
            this.slot = slot;
        }

        @SuppressWarnings("unchecked")
        protected B self() {
            return (B) this;
        }

        public B setUserID(String userId) {
            slot.userId = userId;
            return self();
        }

        public B setOrientation(int orientation) {
            slot.orientation = orientation;
            return self();
        }

        public B setDownloadType(int downloadType) {
            slot.downloadType = downloadType;
            return self();
        }

        public B setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return self();
        }

        public B setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            slot.gdtOption = option;
            return self();
        }

        public B setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            slot.baiduOption = option;
            return self();
        }

        public S build() {
            return slot;
        }
    }
}

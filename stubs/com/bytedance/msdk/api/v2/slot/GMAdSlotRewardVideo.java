// Stand-in for the GroMore mediation SDK's GMAdSlotRewardVideo (com.bytedance.msdk.api.v2.slot): a rewarded-video request
// with the reward it grants.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotRewardVideo extends GMAdSlotBase {

    private String rewardName;
    private int rewardAmount;
    /**
     * Mute and volume are kept but never read in this stub, unlike the SDK, which applies them to
     * playback.
     */
    private boolean muted;
    private float volume;

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public static class Builder extends GMAdSlotBase.Builder<Builder, GMAdSlotRewardVideo> {
        public Builder() {
            super(new GMAdSlotRewardVideo());
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setMuted(boolean muted) {
            slot.muted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            slot.volume = volume;
            return this;
        }
    }
}

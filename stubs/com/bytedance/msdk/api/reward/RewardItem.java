// Stand-in for the GroMore mediation SDK's RewardItem (com.bytedance.msdk.api.reward): the reward a watched video earns, as its slot named it.
package com.bytedance.msdk.api.reward;

public class RewardItem {

    private final String rewardName;
    private final float amount;

    public RewardItem(String rewardName, float amount) {
        this.rewardName = rewardName;
        this.amount = amount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public float getAmount() {
        return amount;
    }
}

// Stand-in for the GroMore mediation SDK's rewarded video (com.bytedance.msdk.api.v2.ad.reward.GMRewardAd), plain:
// loads and shows as GMBaseAd describes; played through, it completes, grants the slot's reward and closes.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends GMBaseAd {

    private GMAdSlotRewardVideo slot;
    private GMRewardedAdLoadCallback loadCallback;
    private GMRewardedAdListener listener;

    /**
     * The activity is dropped here, and the slot is read only for its reward, unlike the SDK,
     * which uses both for the request.
     */
    public GMRewardAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        this.slot = slot;
        this.loadCallback = callback;
        startLoad(0);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored in this stub, unlike the SDK, which shows the video over it.
     */
    public void showRewardAd(Activity activity) {
        startShow();
    }

    @Override
    protected void onLoaded() {
        loadCallback.onRewardVideoAdLoad();
        loadCallback.onRewardVideoCached();
    }

    @Override
    protected void onLoadFail(AdError error) {
        loadCallback.onRewardVideoLoadFail(error);
    }

    @Override
    protected void onShow() {
        if (listener != null) {
            listener.onRewardedAdShow();
        }
    }

    @Override
    protected void onShowFail(AdError error) {
        if (listener != null) {
            listener.onRewardedAdShowFail(error);
        }
    }

    @Override
    protected void onClick() {
        if (listener != null) {
            listener.onRewardClick();
        }
    }

    @Override
    protected void onSkip() {
        if (listener != null) {
            listener.onSkippedVideo();
            listener.onRewardedAdClosed();
        }
    }

    @Override
    protected void onPlayedThrough() {
        if (listener != null) {
            listener.onVideoComplete();
            listener.onRewardVerify(new RewardItem(slot.getRewardName(), slot.getRewardAmount()));
            listener.onRewardedAdClosed();
        }
    }
}

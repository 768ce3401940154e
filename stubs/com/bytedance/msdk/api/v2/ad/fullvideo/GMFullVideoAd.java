// Stand-in for the GroMore mediation SDK's full-screen video (com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd),
// plain: loads and shows as GMBaseAd describes; played through, the video completes and the ad closes.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public class GMFullVideoAd extends GMBaseAd {

    private GMFullVideoAdLoadCallback loadCallback;
    private GMFullVideoAdListener listener;

    /**
     * The activity is dropped here, and loadAd never reads its slot, so every request loads the
     * same ad, unlike the SDK, which uses both.
     */
    public GMFullVideoAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(GMAdSlotFullVideo slot, GMFullVideoAdLoadCallback callback) {
        this.loadCallback = callback;
        startLoad(0);
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored in this stub, unlike the SDK, which shows the video over it.
     */
    public void showFullAd(Activity activity) {
        startShow();
    }

    @Override
    protected void onLoaded() {
        loadCallback.onFullVideoAdLoad();
        loadCallback.onFullVideoCached();
    }

    @Override
    protected void onLoadFail(AdError error) {
        loadCallback.onFullVideoLoadFail(error);
    }

    @Override
    protected void onShow() {
        if (listener != null) {
            listener.onFullVideoAdShow();
        }
    }

    @Override
    protected void onShowFail(AdError error) {
        if (listener != null) {
            listener.onFullVideoAdShowFail(error);
        }
    }

    @Override
    protected void onClick() {
        if (listener != null) {
            listener.onFullVideoAdClick();
        }
    }

    @Override
    protected void onSkip() {
        if (listener != null) {
            listener.onSkippedVideo();
            listener.onFullVideoAdClosed();
        }
    }

    @Override
    protected void onPlayedThrough() {
        if (listener != null) {
            listener.onVideoComplete();
            listener.onFullVideoAdClosed();
        }
    }
}

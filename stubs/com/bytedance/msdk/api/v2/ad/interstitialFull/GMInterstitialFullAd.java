// Stand-in for the GroMore mediation SDK's full-screen interstitial (com.bytedance.msdk.api.v2.ad.interstitialFull),
// plain: loads and shows as GMBaseAd describes; played through, its video completes and it closes.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd extends GMBaseAd {

    private GMInterstitialFullAdLoadCallback loadCallback;
    private GMInterstitialFullAdListener listener;

    /**
     * The activity is dropped here, and loadAd never reads its slot, unlike the SDK, which uses
     * both for the request.
     */
    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        this.loadCallback = callback;
        startLoad(0);
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored in this stub, unlike the SDK, which shows the ad over it.
     */
    public void showAd(Activity activity) {
        startShow();
    }

    @Override
    protected void onLoaded() {
        loadCallback.onInterstitialFullAdLoad();
        loadCallback.onInterstitialFullCached();
    }

    @Override
    protected void onLoadFail(AdError error) {
        loadCallback.onInterstitialFullLoadFail(error);
    }

    @Override
    protected void onShow() {
        if (listener != null) {
            listener.onInterstitialFullShow();
        }
    }

    @Override
    protected void onShowFail(AdError error) {
        if (listener != null) {
            listener.onInterstitialFullShowFail(error);
        }
    }

    @Override
    protected void onClick() {
        if (listener != null) {
            listener.onInterstitialFullClick();
        }
    }

    @Override
    protected void onSkip() {
        if (listener != null) {
            listener.onSkippedVideo();
            listener.onInterstitialFullClosed();
        }
    }

    @Override
    protected void onPlayedThrough() {
        if (listener != null) {
            listener.onVideoComplete();
            listener.onInterstitialFullClosed();
        }
    }
}

// Stand-in for the GroMore mediation SDK's interstitial (com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd),
// plain: loads and shows as GMBaseAd describes; a skipped or timed-out interstitial closes.
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd extends GMBaseAd {

    private GMInterstitialAdLoadCallback loadCallback;
    private GMInterstitialAdListener listener;

    /**
     * The activity is dropped here, and loadAd never reads its slot, unlike the SDK, which uses
     * both for the request.
     */
    public GMInterstitialAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadAd(GMAdSlotInterstitial slot, GMInterstitialAdLoadCallback callback) {
        this.loadCallback = callback;
        startLoad(0);
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored in this stub, unlike the SDK, which shows the interstitial over it.
     */
    public void showAd(Activity activity) {
        startShow();
    }

    @Override
    protected void onLoaded() {
        loadCallback.onInterstitialLoad();
    }

    @Override
    protected void onLoadFail(AdError error) {
        loadCallback.onInterstitialLoadFail(error);
    }

    @Override
    protected void onShow() {
        if (listener != null) {
            listener.onInterstitialShow();
        }
    }

    @Override
    protected void onShowFail(AdError error) {
        if (listener != null) {
            listener.onInterstitialShowFail(error);
        }
    }

    @Override
    protected void onClick() {
        if (listener != null) {
            listener.onInterstitialAdClick();
        }
    }

    @Override
    protected void onSkip() {
        onPlayedThrough();
    }

    @Override
    protected void onPlayedThrough() {
        if (listener != null) {
            listener.onInterstitialClosed();
        }
    }
}

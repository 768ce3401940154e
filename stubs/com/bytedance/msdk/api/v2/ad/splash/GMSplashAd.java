// Stand-in for the GroMore mediation SDK's splash ad (com.bytedance.msdk.api.v2.ad.splash.GMSplashAd), plain:
// loads as GMBaseAd describes, ending with onAdLoadTimeout when the slot's timeout passes first; showAd puts a plain
// placeholder view into the container, which is taken away again on skip or when the splash is dismissed.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd extends GMBaseAd {

    private GMSplashAdListener listener;
    private GMSplashAdLoadCallback loadCallback;
    private TextView adView;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash slot, GMSplashAdLoadCallback callback) {
        this.loadCallback = callback;
        startLoad(slot.getTimeOut());
    }

    /**
     * The real SDK draws the winning network's splash creative into the container, but this stub
     * adds a fixed full-size "AD" TextView instead, and only when the ad is ready and the
     * container is non-null.
     */
    public void showAd(ViewGroup container) {
        if (isReady() && container != null) {
            adView = new TextView(container.getContext());
            adView.setText("AD");
            adView.setTextColor(Color.WHITE);
            adView.setTextSize(32);
            adView.setGravity(Gravity.CENTER);
            adView.setBackgroundColor(Color.rgb(0x2E, 0x5E, 0xAA));
            container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        startShow();
    }

    public int getAdNetworkPlatformId() {
        GMAdEcpmInfo info = getShowEcpm();
        return info != null ? info.getAdNetworkPlatformId() : 0;
    }

    public String getAdNetworkRitId() {
        GMAdEcpmInfo info = getShowEcpm();
        return info != null ? info.getAdNetworkRitId() : null;
    }

    public String getPreEcpm() {
        GMAdEcpmInfo info = getShowEcpm();
        return info != null ? info.getPreEcpm() : null;
    }

    @Override
    public void destroy() {
        super.destroy();
        removeAdView();
    }

    private void removeAdView() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    @Override
    protected void onLoaded() {
        loadCallback.onSplashAdLoadSuccess();
    }

    @Override
    protected void onLoadFail(AdError error) {
        loadCallback.onSplashAdLoadFail(error);
    }

    @Override
    protected void onLoadTimeout() {
        loadCallback.onAdLoadTimeout();
    }

    @Override
    protected void onShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    protected void onShowFail(AdError error) {
        removeAdView();
        if (listener != null) {
            listener.onAdShowFail(error);
        }
    }

    @Override
    protected void onClick() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    protected void onSkip() {
        removeAdView();
        if (listener != null) {
            listener.onAdSkip();
        }
    }

    @Override
    protected void onPlayedThrough() {
        removeAdView();
        if (listener != null) {
            listener.onAdDismiss();
        }
    }
}

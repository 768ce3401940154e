// Stand-in for the GroMore mediation SDK's common ad base (com.bytedance.msdk.api.v2.ad.GMBaseAd), plain, no network.
// A load waits for the mediation config (GMMediationAdSdk), then after loadMillis succeeds and caches the ad, or fails.
// A shown ad reports its show, stays on screen for showMillis, then plays through (reward, complete) and closes.
// All callbacks come on the main looper, and an ad shows only when asked on the main thread. A test's own call can
// make the next load or show fail (failNextLoad, failNextShow), and can click or skip the ad on screen (click, skip).
package com.bytedance.msdk.api.v2.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;

import java.util.UUID;

public abstract class GMBaseAd {

    /** How long a load takes once the config is there, and how long a shown ad stays on screen. */
    public static long loadMillis = 0;
    public static long showMillis = 5000;
    /** The price a shown ad reports (the stand-in serves every ad through one network). */
    public static String preEcpm = "100.00";

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static AdError nextLoadError;
    private static AdError nextShowError;
    private static GMBaseAd showingAd;

    private final String adUnitId;
    private boolean loading;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;
    private GMAdEcpmInfo showEcpm;
    private GMSettingConfigCallback configWait;

    protected GMBaseAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The next load (of any ad) fails with this error. */
    public static void failNextLoad(int code, String message) {
        nextLoadError = new AdError(code, message);
    }

    /** The next show (of any ad) fails with this error. */
    public static void failNextShow(int code, String message) {
        nextShowError = new AdError(code, message);
    }

    /** The ad on screen now, or null. */
    public static GMBaseAd getShowingAd() {
        return showingAd;
    }

    public boolean isReady() {
        return loaded && !shown && !destroyed;
    }

    /** Which network and price served the ad, once it is shown. */
    public GMAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        loading = false;
        handler.removeCallbacksAndMessages(this);
        if (configWait != null) {
            GMMediationAdSdk.unregisterConfigCallback(configWait);
        }
        if (showingAd == this) {
            showingAd = null;
        }
    }

    /** The user taps the ad on screen. */
    public void click() {
        if (showingAd == this) {
            onClick();
        }
    }

    /** The user skips the ad on screen: it closes at once. */
    public void skip() {
        if (showingAd == this) {
            handler.removeCallbacksAndMessages(this);
            showingAd = null;
            onSkip();
        }
    }

    /** Requests the ad, after the config has arrived; a timeout above 0 ends the wait with onLoadTimeout. */
    protected final void startLoad(long timeoutMillis) {
        loading = true;
        loaded = false;
        shown = false;
        if (timeoutMillis > 0) {
            post(() -> {
                if (loading) {
                    loading = false;
                    onLoadTimeout();
                }
            }, timeoutMillis);
        }
        if (GMMediationAdSdk.configLoadSuccess()) {
            request();
        } else {
            configWait = () -> {
                GMMediationAdSdk.unregisterConfigCallback(configWait);
                configWait = null;
                request();
            };
            GMMediationAdSdk.registerConfigCallback(configWait);
        }
    }

    private void request() {
        final AdError error = nextLoadError;
        nextLoadError = null;
        post(() -> {
            if (!loading) {
                return;
            }
            loading = false;
            if (error != null) {
                onLoadFail(error);
            } else {
                loaded = true;
                onLoaded();
            }
        }, loadMillis);
    }

    /** Shows the cached ad; an ad not loaded, already shown or destroyed, or shown off the main thread, fails to show. */
    protected final void startShow() {
        final AdError error;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            error = new AdError(AdError.ERROR_CODE_AD_NOT_READY, "show called off the main thread");
        } else if (isReady()) {
            error = nextShowError;
            nextShowError = null;
        } else {
            error = new AdError(AdError.ERROR_CODE_AD_NOT_READY, "no ad ready to show");
        }
        shown = true;
        if (error != null) {
            post(() -> onShowFail(error), 0);
            return;
        }
        showEcpm = new GMAdEcpmInfo("pangle", 1, adUnitId, preEcpm, UUID.randomUUID().toString());
        showingAd = this;
        post(this::onShow, 0);
        post(() -> {
            showingAd = null;
            onPlayedThrough();
        }, showMillis);
    }

    private void post(Runnable runnable, long delayMillis) {
        handler.postAtTime(runnable, this, SystemClock.uptimeMillis() + delayMillis);
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFail(AdError error);

    protected void onLoadTimeout() {
    }

    protected abstract void onShow();

    protected abstract void onShowFail(AdError error);

    protected abstract void onClick();

    protected abstract void onSkip();

    protected abstract void onPlayedThrough();
}

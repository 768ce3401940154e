/*
 * Cold-start splash screen: it runs the start-up calls, loads a splash ad into the fl_splash_ad
 * container and then opens MainActivity. Several paths can end the screen: ad load timeout or
 * failure, ad show failure, skip, dismiss, a 7-second fallback timer, and the start-up callback
 * that opens ExtraActivity. The jumped flag lets only the first of these navigate and finish. The
 * fallback timer is cancelled once the ad shows, and onDestroy releases the timer, the ad and the
 * config callback.
 */
package com.belranex.answer.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.belranex.answer.extra.ExtraActivity;
import com.ddjs.qdt.R;

import kotlin.Unit;

import java.util.HashMap;

import app.analytics.EventUtils;
import app.core.lib.ad.manager.AdManager;
import app.core.lib.ad.manager.AppLogger;
import common.base.app.data.config.AppConfig;
import app.core.lib.ui.base.BaseFragment;

public final class SplashTwoFragment extends BaseFragment implements GMSplashAdListener {

    /**
     * Set on the first navigation, so later paths do nothing and finishActivity runs only once.
     */
    public boolean jumped;

    /**
     * Bound to the looper of the thread that constructs the fragment; the 7-second fallback is
     * posted to it.
     */
    public final Handler handler;

    public GMSettingConfigCallback configCallback;

    public GMSplashAd splashAd;

    public HashMap viewCache;

    /**
     * Static forwarder that the anonymous ad callbacks use to reach goToMain.
     */
    public static final void skipToMain(SplashTwoFragment fragment) {
        fragment.goToMain();
    }

    /**
     * Registered with the mediation SDK and unregistered in onDestroy; its configLoad does
     * nothing.
     */
    public static final class EmptyConfigCallback implements GMSettingConfigCallback {
        public static final EmptyConfigCallback INSTANCE = new EmptyConfigCallback();

        @Override
        public final void configLoad() {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_splash;
    }

    public final void goToMain() {
        // A null getActivity means the fragment is detached, where requireActivity would throw.
        if (!this.jumped && getActivity() != null) {
            this.jumped = true;
            startActivity(new Intent(requireActivity(), MainActivity.class));
            finishActivity();
        }
    }

    public final void loadSplashAd() {
        AppLogger.Companion.log("展示开屏广告");
        this.splashAd = new GMSplashAd(requireActivity(), "YOUR_SPLASH_AD_UNIT_ID");
        this.splashAd.setAdSplashListener(this);
        // Posting to the container delays building the slot until after layout, so getWidth and
        // getHeight report measured sizes instead of 0.
        _$_findCachedViewById(R.id.fl_splash_ad).post(new Runnable() {
            @Override
            public final void run() {
                EventUtils.onEvent("id_ad_splash", "load");
                final View adContainer = _$_findCachedViewById(R.id.fl_splash_ad);
                Log.d("SplashTwoFragment::", "showSplashAd: width: " + adContainer.getWidth() + ", height: " + adContainer.getHeight());
                GMAdSlotSplash.Builder builder = new GMAdSlotSplash.Builder();
                // The requested image size is the container's size in pixels, for example 1080 by
                // 1920 on a full-screen container of that size.
                builder.setImageAdSize(adContainer.getWidth(), adContainer.getHeight());
                builder.setSplashPreLoad(true);
                if (AppConfig.INSTANCE.isDownloadEnabled()) {
                    builder.setDownloadType(1);
                } else {
                    builder.setDownloadType(0);
                }
                builder.setSplashButtonType(1);
                // The 5000 ms SDK timeout is shorter than the 7000 ms fallback, so a timeout
                // normally reaches goToMain first.
                builder.setTimeOut(5000);
                SplashTwoFragment.this.splashAd.loadAd(builder.build(), new GMSplashAdLoadCallback() {
                    @Override
                    public void onAdLoadTimeout() {
                        SplashTwoFragment.skipToMain(SplashTwoFragment.this);
                    }

                    @Override
                    public void onSplashAdLoadFail(AdError adError) {
                        Log.d("SplashTwoFragment::", "onSplashAdLoadFail: " + adError.message);
                        SplashTwoFragment.skipToMain(SplashTwoFragment.this);
                    }

                    @Override
                    public void onSplashAdLoadSuccess() {
                        if (SplashTwoFragment.this.splashAd != null) {
                            GMSplashAd splashAd = SplashTwoFragment.this.splashAd;
                            splashAd.showAd((FrameLayout) SplashTwoFragment.this._$_findCachedViewById(R.id.fl_splash_ad));
                            Log.e("SplashTwoFragment::", "adNetworkPlatformId: " + splashAd.getAdNetworkPlatformId());
                            Log.e("SplashTwoFragment::", "adNetworkRitId：" + splashAd.getAdNetworkRitId());
                            Log.e("SplashTwoFragment::", "preEcpm: " + splashAd.getPreEcpm());
                        }
                    }
                });
                // The null check means this fragment instance registers the callback only once.
                if (SplashTwoFragment.this.configCallback == null) {
                    SplashTwoFragment.this.configCallback = EmptyConfigCallback.INSTANCE;
                    GMMediationAdSdk.registerConfigCallback(SplashTwoFragment.this.configCallback);
                }
                // Calls preload on the shared loader right after the splash load request is made.
                AdManager.Companion.getLoader().preload();
            }
        });
        // Fallback: after 7000 ms it goes to main unless onAdShow or onDestroy removed this
        // callback first. Once an ad has shown, only dismiss or skip navigates.
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                Log.d("SplashTwoFragment::", "mHandler postDelayed: ");
                SplashTwoFragment.skipToMain(SplashTwoFragment.this);
            }
        }, 7000);
    }

    @Override
    public void initView() {
        super.initView();
        // The cold start makes the start-up calls, as the hot splash does; the master switch off opens the extra
        // mode instead of the main screen.
        SplashFragment.Companion.startUp(requireActivity(), () -> {
            if (!jumped && getActivity() != null) {
                jumped = true;
                ExtraActivity.launch(requireActivity());
                finishActivity();
            }
            return Unit.INSTANCE;
        });
        // The ad load starts right after startUp is called, without waiting for its callback.
        loadSplashAd();
    }

    @Override
    public void onAdClicked() {
        EventUtils.onEvent("id_ad_splash", "click");
    }

    @Override
    public void onAdDismiss() {
        goToMain();
    }

    @Override
    public void onAdShow() {
        Log.d("SplashTwoFragment::", "onAdShow: ");
        EventUtils.onEvent("id_ad_splash", "show");
        // Removes every pending message, including the 7-second fallback, so a showing ad is not
        // cut short by a jump to main.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAdShowFail(AdError adError) {
        goToMain();
    }

    @Override
    public void onAdSkip() {
        Log.d("SplashTwoFragment::", "onAdSkip: ");
        goToMain();
    }

    @SuppressLint({"MissingPermission"})
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
        GMSplashAd ad = this.splashAd;
        if (ad != null) {
            // Releases the ad object, which is null when loadSplashAd never ran.
            ad.destroy();
        }
        if (this.configCallback != null) {
            GMMediationAdSdk.unregisterConfigCallback(this.configCallback);
        }
    }

    public SplashTwoFragment() {
        this.handler = new Handler(Looper.myLooper());
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Caches views by id. Before the root view exists it returns null without caching. A null
     * result from findViewById is stored, but get then returns null, so the next call looks the
     * view up again.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here stops a recreated view hierarchy from getting views of the old one out of
        // the cache.
        _$_clearFindViewByIdCache();
    }
}

/*
 * Adds interstitial ads on top of the full-screen video layer, one ad per integer type, through
 * the same mediation SDK. showInterstitial either shows a cached ad or starts a load that shows
 * when it arrives. preloadInterstitial only caches, and waits for the SDK config through
 * interstitialConfigCallback when needed. interstitialNeedReload gates loading and
 * interstitialNeedShow marks a load whose ad should appear. interstitialShown blocks further show
 * requests until the listener or a load failure clears it. The onAdUnavailable override replaces a
 * full-screen video that fails to load or show with the type-1 interstitial.
 */
package com.belranex.answer.middle.base;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.Nullable;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

import org.greenrobot.eventbus.EventBus;

import app.analytics.EventUtils;
import common.base.app.data.config.AppConfig;
import app.core.main.event.InterstitialEvent;

/**
 * Interstitial layer on top of the full-screen video layer. Types 1 and 2 are the only slots set
 * up in onCreate and released in onDestroy.
 */
public abstract class BaseInterstitialAdActivity extends BaseFullVideoAdActivity {

    /**
     * Runs when the full-screen video fails to load or show. Falls back to the interstitial of
     * type 1.
     */
    @Override
    public void onAdUnavailable() {
        Log.d("BaseInterstitialAdActivity::", "onFullAdError: 全屏广告加载失败，需要加载插屏广告");
        // Goes through showInterstitial, so this fallback is dropped while interstitialShown is
        // already set.
        showInterstitial(1);
    }

    /**
     * One listener serves both types, so setType must run before each show to label the analytics
     * events correctly.
     */
    public class InterstitialAdListener implements GMInterstitialAdListener {

        /**
         * Set before each show and read only for the analytics labels.
         */
        public int adType;

        public void setType(int type) {
            adType = type;
        }

        public int getType() {
            return adType;
        }

        @Override
        public void onInterstitialShow() {
            // 插屏广告展示
            Log.d("BaseInterstitialAdActivity::", "onInterstitialedAdShow type: ");
            interstitialShown = true;
            // Example: adType 2 sends the key id_ad_interstitial with the label auto and the
            // action show.
            EventUtils.onEventWithKey("id_ad_interstitial",BaseInterstitialAdActivity.adTypeName(adType),"show");
        }

        @Override
        public void onInterstitialShowFail(AdError error) {
            // 插屏广告展示失败
            Log.d("BaseInterstitialAdActivity::", "onVideoError");
            // Clears the guard set by showInterstitial so a later request can try again. It posts
            // false, where a close posts true.
            interstitialShown = false;
            EventBus.getDefault().post(new InterstitialEvent(false));
        }

        @Override
        public void onInterstitialClosed() {
            // 插屏广告关闭
            Log.d("BaseInterstitialAdActivity::", "onInterstitialedAdClosed");
            // Clearing the guard here lets showInterstitial work again.
            interstitialShown = false;
            EventBus.getDefault().post(new InterstitialEvent(true));
            EventUtils.onEventWithKey("id_ad_interstitial",BaseInterstitialAdActivity.adTypeName(adType),"close");

        }

        /**
         * Opening the ad changes no state; onInterstitialShow is where the ad counts as shown.
         */
        @Override
        public void onAdOpened() {

        }

        @Override
        public void onInterstitialAdClick() {
            // 插屏广告点击
            Log.d("BaseInterstitialAdActivity::", "onInterstitialClick");
            EventUtils.onEventWithKey("id_ad_interstitial",BaseInterstitialAdActivity.adTypeName(adType),"click");
        }

        /**
         * Leaving the app changes no flags, so interstitialShown stays set until the close
         * callback.
         */
        @Override
        public void onAdLeftApplication() {

        }
    }
    /**
     * Loads only while interstitialNeedReload is true for the type. The flag is cleared first, so a
     * second call before this load finishes starts no extra request. Any earlier ad for the type is
     * replaced in interstitialAds.
     */
    private void loadInterstitialAd(int type) {
        String slotId = "YOUR_AD_UNIT_ID";
        // Example: right after onCreate, type 1 reads true and loads. After a preload succeeds it
        // reads false and returns here until a show sets it true again.
        if(!interstitialNeedReload.get(type)) {
            Log.d("BaseInterstitialAdActivity::", "不需要加载广告");
            return;
        }

        interstitialNeedReload.put(type, false);
        Log.d("BaseInterstitialAdActivity::", "loadAd: id: " + slotId);
        // A fresh ad object for each load. The map entry now points to it, so isInterstitialReady
        // reports on this load.
        GMInterstitialAd interstitialAd = new GMInterstitialAd( this, slotId);
        interstitialAds.put(type, interstitialAd);
        int width = 300;
        // 300 * 3.0 / 2 = 450, giving a 2:3 image of 300x450.
        int height =  (int)(width * 3.0 / 2);
        Log.d("BaseInterstitialAdActivity::", "loadAd: width: " + width + ", height: " + height);
        GMAdSlotInterstitial.Builder builder = new GMAdSlotInterstitial.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(width, height);
        // Download type 1 when downloads are enabled in AppConfig, otherwise 0.
        if(AppConfig.INSTANCE.isDownloadEnabled()) {
            builder.setDownloadType(1);
        } else {
            builder.setDownloadType(0);
        }


        // Only loads that get past the gate are counted.
        EventUtils.onEventWithKey("id_ad_interstitial",toTypeLabel(type),"load");
        // The callback captures type and interstitialAd, so when loads of types 1 and 2 overlap,
        // each updates its own flags.
        interstitialAd.loadAd(builder.build(), new GMInterstitialAdLoadCallback() {

            @Override
            public void onInterstitialLoad() {

                // Shows at once only if showInterstitial asked for it. A preload keeps the ad
                // cached.
                boolean needShow = interstitialNeedShow.get(type);
                Log.d("BaseInterstitialAdActivity::", "onInterstitialVideoCached....缓存成功 needShow: " + needShow + ", type: " + type);
                if (needShow) {
                    // Type and listener are attached before showAd, so the show event carries this
                    // type's label.
                    interstitialListener.setType(type);
                    interstitialAd.setAdInterstitialListener(interstitialListener);
                    interstitialAd.showAd(BaseInterstitialAdActivity.this);

                    // A shown ad is used up, so the next request must load a new one.
                    interstitialNeedReload.put(type, true);
                }
                // Cleared in every case, so a later load completing from a preload does not pop up
                // an ad.
                interstitialNeedShow.put(type, false);
            }

            @Override
            public void onInterstitialLoadFail(AdError error) {
                Log.e("BaseInterstitialAdActivity::", "load InterstitialVideo ad error : " + error.code + ", " + error.message);
                // Only a caller waiting to show is told of the failure.
                if (interstitialNeedShow.get(type)) {
                    EventBus.getDefault().post(new InterstitialEvent(false));
                }
                interstitialNeedShow.put(type, false);
                // Resets the guard so the next showInterstitial can try again.
                interstitialShown = false;
            }
        });
    }
    /**
     * True from a show request until the ad closes or fails to load or show. showInterstitial returns
     * early while this is set.
     */
    public boolean interstitialShown = false;


    /**
     * Static, hiding the same-named method of the superclass; both return the same label for a
     * given type.
     */
    public static String adTypeName(int type) {

        return toTypeLabel(type);
    }
    public final InterstitialAdListener interstitialListener = new InterstitialAdListener();

    /**
     * Latest ad object per type. isInterstitialReady reads it, and onDestroy destroys the entries
     * for types 1 and 2.
     */
    public final SparseArray<GMInterstitialAd> interstitialAds = new SparseArray<GMInterstitialAd>();

    /**
     * Per-type show-on-arrival flag. A missing key reads false, so a load for a type never set
     * only caches the ad.
     */
    public final SparseBooleanArray interstitialNeedShow = new SparseBooleanArray();

    /**
     * Default type is 1. There is one instance per owner and setType overwrites, so when the
     * config arrives only the type from the latest request is loaded.
     */
    public abstract static class InterstitialConfigCallback implements GMSettingConfigCallback {

        public int mType = 1;
        public abstract void onConfigReady(int type);

        @Override
        public void configLoad() {
            int type = mType;
            // 在config 回调中加载广告
            onConfigReady(type);
        }

        public void setType(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }
    /**
     * Built in a field initializer of each activity, so it refers to this activity until onDestroy
     * unregisters it.
     */
    public final InterstitialConfigCallback interstitialConfigCallback = new InterstitialConfigCallback() {

        @Override
        public void onConfigReady(int type) {
            Log.e("BaseInterstitialAdActivity::", "load ad 在config 回调中加载广告 type: " + type);
            // Calls preloadInterstitial again; with the config now loaded, it takes the direct
            // load branch.
            preloadInterstitial(type);

        }
    };

    /**
     * False when no ad was ever created for the type, or when the SDK reports it not ready.
     */
    public final boolean isInterstitialReady(int type) {


        GMInterstitialAd interstitialAd = interstitialAds.get(type);
        // A null entry short-circuits the check, so isReady is only called on an ad that exists.
        boolean ready = interstitialAd != null && interstitialAd.isReady();
        Log.d("BaseInterstitialAdActivity::", "isInterstitialReady: " + ready + ", type: " + type);
        return ready;
    }

    /**
     * Loads without showing. If the mediation config is not ready yet, this waits for it and
     * re-enters through interstitialConfigCallback.
     */
    public void preloadInterstitial(int type) {

        // Only used in the log line.
        boolean needReload = interstitialNeedReload.get(type);
        if (GMMediationAdSdk.configLoadSuccess()) { //config配置存在，直接加载广告
            Log.e("BaseInterstitialAdActivity::", "preLoadInterstitial load ad 当前config配置存在，直接加载广告 need reload: " + needReload);
            // A preload caches the ad without showing it.
            interstitialNeedShow.put(type, false);
            // Returns at once if an earlier preload already cached an ad, because that preload
            // left interstitialNeedReload false.
            loadInterstitialAd(type);
        } else {
            //config配置不存在，主动请求config配置，请求回来后再去加载广告
            Log.e("BaseInterstitialAdActivity::", "preLoadInterstitial load ad 当前config配置不存在，正在请求config配置....");
            // Only the latest type is kept. A second call with another type before the config
            // arrives replaces it.
            interstitialConfigCallback.setType(type);
            GMMediationAdSdk.registerConfigCallback(interstitialConfigCallback);
        }
    }

    /**
     * Shows the cached ad of the type, or loads it and shows it on arrival. Ignored while another
     * interstitial is pending or on screen.
     */
    public void showInterstitial(int type) {
        // Read before any flag changes, so the ready check below sees the gate as it was on entry.
        boolean shouldReload = interstitialNeedReload.get(type);
        Log.d("BaseInterstitialAdActivity::", "showInterstitial: mNeedReload: "
                + shouldReload + "， isReady: " + isInterstitialReady(type) + ", mHasShow: " + interstitialShown);
        // Example: a second call while the first ad is still loading or on screen returns here and
        // changes no flags.
        if (interstitialShown) {
            return;
        }
        // 为了避免多个广告展示的问题，这里需要判断广告是否已经加载到内存中，
        // 并且在加载成功后不能再次进行加载
        if (isInterstitialReady(type) && !shouldReload) {
            // Marks the cached ad as used, so the next call loads a new one.
            interstitialNeedReload.put(type, true);
            // 当插全屏广告已经加载好时，直接进行展示，不需再次重新加载
            GMInterstitialAd interstitialAd = interstitialAds.get(type);
            if (interstitialAd != null) {
                interstitialListener.setType(type);
                interstitialAd.setAdInterstitialListener(interstitialListener);
                interstitialAd.showAd(this);
            }
        } else {
            // 如果没有成功，需要进行插全屏加载
            interstitialNeedShow.put(type, true);
            // Opens the interstitialNeedReload gate in loadInterstitialAd. If an ad is ready but
            // already used, the flag is already true.
            if (!isInterstitialReady(type)) {
                interstitialNeedReload.put(type, true);
            }
            // The ad is shown when it arrives, in onInterstitialLoad, because interstitialNeedShow
            // was set just above.
            loadInterstitialAd(type);
        }
        // Set in both branches, before the ad actually appears, so quick repeated calls are
        // ignored.
        interstitialShown = true;
    }
    /**
     * Per-type load gate. True means no unused ad is cached for the type and the next load may
     * start.
     */
    public final SparseBooleanArray interstitialNeedReload = new SparseBooleanArray();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Put after super.onCreate returns, so code run by the superclasses during their onCreate
        // reads false for these keys.
        interstitialNeedReload.put(1, true);
        interstitialNeedReload.put(2, true);
        interstitialNeedShow.put(1, true);
        interstitialNeedShow.put(2, true);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered so that a config arriving after destroy does not start a load for this
        // activity.
        GMMediationAdSdk.unregisterConfigCallback(interstitialConfigCallback);
        // get returns null for a type that never loaded, so only ads that exist for types 1 and 2
        // are destroyed.
        if (interstitialAds.get(1) != null) {
            interstitialAds.get(1).destroy();
        }

        if (interstitialAds.get(2) != null) {
            interstitialAds.get(2).destroy();
        }
    }

    /**
     * Any type other than 1 is labelled "auto".
     */
    public static String toTypeLabel(int type) {
        return type == 1 ? "normal" : "auto";
    }


}

/*
 * Keeps one full-screen video ad per integer type and drives its loading, showing and analytics
 * through the mediation SDK. preloadFullVideo loads at once if the SDK config exists. Otherwise it
 * parks the type in fullVideoConfigCallback, which calls preloadFullVideo again when the config
 * arrives. loadFullVideoAd is gated by fullVideoNeedReload and, when the ad arrives, shows it only
 * if fullVideoNeedShow is set for that type. The shared fullVideoListener reports show, click,
 * completion and close to EventUtils, viewModel and EventBus, and keeps fullVideoShown,
 * isRewardShowing and isVideoSkipped current. Failures reach onAdUnavailable, which subclasses
 * override to fall back to another ad.
 */
package com.belranex.answer.middle.base;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.belranex.answer.home.AnswerViewModel;

import org.greenrobot.eventbus.EventBus;

import app.analytics.EventUtils;
import common.base.app.data.config.AppConfig;
import app.core.main.event.FullVideoEvent;

/**
 * Full-screen video layer. fullVideoNeedReload gates loading and fullVideoNeedShow means "show
 * when loaded".
 */
public abstract class BaseFullVideoAdActivity extends BaseFullScreenAdActivity {

    /**
     * Obtained in onCreate. Until then it is null, and the listener skips its postAdInfo reports.
     */
    public AnswerViewModel viewModel;
    /**
     * Not assigned in this class; whatever value it holds is passed as the scene argument of every
     * postAdInfo report.
     */
    public String fullVideoScene;


    /**
     * Shared by both types. setType runs before each show and setEcpmInfo right after it.
     */
    public class FullVideoAdListener implements GMFullVideoAdListener {

        /**
         * Reports on show, click and completion are skipped while this is null.
         */
        public GMAdEcpmInfo ecpmInfo;

        public void setEcpmInfo(GMAdEcpmInfo info) {
            ecpmInfo = info;
        }

        /**
         * Type of the ad being shown, read only to label analytics events through adTypeName.
         */
        public int adType;

        public void setType(int type) {
            adType = type;
        }

        public int getType() {
            return adType;
        }

        @Override
        public void onFullVideoAdShow() {
            // 全屏广告展示
            Log.d("BaseFullVideoAdActivity::", "onFullVideoAdShow type: ");
            fullVideoShown = true;
            // Type 1 is labelled normal and every other type auto, so adType 2 sends
            // id_ad_full_screen with auto and show.
            EventUtils.onEventWithKey("id_ad_full_screen", BaseFullVideoAdActivity.adTypeName(adType), "show");
            if (ecpmInfo != null) {
                // The report needs both the ecpm info and the ViewModel; if either is missing,
                // nothing is posted.
                if (viewModel != null) {
                    //全屏展示上报
                    viewModel.postAdInfo(true, ecpmInfo.getAdNetworkRitId(), fullVideoScene, ecpmInfo.getPreEcpm(), ecpmInfo.getRequestId(), ecpmInfo.getAdNetworkPlatformId(), ecpmInfo.getAdNetworkRitId(), "9");
                }
            }
            // isRewardShowing stays true from show until close, completion, error, skip or show
            // failure.
            BaseAdActivity.isRewardShowing = true;
        }

        @Override
        public void onFullVideoAdShowFail(@NonNull AdError adError) {
            // 全屏广告展示失败
            Log.d("BaseFullVideoAdActivity::", "onFullVideoAdShowFail");
            // Failure paths post false, while onFullVideoAdClosed posts true.
            EventBus.getDefault().post(new FullVideoEvent(false));
            // Lets a subclass fall back to another ad. This is an empty hook in this class.
            BaseFullVideoAdActivity.this.onAdUnavailable();
            BaseAdActivity.isRewardShowing = false;
        }


        @Override
        public void onFullVideoAdClosed() {
            // 全屏广告关闭
            Log.d("BaseFullVideoAdActivity::", "onFullScreenedAdClosed");
            fullVideoShown = false;
            EventBus.getDefault().post(new FullVideoEvent(true));
            EventUtils.onEventWithKey("id_ad_full_screen",BaseFullVideoAdActivity.adTypeName(adType),"close");
            BaseAdActivity.isRewardShowing = false;
        }

        @Override
        public void onFullVideoAdClick() {
            // 全屏广告点击
            Log.d("BaseFullVideoAdActivity::", "onFullScreenClick");
            EventUtils.onEventWithKey("id_ad_full_screen",BaseFullVideoAdActivity.adTypeName(adType),"click");
            if (ecpmInfo != null) {
                if (viewModel != null) {
                    //全屏点击上报
                    viewModel.postAdInfo(true, ecpmInfo.getAdNetworkRitId(), fullVideoScene, ecpmInfo.getPreEcpm(), ecpmInfo.getRequestId(), ecpmInfo.getAdNetworkPlatformId(), ecpmInfo.getAdNetworkRitId(), "76");
                }
            }
        }

        @Override
        public void onVideoComplete() {
            // 视频播放完毕
            Log.d("BaseFullVideoAdActivity::", "onVideoComplete: ");

            // Completion passes false as the first postAdInfo argument, while show and click pass
            // true.
            if (ecpmInfo != null) {
                if (viewModel != null) {
                    //播放完成上报
                    viewModel.postAdInfo(false, ecpmInfo.getAdNetworkRitId(), fullVideoScene, ecpmInfo.getPreEcpm(), ecpmInfo.getRequestId(), ecpmInfo.getAdNetworkPlatformId(), ecpmInfo.getAdNetworkRitId(), "9");
                }
            }
            BaseAdActivity.isRewardShowing = false;
        }

        @Override
        public void onVideoError() {
            // Unlike a show failure, this does not call onAdUnavailable.
            EventBus.getDefault().post(new FullVideoEvent(false));
            BaseAdActivity.isRewardShowing = false;
        }

        @Override
        public void onSkippedVideo() {
            // 视频跳过
            BaseAdActivity.isVideoSkipped = true;
            BaseAdActivity.isRewardShowing = false;
        }

        /**
         * Reward verification changes no state for full-screen video.
         */
        @Override
        public void onRewardVerify(@NonNull RewardItem rewardItem) {
        }
    }

    /**
     * Set on show, cleared on close or load failure.
     */
    public boolean fullVideoShown;

    /**
     * Latest ad object per type; each load replaces the entry, and onDestroy destroys the entries
     * for types 1 and 2.
     */
    public final SparseArray<GMFullVideoAd> fullVideoAds = new SparseArray<GMFullVideoAd>();

    /**
     * Per-type load gate. A missing key reads false, so a type other than 1 or 2 cannot load until
     * something puts true for it.
     */
    public final SparseBooleanArray fullVideoNeedReload = new SparseBooleanArray();

    /**
     * Loads only while fullVideoNeedReload is true, clearing it first so overlapping calls start
     * no duplicate request. The gate stays closed until a loaded ad is actually shown or the load
     * fails.
     */
    private void loadFullVideoAd(int type) {
        String slotId = "YOUR_AD_UNIT_ID";
        // Example: after a preload of type 1 succeeds and the ad is not shown, the flag is false
        // and every later call returns here.
        if (!fullVideoNeedReload.get(type)) {
            Log.d("BaseFullVideoAdActivity::", "不需要加载广告");
            return;
        }

        fullVideoNeedReload.put(type, false);
        Log.d("BaseFullVideoAdActivity::", "loadAd: id: " + slotId);
        // A new ad object is created with this activity on every load that passes the gate.
        GMFullVideoAd fullVideoAd = new GMFullVideoAd(this, slotId);
        fullVideoAds.put(type, fullVideoAd);
        int width = 300;
        // 300 * 3.0 / 2 is 450.0, which the cast turns into 450.
        int height = (int) (width * 3.0 / 2);
        Log.d("BaseFullVideoAdActivity::", "loadAd: width: " + width + ", height: " + height);
        GMAdSlotFullVideo.Builder builder = new GMAdSlotFullVideo.Builder().setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()).setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build()).setUserID("user123")
            .setOrientation(1);
        // AppConfig decides the download type: 1 when downloads are enabled, otherwise 0.
        if (AppConfig.INSTANCE.isDownloadEnabled()) {
            builder.setDownloadType(1);
        } else {
            builder.setDownloadType(0);
        }


        // Only loads that get past the gate are counted.
        EventUtils.onEventWithKey("id_ad_full_screen",toTypeLabel(type),"load");
        // The callback captures type and fullVideoAd, so when loads of types 1 and 2 overlap, each
        // updates its own flags.
        fullVideoAd.loadAd(builder.build(), new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoLoadFail(@NonNull AdError adError) {
                Log.e("BaseFullVideoAdActivity::", "load FullScreenVideo ad error : " + adError.code + ", " + adError.message);
                // Only a caller waiting to show gets the failure event and the fallback.
                if (fullVideoNeedShow.get(type)) {
                    EventBus.getDefault().post(new FullVideoEvent(false));
                    onAdUnavailable();
                }
                fullVideoNeedShow.put(type, false);
                // Reopens the load gate, so a later request for the type loads again.
                fullVideoNeedReload.put(type, true);
                fullVideoShown = false;
            }

            @Override
            public void onFullVideoAdLoad() {
                // 广告加载完成
                boolean needShow = fullVideoNeedShow.get(type);
                Log.d("BaseFullVideoAdActivity::", "onFullScreenVideoCached....缓存成功 needShow: " + needShow + ", type: " + type);

                // fullVideoNeedShow true means showFullVideo-style callers want the ad on arrival;
                // a preload leaves it false.
                if (needShow) {
                    fullVideoListener.setType(type);
                    fullVideoAd.setFullVideoAdListener(fullVideoListener);
                    fullVideoAd.showFullAd(BaseFullVideoAdActivity.this);

                    // Taken from the ad after showFullAd returns.
                    fullVideoListener.setEcpmInfo(fullVideoAd.getShowEcpm());
                    // Reopens the load gate only after a show. A preloaded but unshown ad keeps
                    // later loads blocked.
                    fullVideoNeedReload.put(type, true);
                    // Cleared for the new ad, so a skip by the previous ad does not carry over.
                    BaseAdActivity.isVideoSkipped = false;
                }
                // Cleared in every case, so a later arrival from a preload is not shown.
                fullVideoNeedShow.put(type, false);
            }

            @Override
            public void onFullVideoCached() {

            }
        });
    }

    /**
     * Static, so a same-named method in a subclass hides it rather than overriding it; both return
     * toTypeLabel(type).
     */
    public static String adTypeName(int type) {

        return toTypeLabel(type);
    }

    /**
     * One listener serves both types. Its adType and ecpmInfo hold the values from the latest
     * show.
     */
    public final FullVideoAdListener fullVideoListener = new FullVideoAdListener();


    /**
     * True while a pending load should be shown on arrival.
     */
    public final SparseBooleanArray fullVideoNeedShow = new SparseBooleanArray();

    /**
     * Default type is 1. One shared instance, so the type from the latest request before the
     * config arrives wins.
     */
    public abstract static class FullVideoConfigCallback implements GMSettingConfigCallback {

        public int mType = 1;

        public abstract void onConfigReady(int type);

        /**
         * The SDK calls this once the config is ready. It reads mType at that moment, not when the
         * callback was registered.
         */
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
    public final FullVideoConfigCallback fullVideoConfigCallback = new FullVideoConfigCallback() {

        @Override
        public void onConfigReady(int type) {
            Log.e("BaseFullVideoAdActivity::", "load ad 在config 回调中加载广告 type: " + type);
            // Calls preloadFullVideo again, which now finds the config loaded and goes straight to
            // loadFullVideoAd.
            preloadFullVideo(type);

        }
    };


    /**
     * Loads without showing. If the mediation config is missing, this registers
     * fullVideoConfigCallback, which calls back here once the config exists.
     */
    public void preloadFullVideo(int type) {

        // Only used in the log line.
        boolean needReload = fullVideoNeedReload.get(type);
        if (GMMediationAdSdk.configLoadSuccess()) { //config配置存在，直接加载广告
            Log.e("BaseFullVideoAdActivity::", "preLoadFullScreen load ad 当前config配置存在，直接加载广告 need reload: " + needReload);
            // Setting false here also cancels a show-on-arrival already pending for a load of this
            // type that is still in flight.
            fullVideoNeedShow.put(type, false);
            loadFullVideoAd(type);
        } else {
            //config配置不存在，主动请求config配置，请求回来后再去加载广告
            Log.e("BaseFullVideoAdActivity::", "preLoadFullScreen load ad 当前config配置不存在，正在请求config配置....");
            // Only one type is remembered. A second call with another type before the config
            // arrives overwrites it.
            fullVideoConfigCallback.setType(type);
            GMMediationAdSdk.registerConfigCallback(fullVideoConfigCallback);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opens the load gate for types 1 and 2, so the first preload of each starts a request.
        fullVideoNeedReload.put(1, true);
        fullVideoNeedReload.put(2, true);

        // preloadFullVideo sets this back to false before every load it starts.
        fullVideoNeedShow.put(1, true);
        fullVideoNeedShow.put(2, true);

        // A ViewModelProvider scoped to this activity returns the same AnswerViewModel instance
        // for this owner.
        viewModel = new ViewModelProvider(this).get(AnswerViewModel.class);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered so that a late config does not start a load for a destroyed activity.
        GMMediationAdSdk.unregisterConfigCallback(fullVideoConfigCallback);
        // get returns null for a type that never loaded, hence the null checks before destroy.
        if (fullVideoAds.get(1) != null) {
            fullVideoAds.get(1).destroy();
        }


        if (fullVideoAds.get(2) != null) {
            fullVideoAds.get(2).destroy();
        }
    }

    /**
     * Any type other than 1 is labelled "auto".
     */
    public static String toTypeLabel(int type) {
        return type == 1 ? "normal" : "auto";
    }

    /**
     * Called on a show failure, and on a load failure while a show was wanted. Override it to fall
     * back to another ad.
     */
    @Override
    public void onAdUnavailable() {
    }


}

/*
 * Loads and shows full-screen interstitial ads for two slot types, 1 and 2, on behalf of the
 * activities that extend this class. Per-type flags coordinate the work: needReloadFlags decides
 * whether loadAd may start a request, and needShowFlags makes a load in progress show itself as
 * soon as it succeeds. showInterstitialFullScreen either shows a cached ready ad or marks a show
 * as waiting and loads one. When the mediation SDK has no config yet, preLoadFullScreen registers
 * configCallback, which loads the ad later. FullScreenAdListener reports shows, clicks and
 * completions, and when an ad closes it preloads the same type again; for type 2 the outcome is
 * posted as a FullScreenAdResultEvent on EventBus.
 */
package com.belranex.answer.middle.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.sntech.ads.SNADS;
import com.gallatix.keeplive.ad.utils.AdUtils;
import com.belranex.answer.home.AnswerViewModel;
import com.belranex.answer.home.HomeFragment;
import com.belranex.answer.model.QuestionBean;
import com.belranex.answer.model.UserBean;

import java.util.HashMap;

import app.analytics.EventUtils;
import app.core.main.event.FullScreenAdResultEvent;
import common.base.app.data.config.AppConfig;
import lib.core.app.common.util.ActivityUtils;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseFullScreenAdActivity extends BaseActivity {
    /**
     * Holds the ad last created for each type; loadAd replaces the entry on every request, and
     * onDestroy destroys the entries for types 1 and 2.
     */
    public final SparseArray<GMInterstitialFullAd> adCache = new SparseArray<>();
    /**
     * True means a show request is waiting on the current load; both load callbacks read it and
     * then reset it to false.
     */
    public final SparseBooleanArray needShowFlags = new SparseBooleanArray();
    /**
     * True allows loadAd to start a new request; loadAd clears it, and it is set again after a
     * show or when the cached ad is not ready.
     */
    public final SparseBooleanArray needReloadFlags = new SparseBooleanArray();
    /**
     * Maps a question number to a reward code, filled in onCreate: 20 gives "40", and each step of
     * 5 lowers the code by 5, down to 55 giving "5".
     */
    public final HashMap<Integer, String> rewardCodes = new HashMap<>();
    public String adScene;
    /**
     * Guard set when a show is requested and cleared on close, show failure or load failure; while
     * it is true, showInterstitialFullScreen returns at once.
     */
    public boolean hasShown = false;
    /**
     * Type of the latest show request; only type 2 posts result events and shows the reward tip.
     */
    public int showType;
    public AnswerViewModel fullScreenViewModel;

    /**
     * Unknown question numbers yield "", for example 21, and showRewardTip treats that as having
     * no code.
     */
    public String getRewardCode(int code) {
        if (rewardCodes.containsKey(code)) {
            return rewardCodes.get(code);
        } else {
            return "";
        }
    }

    /**
     * Holds a single type, so the last setType before the SDK config arrives decides which type is
     * loaded in configLoad.
     */
    public static abstract class ConfigCallback implements GMSettingConfigCallback {
        public int type = 1;

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void configLoad() {
            loadAdForType(type);
        }

        public int getType() {
            return type;
        }

        public abstract void loadAdForType(int type);
    }

    public final ConfigCallback configCallback = new ConfigCallback() {
        @Override
        public void loadAdForType(int type) {
            Log.e("BaseFullScreenAdActivity::", "load ad 在config 回调中加载广告 type: " + type);
            preLoadFullScreen(type);
        }
    };

    public final FullScreenAdListener adListener = new FullScreenAdListener();

    /**
     * False when this type was never loaded or its cached ad is still loading.
     */
    public final boolean isFullScreenReady(int type) {
        final GMInterstitialFullAd fullScreenAd = adCache.get(type);
        boolean res = fullScreenAd != null && fullScreenAd.isReady();
        Log.d("BaseFullScreenAdActivity::", "isFullScreenReady: " + res + ", type: " + type);
        return res;
    }

    /**
     * Returns without a request unless the reload flag is true, and clears the flag before
     * loading, so a second call during a load in flight starts nothing.
     */
    public final void loadAd(int type) {
        boolean needReload = needReloadFlags.get(type);
        if (!needReload) {
            Log.d("BaseFullScreenAdActivity::", "不需要加载广告");
            return;
        }
        needReloadFlags.put(type, false);

        String id = "102100244";
        Log.d("BaseFullScreenAdActivity::", "loadAd: id: " + id);
        GMInterstitialFullAd fullScreenAd = new GMInterstitialFullAd(this, id);

        // Cached before loading completes, so isFullScreenReady reports the new, not yet ready, ad
        // instead of an older one.
        adCache.put(type, fullScreenAd);

        final int width = 300;
        // 300 * 3 / 2 = 450, a 2:3 portrait size.
        final int height = (int) (width * 3.0  / 2.0);
        Log.d("BaseFullScreenAdActivity::", "loadAd: width: " + width + ", height: " + height);
        GMAdSlotInterstitialFull.Builder builder = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID("user123")
                .setImageAdSize(width, height)
                .setOrientation(Configuration.ORIENTATION_PORTRAIT);


        if (AppConfig.INSTANCE.isDownloadEnabled()) {
            builder.setDownloadType(1);
        } else {
            builder.setDownloadType(0);
        }

        EventUtils.onEventWithKey("id_ad_full_screen", toTypeLabel(type), "load");

        fullScreenAd.loadAd(builder.build(),
                new GMInterstitialFullAdLoadCallback() {
                    @Override
                    public void onInterstitialFullCached() {

                    }

                    @Override
                    public void onInterstitialFullAdLoad() {
                        // A successful load shows the ad only if a request is waiting; otherwise
                        // it stays cached for a later showInterstitialFullScreen, which then shows
                        // it without reloading.
                        boolean needShow = needShowFlags.get(type);
                        Log.d("BaseFullScreenAdActivity::", "onFullScreenVideoCached...." + "缓存成功 needShow: " + needShow + ", type: " + type);
                        if (needShow) {
                            adListener.setAdType(type);
                            fullScreenAd.setAdInterstitialFullListener(adListener);
                            fullScreenAd.showAd(BaseFullScreenAdActivity.this);
                            adListener.setEcpmInfo(fullScreenAd.getShowEcpm());
                            // Setting this after a show makes the next show request load a fresh
                            // ad.
                            needReloadFlags.put(type, true);
                        }
                        needShowFlags.put(type, false);
                    }

                    @Override
                    public void onInterstitialFullLoadFail(@NonNull AdError adError) {
                        Log.e("BaseFullScreenAdActivity::", "load FullScreenVideo ad error : " + adError.code + ", " + adError.message);
                        // Only a waiting show reports the failure. The reload flag stays false
                        // here, and showInterstitialFullScreen sets it again because the failed ad
                        // is not ready.
                        boolean needShow = needShowFlags.get(type);
                        if (needShow) {
                            if (showType == 2) {
                                EventBus.getDefault().post(new FullScreenAdResultEvent(false));
                            }
                            onAdUnavailable();
                        }
                        needShowFlags.put(type, false);
                        // Cleared so the user can request a show again.
                        hasShown = false;
                    }
                });
    }

    /**
     * 1 gives "normal", and any other value gives "auto".
     */
    public static String toTypeLabel(int type) {
        return type == 1 ? "normal" : "auto";
    }

    public void preLoadFullScreen(int aType) {
        boolean needReload = needReloadFlags.get(aType);

        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.e("BaseFullScreenAdActivity::", "preLoadFullScreen load ad 当前config配置存在，直接加载广告" + " need reload: " + needReload);
            // Clearing the show flag ensures a preload never shows by itself; loadAd still skips
            // when the reload flag is false.
            needShowFlags.put(aType, false);
            loadAd(aType);
            return;
        }
        Log.e("BaseFullScreenAdActivity::", "preLoadFullScreen load ad 当前config配置不存在，正在请求config配置....");
        configCallback.setType(aType);
        GMMediationAdSdk.registerConfigCallback(configCallback);
    }

    /**
     * Empty hook for subclasses, called when a waiting show fails to load or when a show fails.
     */
    public void onAdUnavailable() {

    }


    public void showInterstitialFullScreen(int type, String adScene) {
        boolean needReload = needReloadFlags.get(type);
        boolean isReady = isFullScreenReady(type);
        Log.d("BaseFullScreenAdActivity::", "showInterstitialFullScreen: " + "mNeedReload: " + needReload + "， isReady: " + isReady + ", mHasShow: " + hasShown + ", 激励视频是否已经展示: " + BaseAdActivity.isRewardShowing);

        // Also skips while any reward ad is showing, as tracked by the static
        // BaseAdActivity.isRewardShowing.
        if (hasShown || BaseAdActivity.isRewardShowing) {
            return;
        }

        showType = type;

        if (HomeFragment.Companion.getRewardType().equals("2")) {
            if (type == 2) {
                ActivityUtils.showAutoAdTip(this);
            }
        }
        this.adScene = adScene;
        new AnswerViewModel().statistic("2", "");

        // Example: after a successful preload of type 1, needReload is false and isReady is true,
        // so the cached ad is shown. After one show the flag is true, so the next request falls to
        // the else branch and loads a new ad.
        if (isFullScreenReady(type) && !needReload) {
            needReloadFlags.put(type, true);
            GMInterstitialFullAd fullScreenAd = adCache.get(type);
            if (fullScreenAd != null) {
                adListener.setAdType(type);
                fullScreenAd.setAdInterstitialFullListener(adListener);
                fullScreenAd.showAd(BaseFullScreenAdActivity.this);
                adListener.setEcpmInfo(fullScreenAd.getShowEcpm());
                BaseAdActivity.isVideoSkipped = false;
            }
        } else {
            needShowFlags.put(type, true);
            // Forces a reload when the cached ad is not ready, so loadAd is not skipped.
            if (!isFullScreenReady(type)) {
                needReloadFlags.put(type, true);
            }
            loadAd(type);
        }

        // Set even while a load is pending, so repeated taps are ignored until the load or show
        // fails or the ad closes.
        hasShown = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both types may load at first; preLoadFullScreen clears the show flags before its first
        // load.
        needReloadFlags.put(1, true);
        needReloadFlags.put(2, true);

        needShowFlags.put(1, true);
        needShowFlags.put(2, true);

        rewardCodes.put(20, "40");
        rewardCodes.put(25, "35");
        rewardCodes.put(30, "30");
        rewardCodes.put(35, "25");
        rewardCodes.put(40, "20");
        rewardCodes.put(45, "15");
        rewardCodes.put(50, "10");
        rewardCodes.put(55, "5");

        // Activity-scoped view model that the listener uses to post ad info.
        fullScreenViewModel = new ViewModelProvider(this).get(AnswerViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a pending config callback from loading an ad into this destroyed activity.
        GMMediationAdSdk.unregisterConfigCallback(configCallback);

        if (adCache.get(1) != null) {
            adCache.get(1).destroy();
        }

        if (adCache.get(2) != null) {
            adCache.get(2).destroy();
        }
    }

    /**
     * A single instance serves both types; adType and ecpmInfo are overwritten before every show,
     * so they describe the ad shown most recently.
     */
    public class FullScreenAdListener implements GMInterstitialFullAdListener {
        public int adType;
        public GMAdEcpmInfo ecpmInfo;

        public void setEcpmInfo(GMAdEcpmInfo ecpmInfo) {
            this.ecpmInfo = ecpmInfo;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public int getType() {
            return adType;
        }

        @Override
        public void onInterstitialFullShow() {
            Log.d("BaseFullScreenAdActivity::", "onFullVideoAdShow type: ");
            hasShown = true;
            EventUtils.onEventWithKey("id_ad_full_screen", toTypeLabel(adType), "show");
            if (ecpmInfo != null) {
                if (fullScreenViewModel != null) {
                    fullScreenViewModel.postAdInfo(
                            true, ecpmInfo.getAdNetworkRitId(), adScene, ecpmInfo.getPreEcpm(), ecpmInfo.getRequestId(),
                            ecpmInfo.getAdNetworkPlatformId(), ecpmInfo.getAdNetworkRitId(), "2");
                    try {
                        SNADS.showAd(null, AdUtils.convertAdPlatform(ecpmInfo.getAdNetworkPlatformName()), ecpmInfo.getAdNetworkRitId(), Double.parseDouble(ecpmInfo.getPreEcpm()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Blocks other ad shows until the ad is closed, skipped, errors or completes.
            BaseAdActivity.isRewardShowing = true;

            if (showType == 2) {
                // Type 2 shows a reward tip 10 ms after the ad appears.
                new Handler().postDelayed(() -> showRewardTip(), 10);
            }
        }

        @Override
        public void onInterstitialFullClick() {
            Log.d("BaseFullScreenAdActivity::", "onFullScreenClick");
            EventUtils.onEventWithKey("id_ad_full_screen", toTypeLabel(adType), "click");
            if (ecpmInfo != null) {
                if (fullScreenViewModel != null) {
                    fullScreenViewModel.postAdInfo(
                            true, ecpmInfo.getAdNetworkRitId(), adScene, ecpmInfo.getPreEcpm(), ecpmInfo.getRequestId(),
                            ecpmInfo.getAdNetworkPlatformId(), ecpmInfo.getAdNetworkRitId(), "72");
                }
            }
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onInterstitialFullClosed() {
            Log.d("BaseFullScreenAdActivity::", "onFullScreenedAdClosed" + showType);
            hasShown = false;
            if (showType == 2) {
                EventBus.getDefault().post(new FullScreenAdResultEvent(true));
            }
            EventUtils.onEventWithKey("id_ad_full_screen", toTypeLabel(adType), "close");

            BaseAdActivity.isRewardShowing = false;

            preLoadFullScreen(adType);
        }

        @Override
        public void onInterstitialFullShowFail(@NonNull AdError adError) {
            Log.d("BaseFullScreenAdActivity::", "onFullVideoAdShowFail");
            if (showType == 2) {
                EventBus.getDefault().post(new FullScreenAdResultEvent(false));
            }
            hasShown = false;
            onAdUnavailable();

            BaseAdActivity.isRewardShowing = false;
        }

        @Override
        public void onVideoError() {
            BaseAdActivity.isRewardShowing = false;
        }

        @Override
        public void onRewardVerify(@NonNull RewardItem rewardItem) {

        }

        @Override
        public void onSkippedVideo() {
            BaseAdActivity.isVideoSkipped = true;
            BaseAdActivity.isRewardShowing = false;
        }

        @Override
        public void onVideoComplete() {
            if (ecpmInfo != null) {
                if (fullScreenViewModel != null) {
                    fullScreenViewModel.postAdInfo(
                            false, ecpmInfo.getAdNetworkRitId(), adScene, ecpmInfo.getPreEcpm(), ecpmInfo.getRequestId(),
                            ecpmInfo.getAdNetworkPlatformId(), ecpmInfo.getAdNetworkRitId(), "2");
                }
            }

            BaseAdActivity.isRewardShowing = false;
        }

        /**
         * Reward type "5" shows a text tip and "1" shows a toast. Any other type shows a tip only
         * when the reward money is 0 or less: a money tip with the code for the current question
         * number and the user's floor money, for example question 30 giving "30". It falls back to
         * the default tip when the question or user is missing or the number is not in
         * rewardCodes.
         */
        private void showRewardTip() {
            if (HomeFragment.Companion.getRewardType().equals("5")) {
                ActivityUtils.showTextTip(BaseFullScreenAdActivity.this, "观看视频，\n即可提现");
            } else if (HomeFragment.Companion.getRewardType().equals("1")) {
                Toast.makeText(BaseFullScreenAdActivity.this, "观看视频，即可复活", Toast.LENGTH_SHORT).show();
            } else {
                if (HomeFragment.Companion.getRewardMoney() <= 0) {
                    QuestionBean value = answerViewModel.getQuestion().getValue();
                    UserBean value1 = answerViewModel.getUserInfo().getValue();
                    if (value != null && value1 != null && !TextUtils.isEmpty(getRewardCode(value.getQuestionNum()))) {
                        ActivityUtils.showMoneyTip(BaseFullScreenAdActivity.this, getRewardCode(value.getQuestionNum()), "" + value1.getFloorMoney());
                    } else {
                        ActivityUtils.showDefaultTip(BaseFullScreenAdActivity.this);
                    }
                }
            }
        }
    }
}

/*
 * Manages rewarded video ads for two ad types on top of an interstitial-ad activity. Each ad loads
 * through the mediation SDK and plays either on demand or as soon as it finishes caching. Two
 * per-type flag maps steer the flow: rewardNeedReload decides whether loadRewardAd builds a fresh
 * ad, and rewardNeedShow decides whether a cached ad plays at once. showReward plays a ready ad,
 * or else loads one with auto-show. preLoadReward loads silently, and when the SDK config is not
 * yet present it waits for it through a callback. One shared RewardListener reports show, click,
 * reward, close and failure events to analytics, the view model and the EventBus.
 */
package com.belranex.answer.middle.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.ddjs.qdt.R;
import com.sntech.ads.SNADS;
import com.tencent.mmkv.MMKV;
import com.gallatix.keeplive.ad.utils.AdUtils;
import com.belranex.answer.home.HomeFragment;
import com.belranex.answer.model.QuestionBean;
import com.belranex.answer.model.UserBean;

import app.core.common.event.RewardVideoEvent;
import common.base.app.data.config.AppConfig;
import lib.core.app.common.util.ActivityUtils;
import app.common.helper.ResourceHelper;
import app.analytics.EventUtils;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseAdActivity extends BaseInterstitialAdActivity {

  /**
   * 缓存成功后是否需要展示激励广告 默认为true
   */
  public final SparseBooleanArray rewardNeedShow = new SparseBooleanArray();

  /**
   * 是否需要重新加载广告标识 默认为true
   */
  public final SparseBooleanArray rewardNeedReload = new SparseBooleanArray();

  /**
   * Holds the latest ad instance per type. loadRewardAd puts a new one here on every real load,
   * and isRewardReady and showReward read it back.
   */
  public final SparseArray<GMRewardAd> rewardAds = new SparseArray<>();
  /**
   * One callback serves every preLoadReward call. Its single type field means that if several
   * types wait for config at once, only the type set last is loaded when configLoad fires. It is
   * unregistered in onDestroy.
   */
  public final TypeConfigCallback rewardConfigCallback = new TypeConfigCallback() {
    @Override
    public void loadAd(int type) {

      Log.e("BaseAdActivity::", "load ad 在config 回调中加载广告 type: " + type);
      // Goes back through preLoadReward, which checks configLoadSuccess again before loading.
      preLoadReward(type);

    }
  };

  /**
   * 激励广告当前是否在展示
   */
  public static boolean isRewardShowing = false;

  /**
   * Reset to false on every show call and set true only by onSkippedVideo. Being static, it is
   * shared by all instances of this activity, as isRewardShowing is.
   */
  public static boolean isVideoSkipped = false;


  /**
   * One listener serves both types, so showReward and onRewardVideoCached call setType right
   * before each show to make events carry the right label.
   */
  public final RewardListener rewardListener = new RewardListener();
  public String scene;


  public static String getTypeName(int type) {
    return toTypeLabel(type);
  }

  /**
   * These static accessors let RewardListener reach the outer instance's fields.
   */
  public static String getScene(BaseAdActivity activity) {
    return activity.scene;
  }

  public static SparseBooleanArray getNeedShowFlags(BaseAdActivity activity) {
    return activity.rewardNeedShow;
  }

  public static RewardListener getRewardListener(BaseAdActivity activity) {
    return activity.rewardListener;
  }


  /**
   * Types 1 and 2 start with reload and show set to true. Other types read false until showReward
   * sets them.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //默认为true
    rewardNeedReload.put(1, true);
    rewardNeedReload.put(2, true);

    rewardNeedShow.put(1, true);
    rewardNeedShow.put(2, true);
    getWindow().setNavigationBarColor(ResourceHelper.Companion.getColor(R.color.bottom_bg_color));

  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    //注销config回调，避免内存泄漏
    GMMediationAdSdk.unregisterConfigCallback(rewardConfigCallback);

    // Only types 1 and 2 are destroyed; an ad stored under any other type is left alone.
    if (rewardAds.get(1) != null) {
      rewardAds.get(1).destroy();
    }
    if (rewardAds.get(2) != null) {
      rewardAds.get(2).destroy();
    }

  }

  public final boolean canShowFullAd() {

    int show_full_count = MMKV.defaultMMKV().decodeInt("show_full_count", 0);
    Log.d("BaseAdActivity::", "checkFullAd: " + show_full_count);
    return false;
  }


  /**
   * Returns false both when no ad has been loaded for the type and when the stored ad reports not
   * ready.
   */
  public final boolean isRewardReady(int type) {
    GMRewardAd gmRewardAd = rewardAds.get(type);
    boolean isReady = gmRewardAd != null && gmRewardAd.isReady();
    Log.d("BaseAdActivity::", "isRewardReady: " + isReady + ", type: " + type);
    return isReady;
  }

  /**
   * Loads without auto-show. For a type other than 1 or 2 whose reload flag was never set,
   * SparseBooleanArray.get returns false, so loadRewardAd returns at once and nothing loads.
   */
  public void preLoadReward(int type) {
    boolean needReload = rewardNeedReload.get(type);
    if (GMMediationAdSdk.configLoadSuccess()) {
      Log.e("BaseAdActivity::",
          "preLoadReward load ad 当前config配置存在，直接加载广告 need reload: " + needReload);
      // Clearing needShow makes onRewardVideoCached keep the ad instead of playing it.
      rewardNeedShow.put(type, false);
      loadRewardAd(type);
    } else {
      Log.e("BaseAdActivity::", "preLoadReward load ad 当前config配置不存在，正在请求config配置....");
      // The type must be set before registering, because configLoad reads it later.
      rewardConfigCallback.setType(type);
      GMMediationAdSdk.registerConfigCallback(rewardConfigCallback);
    }
  }


  public void showReward(int type, String scene) {
    this.scene = scene;
    if (type == 1 && canShowFullAd()) {
      return;
    }
    boolean needReload = rewardNeedReload.get(type);
    Log.d("BaseAdActivity::",
        "showReward: mNeedReload: " + needReload + "， isReady: " + isRewardReady(type) + ", scene: "
            + scene);

    // Recorded on every call, whether the ad plays now or is loaded first.
    answerViewModel.statistic("2", "");

    if (HomeFragment.Companion.getRewardType().equals("2")) {
      ActivityUtils.showRewardHint(this);
    }

    // Plays immediately only when the stored ad is ready and no reload is pending. Example: after
    // preLoadReward(1) caches, reload is false and isReady is true, so this branch plays it and
    // sets reload back to true so the next load builds a new ad.
    if (isRewardReady(type) && !needReload) {
      rewardNeedReload.put(type, true);
      GMRewardAd gmRewardAd = rewardAds.get(type);
      if (gmRewardAd != null) {
        rewardListener.setType(type);
        gmRewardAd.setRewardAdListener(rewardListener);
        gmRewardAd.showRewardAd(this);
        rewardListener.setEcpmInfo(gmRewardAd.getShowEcpm());
        isVideoSkipped = false;
      }
    } else {
      // Otherwise asks for auto-show on cache. Forcing reload when the ad is not ready makes
      // loadRewardAd create a new ad instead of returning early. If the ad is ready but reload is
      // already true, it is still replaced by a fresh load.
      rewardNeedShow.put(type, true);
      if (!isRewardReady(type)) {
        rewardNeedReload.put(type, true);
      }
      loadRewardAd(type);
    }
  }

  private void loadRewardAd(int type) {

    // The reload flag gates each real load and is cleared before loading, so a repeat call returns
    // early until showReward or onCreate sets it true again.
    boolean needLoad = rewardNeedReload.get(type);
    if (!needLoad) {
      Log.d("BaseAdActivity::", "不需要加载广告");
      return;
    }
    rewardNeedReload.put(type, false);
    String adId = "YOUR_REWARD_AD_UNIT_ID";
    Log.d("BaseAdActivity::", "loadAd: id: " + adId);
    GMRewardAd gmRewardAd = new GMRewardAd(this, adId);
    // Replaces any earlier ad for this type in rewardAds.
    rewardAds.put(type, gmRewardAd);

    GMAdSlotRewardVideo.Builder builder = new GMAdSlotRewardVideo.Builder()
        .setRewardName("金币") //奖励的名称
        .setRewardAmount(3)  //奖励的数量
        .setUserID("user123")//用户id
        .setMuted(true) //若设置为true,则视频素材播放时是没有声音的
        .setVolume(0f)
        .setGMAdSlotGDTOption(
            GMAdOptionUtil.getGMAdSlotGDTOption().build())//优量汇配置
        .setGMAdSlotBaiduOption(
            GMAdOptionUtil.getGMAdSlotBaiduOption().build())//百度配置
        .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//期望视频的播放方向：纵向


    // Download type is 1 when the app config enables downloads, otherwise 0.
    if (AppConfig.INSTANCE.isDownloadEnabled()) {
      builder.setDownloadType(1);
    } else {
      builder.setDownloadType(0);
    }

    String typeName = toTypeLabel(type);

    EventUtils.onEventWithKey("id_ad_reward", typeName, "load");
    gmRewardAd.loadAd(builder.build(), new GMRewardedAdLoadCallback() {

      @Override
      public void onRewardVideoAdLoad() {
        Log.e("BaseAdActivity::", "load RewardVideo ad success !");
      }

      /**
       * 视频广告缓存成功，需要展示时直接展示
       * */
      @Override
      public void onRewardVideoCached() {

        // needShow is true only when showReward asked for the ad, or while the onCreate default
        // for types 1 and 2 is still in place; a preload has already cleared it.
        boolean needShow = rewardNeedShow.get(type);

        Log.d("BaseAdActivity::", "onRewardVideoCached....缓存成功 needShow: " + needShow + ", type: " + type);
        if (needShow) {
          rewardListener.setType(type);
          gmRewardAd.setRewardAdListener(rewardListener);
          gmRewardAd.showRewardAd(BaseAdActivity.this);
          rewardListener.setEcpmInfo(gmRewardAd.getShowEcpm());
          isVideoSkipped = false;
        }
        // Reset after every cache, so a later load plays only if showReward asks again.
        rewardNeedShow.put(type, false);

      }

      @Override
      public void onRewardVideoLoadFail(AdError adError) {
        Log.e("BaseAdActivity::", "load RewardVideo ad error : " + adError.code + ", " + adError.message);
        // Failure is broadcast only if a caller was waiting to watch this ad; a failed silent
        // preload posts nothing.
        boolean needShow = rewardNeedShow.get(type);
        if (needShow) {
          EventBus.getDefault().post(new RewardVideoEvent(false));
        }
        rewardNeedShow.put(type, false);
        isRewardShowing = false;

      }


    });

  }

  /**
   * 1是普通激励，其他为自动激励
   */
  public static String toTypeLabel(int type) {
    // Type 1 maps to "normal"; every other value, 2 included, maps to "auto".
    return type == 1 ? "normal" : "auto";
  }

  /**
   * Inner and non-static so it can reach answerViewModel and the outer activity.
   */
  public class RewardListener implements GMRewardedAdListener {

    /**
     * Set from getShowEcpm right after showRewardAd. Every report below is skipped while it is
     * null.
     */
    public GMAdEcpmInfo ecpmInfo;
    public int type;

    public void setEcpmInfo(GMAdEcpmInfo ecpmInfo) {
      this.ecpmInfo = ecpmInfo;
    }

    public void setType(int type) {
      this.type = type;
    }

    public int getType() {
      return type;
    }

    /**
     * 激励视频开始播放
     */
    @Override
    public void onRewardedAdShow() {
      Log.d("BaseAdActivity::", "onRewardedAdShow" + " type: " + HomeFragment.Companion.getRewardType());

      // new Handler() binds to the calling thread's Looper, so the prompt runs on that thread 10
      // ms after the show callback.
      new Handler().postDelayed(this::handleRewardPrompt, 10);

      isRewardShowing = true;
      EventUtils.onEventWithKey("id_ad_reward", getTypeName(type),
          "show");
      if (ecpmInfo != null && answerViewModel != null) {
        answerViewModel.postAdInfo(true, ecpmInfo.getAdNetworkRitId(),
            getScene(BaseAdActivity.this),
            ecpmInfo.getPreEcpm(), ecpmInfo.getRequestId(),
            ecpmInfo.getAdNetworkPlatformId(), ecpmInfo.getAdNetworkRitId(), "4");

        // Double.parseDouble throws on a null or non-numeric preEcpm, and the catch keeps that
        // from ending the show callback.
        try {
          SNADS.showAd(null,
              AdUtils.convertAdPlatform(ecpmInfo.getAdNetworkPlatformName()),
              ecpmInfo.getAdNetworkRitId(), Double.parseDouble(ecpmInfo.getPreEcpm()));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    /**
     * Chooses a prompt by reward type: "5" gives a text tip and "1" a toast. Any other type gives
     * a tip only when the reward money is zero or less; with positive money nothing is shown.
     */
    private void handleRewardPrompt() {
      if (HomeFragment.Companion.getRewardType().equals("5")) {
        ActivityUtils.showTextTip(BaseAdActivity.this, "观看视频，\n即可提现");
      } else if (HomeFragment.Companion.getRewardType().equals("1")) {
        Toast.makeText(BaseAdActivity.this, "观看视频，即可复活", Toast.LENGTH_SHORT).show();
      } else if (HomeFragment.Companion.getRewardMoney() <= 0) {
        QuestionBean value = answerViewModel.getQuestion().getValue();
        UserBean value1 = answerViewModel.getUserInfo().getValue();

        // The money tip needs the question, the user and a non-empty reward code for the question
        // number. If any of these is missing, the default tip is shown instead.
        if (value != null && value1 != null && !TextUtils.isEmpty(getRewardCode(value.getQuestionNum()))) {
          ActivityUtils.showMoneyTip(BaseAdActivity.this, getRewardCode(value.getQuestionNum()), "" + value1.getFloorMoney());
        } else {
          ActivityUtils.showDefaultTip(BaseAdActivity.this);
        }
      }
    }

    /**
     * 视频播放完毕
     */
    @Override
    public void onVideoComplete() {
      Log.d("BaseAdActivity::", "onVideoComplete");
      if (ecpmInfo != null && answerViewModel != null) {
        // Sends the same report as on show, but with the first argument false.
        answerViewModel.postAdInfo(false, ecpmInfo.getAdNetworkRitId(),
            getScene(BaseAdActivity.this),
            ecpmInfo.getPreEcpm(), ecpmInfo.getRequestId(),
            ecpmInfo.getAdNetworkPlatformId(), ecpmInfo.getAdNetworkRitId(), "4");
      }
    }

    /**
     * 视频播放页面关闭了
     */
    @Override
    public void onRewardedAdClosed() {
      Log.d("BaseAdActivity::", "onRewardedAdClosed");
      isRewardShowing = false;
      // Closing posts success, while a video error or a show failure posts false.
      EventBus.getDefault().post(new RewardVideoEvent(true));
      EventUtils.onEventWithKey("id_ad_reward", getTypeName(type),
          "close");

    }

    /**
     * 视频播放出错
     */
    @Override
    public void onVideoError() {
      Log.d("BaseAdActivity::", "onVideoError");
      EventBus.getDefault().post(new RewardVideoEvent(false));
      isRewardShowing = false;
    }

    /**
     * 广告展示失败
     */
    @Override
    public void onRewardedAdShowFail(AdError adError) {
      Log.d("BaseAdActivity::", "onVideoError");
      isRewardShowing = false;
      EventBus.getDefault().post(new RewardVideoEvent(false));
    }


    @Override
    public void onRewardClick() {
      Log.d("BaseAdActivity::", "onRewardClick");
      EventUtils.onEventWithKey("id_ad_reward", getTypeName(type),
          "click");
      if (ecpmInfo != null && answerViewModel != null) {
        // Click reports use code "71", where show and completion use "4" and reward verification
        // uses "1".
        answerViewModel.postAdInfo(true, ecpmInfo.getAdNetworkRitId(),
            getScene(BaseAdActivity.this),
            ecpmInfo.getPreEcpm(), ecpmInfo.getRequestId(),
            ecpmInfo.getAdNetworkPlatformId(), ecpmInfo.getAdNetworkRitId(), "71");
      }

    }

    @Override
    public void onRewardVerify(RewardItem rewardItem) {
      Log.d("BaseAdActivity::", "onRewardVerify");
      if (ecpmInfo != null && answerViewModel != null) {
        answerViewModel.postAdInfo(true, ecpmInfo.getAdNetworkRitId(),
            getScene(BaseAdActivity.this),
            ecpmInfo.getPreEcpm(), ecpmInfo.getRequestId(),
            ecpmInfo.getAdNetworkPlatformId(), ecpmInfo.getAdNetworkRitId(), "1");

      }
    }

    /**
     * 用户跳过了激励视频
     */
    @Override
    public void onSkippedVideo() {
      Log.d("BaseAdActivity::", "onSkippedVideo: ");
      // Skipping clears isRewardShowing but posts no RewardVideoEvent.
      isVideoSkipped = true;
      isRewardShowing = false;
    }


  }

  /**
   * Static, so it holds no reference to the activity, and subclasses supply loadAd. The type stays
   * 1 until setType is called.
   */
  public static abstract class TypeConfigCallback implements GMSettingConfigCallback {

    public int type = 1;

    public void setType(int type) {
      this.type = type;
    }

    public int getType() {
      return type;
    }

    /**
     * 配置加载成功之后就可以去加载广告啦
     */
    @Override
    public void configLoad() {
      loadAd(type);
    }

    public abstract void loadAd(int type);

  }

}

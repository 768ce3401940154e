/*
 * Drives the ad helpers of BaseAdActivity through MainActivity: the rewarded video, the
 * full-screen ad with its interstitial fallback, the timed full-screen show, full-video preloading
 * and the destruction of ads. The test instance subscribes to EventBus and collects the reward,
 * full-screen and interstitial events in events, which assertions filter by type. GMBaseAd's
 * static timings and failNext hooks decide each load and show, idle() moves the main looper on so
 * callbacks run, and reported() polls the backend's recorded reports. A flow runs in order:
 * preload, idle, show, then idle for showMillis to reach the close.
 */
package com.belranex.answer.middle.base

import android.os.Looper
import app.core.common.event.RewardVideoEvent
import app.core.main.event.FullScreenAdResultEvent
import app.core.main.event.InterstitialEvent
import com.belranex.answer.AnswerApplication
import com.belranex.answer.home.HomeFragment
import com.belranex.answer.main.MainActivity
import com.belranex.answer.home.BackendTestSupport
import com.bytedance.msdk.api.v2.ad.GMBaseAd
import com.sntech.ads.SNADS
import com.tencent.mmkv.MMKV
import com.tendcloud.tenddata.TalkingDataSDK
import common.base.app.data.config.AppConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The ad flows of the base activities, run on MainActivity (their host) through the mediation stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdFlowTest {

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * Events in the order they were posted; JUnit builds a new instance for each test method, so
     * the list starts empty.
     */
    private val events = mutableListOf<Any>()

    @Subscribe
    fun onReward(event: RewardVideoEvent) {
        events.add(event)
    }

    @Subscribe
    fun onFullScreenResult(event: FullScreenAdResultEvent) {
        events.add(event)
    }

    @Subscribe
    fun onInterstitial(event: InterstitialEvent) {
        events.add(event)
    }

    @Before
    fun setUp() {
        // The value is unused; it is read only so the backend is initialized before the
        // application's onCreate.
        BackendTestSupport.server
        // The app's own start with the consent given starts analytics and the ad SDK (its config arrives).
        MMKV.defaultMMKV().encode("agree", true)
        (RuntimeEnvironment.getApplication() as AnswerApplication).onCreate()
        // Registered before the activity is built, so events posted during setup are caught too.
        EventBus.getDefault().register(this)
        // The flag is static, and an earlier run may have left it true.
        BaseAdActivity.isRewardShowing = false
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        idle()
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        // adsAreDestroyedWithTheActivity destroys the activity itself, so this check avoids a
        // second teardown.
        if (!activity.isDestroyed) controller.pause().stop().destroy()
    }

    private fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Waits until the stand-in server has received an ad report of this type. */
    private fun reported(endpoint: String, adType: String) = BackendTestSupport.await {
        val backend = BackendTestSupport.backend
        synchronized(backend) {
            // A report reads as endpoint, a colon, then the JSON body; the quoted match keeps
            // adType "1" from matching "71", and takeIf keeps the polling going until one is
            // found.
            backend.reports.any { it.startsWith("$endpoint:") && it.contains("\"adType\":\"$adType\"") }.takeIf { it }
        }
    }

    @Test
    fun rewardedVideoShowsReportsRewardsAndClosesWithTheRewardEvent() {
        // The number of recorded shows before, compared after the show.
        val shows = SNADS.getShows().size
        activity.preLoadReward(1)
        idle()
        assertTrue(activity.isRewardReady(1))

        // Set right before the show, as the app does: the looper's work before it may change the shared type.
        HomeFragment.rewardType = "1"
        activity.showReward(1, "home")
        // 10 ms is enough for the show callbacks but stays well short of the close at showMillis.
        idle(10)
        assertTrue(BaseAdActivity.isRewardShowing)
        assertTrue(ShadowToast.showedToast("观看视频，即可复活"))
        assertEquals(shows + 1, SNADS.getShows().size)
        // The show is recorded with an ecpm of 100.0.
        assertEquals(100.0, SNADS.getShows().last().ecpm, 0.0)
        // A simulated click must be logged to TalkingData as a reward click.
        activity.rewardAds.get(1).click()
        assertTrue(TalkingDataSDK.events.contains("id_ad_reward{normal=click}"))

        // Moving on by showMillis reaches the close: the flag clears and exactly one successful
        // RewardVideoEvent arrives.
        idle(GMBaseAd.showMillis)
        assertFalse(BaseAdActivity.isRewardShowing)
        val closed = events.filterIsInstance<RewardVideoEvent>().single()
        assertTrue(closed.isSuccess)
        // Show, click and reward go out as one kind of report, the completed video as the other.
        assertTrue(reported("postAdClickInfo", "4"))
        assertTrue(reported("postAdClickInfo", "71"))
        assertTrue(reported("postAdClickInfo", "1"))
        assertTrue(reported("postAdShowInfo", "4"))
        // The used ad is no longer ready, and nothing reloads it right away.
        assertFalse(activity.isRewardReady(1))
    }

    @Test
    fun fullScreenLoadFailureFallsBackToTheInterstitial() {
        GMBaseAd.failNextLoad(20001, "no fill")
        activity.showInterstitialFullScreen(1, "tab")
        idle()
        // The full-screen load failed: the interstitial of type 1 is shown instead, and closes with its event.
        assertFalse(activity.hasShown)
        assertTrue(activity.interstitialShown)
        // The identity check requires the cached type-1 interstitial itself, not another instance.
        assertTrue(GMBaseAd.getShowingAd() === activity.interstitialAds.get(1))
        idle(GMBaseAd.showMillis)
        // The fallback interstitial's close posts exactly one successful InterstitialEvent.
        assertTrue(events.filterIsInstance<InterstitialEvent>().single().isSuccess)
        assertFalse(activity.interstitialShown)
        // A failed interstitial show is told and clears the guard, so a later request shows again.
        GMBaseAd.failNextShow(40002, "render failed")
        activity.showInterstitial(1)
        idle()
        assertFalse(events.filterIsInstance<InterstitialEvent>().last().isSuccess)
        assertFalse(activity.interstitialShown)
    }

    @Test
    fun automaticFullScreenShowsItsTipAndResultAndAFailedShowFallsBack() {
        // Set before the show, as in the rewarded test, because the show reads this shared type.
        HomeFragment.rewardType = "2"
        activity.preLoadFullScreen(2)
        idle()
        assertTrue(activity.isFullScreenReady(2))
        activity.showInterstitialFullScreen(2, "auto")
        idle(10)
        // hasShown stays true while the full-screen ad is on, and is cleared on close.
        assertTrue(activity.hasShown)
        assertTrue(ShadowToast.showedToast("看完广告，继续答题"))
        idle(GMBaseAd.showMillis)
        assertTrue(events.filterIsInstance<FullScreenAdResultEvent>().single().isSuccess)
        assertFalse(activity.hasShown)
        // Closing preloads the next one; its show fails: the result is false, the guard is cleared and the
        // interstitial is shown instead.
        idle()
        assertTrue(activity.isFullScreenReady(2))
        GMBaseAd.failNextShow(40002, "render failed")
        activity.showInterstitialFullScreen(2, "auto")
        idle()
        assertFalse(events.filterIsInstance<FullScreenAdResultEvent>().last().isSuccess)
        assertFalse(activity.hasShown)
        // The fallback is the type-1 interstitial even though the failed full-screen ad was type
        // 2.
        assertTrue(GMBaseAd.getShowingAd() === activity.interstitialAds.get(1))
    }

    @Test
    fun mainActivityTimerShowsTheFullScreenAdOnTheMainThreadUntilDestroyed() {
        // An interval of 1 makes the timer tick often enough to be seen; finally restores 180.
        AppConfig.INTERSTITIAL_TIME = 1
        try {
            // Without the overlay permission the ticks show nothing, until the ad is cached.
            ShadowSettings.setCanDrawOverlays(false)
            // A second MainActivity with its own timer, separate from the one built in setUp.
            val timed = Robolectric.buildActivity(MainActivity::class.java).setup()
            timed.get().preLoadFullScreen(1)
            idle()
            val ad = timed.get().adCache.get(1)
            assertTrue(ad.isReady)
            // The next tick (on the timer's thread) shows the cached ad.
            ShadowSettings.setCanDrawOverlays(true)
            // The tick runs on the timer's thread, so the test polls from its own thread until the
            // cached ad itself is showing.
            BackendTestSupport.await { (GMBaseAd.getShowingAd() === ad).takeIf { it } }
            timed.pause().stop().destroy()
            // Destroying the activity shuts the scheduler down, so no later tick shows anything.
            assertTrue(timed.get().scheduler.isShutdown)
        } finally {
            AppConfig.INTERSTITIAL_TIME = 180
        }
    }

    @Test
    fun fullVideoPreloadCachesWithoutShowing() {
        // A failed load does not block the type: the next preload loads again.
        GMBaseAd.failNextLoad(20001, "no fill")
        // The first preload fails, and the second must load again rather than stay blocked.
        activity.preloadFullVideo(1)
        idle()
        activity.preloadFullVideo(1)
        idle()
        val ad = activity.fullVideoAds.get(1)
        assertTrue(ad.isReady)
        assertTrue(TalkingDataSDK.events.contains("id_ad_full_screen{normal=load}"))
        // A second preload starts no second load while the cached ad is unused.
        activity.preloadFullVideo(1)
        idle()
        // The same object proves that no second load replaced the unused cached ad.
        assertTrue(ad === activity.fullVideoAds.get(1))
        assertTrue(ad.isReady)
    }

    @Test
    fun adsAreDestroyedWithTheActivity() {
        activity.preLoadReward(2)
        activity.preLoadFullScreen(1)
        activity.preloadFullVideo(2)
        activity.preloadInterstitial(2)
        idle()
        // One ready ad of each kind, across types 1 and 2.
        val ads = listOf(activity.rewardAds.get(2), activity.adCache.get(1), activity.fullVideoAds.get(2),
            activity.interstitialAds.get(2))
        ads.forEach { assertTrue(it.isReady) }
        controller.pause().stop().destroy()
        // Destroying the activity must destroy every cached ad, whatever its kind.
        ads.forEach { assertTrue(it.isDestroyed) }
    }
}

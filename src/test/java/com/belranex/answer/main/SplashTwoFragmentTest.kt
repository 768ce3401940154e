/*
 * Checks SplashTwoActivity's cold-start ad path on Robolectric's paused main looper: idle() moves
 * that clock forward, while GMBaseAd's static load and show durations and failNextLoad decide how
 * the ad behaves. Each path (ad shown and dismissed, load failed, load too slow) must start
 * MainActivity exactly once and finish the splash. setUp stores consent and re-runs the
 * application's onCreate, so the ad SDK starts as it does after consent.
 */
package com.belranex.answer.main

import android.os.Looper
import android.widget.FrameLayout
import com.belranex.answer.AnswerApplication
import com.bytedance.msdk.api.v2.ad.GMBaseAd
import com.ddjs.qdt.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The cold-start splash ad: shown in fl_splash_ad, then MainActivity is opened once. */
@RunWith(RobolectricTestRunner::class)
class SplashTwoFragmentTest {

    @Before
    fun setUp() {
        // Consent must be stored before onCreate, or the application would start down its
        // no-consent path.
        MMKV.defaultMMKV().encode("agree", true)
        (RuntimeEnvironment.getApplication() as AnswerApplication).onCreate()
    }

    private fun idle(millis: Long = 0) {
        // idleFor runs every task due within the given time; with 0 only tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /**
     * Checks that MainActivity was started first and the splash is finishing, then moves 10 s on
     * so that any timer left behind, such as the 7 s fallback, would show up as a second start.
     */
    private fun assertOpensMainOnce(activity: SplashTwoActivity) {
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(activity.isFinishing)
        idle(10000)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun splashAdShowsInItsFrameThenOpensMainOnDismiss() {
        // Shown longer than the 7 s fallback: the show cancels it, and the dismiss opens MainActivity.
        GMBaseAd.showMillis = 8000
        try {
            val activity = Robolectric.buildActivity(SplashTwoActivity::class.java).setup().get()
            idle()
            val frame = activity.findViewById<FrameLayout>(R.id.fl_splash_ad)
            // One child is the ad view put into the frame.
            assertEquals(1, frame.childCount)
            // At 7500 ms the 7 s fallback would already have fired, so no start here proves that
            // the show cancelled it.
            idle(7500)
            assertNull(shadowOf(activity).nextStartedActivity)
            // At 8000 ms the show ends: the frame is emptied and MainActivity is opened.
            idle(500)
            assertEquals(0, frame.childCount)
            assertOpensMainOnce(activity)
        } finally {
            // Puts back the 5000 ms show length that other tests rely on.
            GMBaseAd.showMillis = 5000
        }
    }

    @Test
    fun failedSplashLoadOpensMainAtOnce() {
        // With the load failing, idle() with 0 ms is enough for MainActivity to open.
        GMBaseAd.failNextLoad(20001, "no fill")
        val activity = Robolectric.buildActivity(SplashTwoActivity::class.java).setup().get()
        idle()
        assertOpensMainOnce(activity)
    }

    @Test
    fun slowSplashLoadTimesOutToMain() {
        // The load takes 6000 ms, longer than the 5 s timeout: at 4900 ms nothing has started, and
        // 100 ms later, at 5000 ms, MainActivity opens.
        GMBaseAd.loadMillis = 6000
        try {
            val activity = Robolectric.buildActivity(SplashTwoActivity::class.java).setup().get()
            idle(4900)
            assertNull(shadowOf(activity).nextStartedActivity)
            idle(100)
            assertOpensMainOnce(activity)
        } finally {
            // Resets the load delay so other tests load at once.
            GMBaseAd.loadMillis = 0
        }
    }
}

/*
 * Runs MainActivity under Robolectric with a logged-in guest on the test backend and checks what
 * the user meets after start: the Home tab's question and balance, the withdraw target bar, tab
 * switching, the hot splash after a home-key dialog close, the resident notification's tap target,
 * and the MoneyChangeEvent sent for a withdraw amount. AppConfig, MMKV and the backend's switches
 * map are shared across tests, so any test that changes a switch or flag puts it back in a finally
 * block or in tearDown. startMain must come before any tab check, since it logs in, builds the
 * activity and waits until Home has its question.
 */
package com.belranex.answer.main

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import org.robolectric.RuntimeEnvironment
import com.belranex.answer.home.AnswerViewModel
import com.belranex.answer.home.BackendTestSupport
import com.belranex.answer.home.HomeFragment
import com.belranex.answer.mine.MineFragment
import com.belranex.answer.service.AnswerNotificationService
import com.belranex.answer.task.TaskFragment
import com.ddjs.qdt.R
import app.event.MoneyChangeEvent
import com.tencent.mmkv.MMKV
import common.base.app.data.config.AppConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.belranex.answer.mine.TabTestSupport
import com.belranex.answer.mine.TabTestSupport.await
import com.bytedance.msdk.api.v2.ad.GMBaseAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/**
 * The app's start against the stand-in server: splash to the main screen, the tabs, the hot splash and the
 * resident notification.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class MainScreenTest {

    /**
     * Kept so tearDown can close whichever MainActivity a test built; it stays null in the
     * hot-splash test, which builds only a SplashActivity.
     */
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        // AppConfig is static and outlives the test, and the hot-splash test leaves this flag
        // true.
        AppConfig.SHOW_DOUBLE_SPLASH = false
        // The null-safe chain skips the whole lifecycle teardown when no MainActivity was built.
        controller?.pause()?.stop()?.destroy()
    }

    /** A returning guest: logged in on the stand-in server, token and user id stored. */
    private fun loginGuest() {
        BackendTestSupport.loggedInViewModel()
        // takeIf turns false into null, so the wait goes on until the login is stored.
        await { AppConfig.isLoggedIn().takeIf { it } }
    }

    /** Starts MainActivity and waits until the Home tab shows the server's question. */
    private fun startMain(): MainActivity {
        loginGuest()
        // setup() drives the activity through create, start, resume and visible before the wait
        // below.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller = c
        // A non-empty question text is the sign that the Home tab has loaded the server's
        // question; until then the text is empty or the view is absent.
        await { c.get().findViewById<TextView>(R.id.tv_question)?.text?.takeIf { it.isNotEmpty() } }
        return c.get()
    }

    private fun shownTab(activity: MainActivity): Fragment? {
        // Draining the main looper first lets work posted by a tab click run before the fragments
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        val main = activity.fragment as MainFragment
        // singleOrNull gives null when none or more than one child is added and visible, so a
        // switch that leaves two tabs shown fails the type check.
        return main.childFragmentManager.fragments.singleOrNull { it.isAdded && !it.isHidden }
    }

    @Test
    fun startGoesFromTheSplashToTheHomeTabWithQuestionAndBalance() {
        // The launcher's splash, its ad and the 7 s fallback run on the main looper's clock.
        controller = TabTestSupport.firstRun()
        val activity = controller!!.get()
        val vm = ViewModelProvider(activity)[AnswerViewModel::class.java]
        // The shown question must be exactly the view model's current questionDesc.
        assertEquals(vm.question.value?.questionDesc, activity.findViewById<TextView>(R.id.tv_question).text.toString())
        val user = await { vm.userInfo.value }
        val balance = await { activity.findViewById<TextView>(R.id.tv_money).text.toString().takeIf { it.isNotEmpty() } }
        // The balance view is compared with currentMoney put through a string template, so it must
        // use the same plain number format.
        assertEquals("${user.currentMoney}", balance)
        assertTrue(shownTab(activity) is HomeFragment)

        // Draws the decor view into an ARGB_8888 bitmap as large as the window, giving a
        // screenshot of the started screen.
        val root = activity.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        // The path comes from the screenshot.file system property, with target/main-screen.png as
        // the default; the parent folders are created first.
        val file = File(System.getProperty("screenshot.file", "target/main-screen.png"))
        file.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(file).use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Only a non-empty file is required, not any pixel content.
        assertTrue(file.length() > 0)
    }

    @Test
    fun aFirstRunWhoseSplashAdFailsKeepsTheGuestsLoginAndAppliesTheServersSwitches() {
        val backend = BackendTestSupport.backend
        // put returns the previous value, which the finally block restores; the `!!` there needs
        // the switch to exist already.
        val interval = backend.switches.put("countDownSecond", "43")
        // The server is busy until the splash has closed, so the start-up login answers after that.
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        // This thread takes the lock on backend and holds it until release opens, so held.await()
        // makes sure the lock is taken before the first run starts.
        thread { synchronized(backend) { held.countDown(); release.await() } }
        try {
            held.await()
            GMBaseAd.failNextLoad(20001, "no fill")
            // firstRun receives release::countDown as its callback, and calling it frees the
            // backend thread.
            controller = TabTestSupport.firstRun(release::countDown)
            val user = await { ViewModelProvider(controller!!.get())[AnswerViewModel::class.java].userInfo.value }
            // 43 is the value set above, so reaching it shows that the server's switches were
            // applied after the late login.
            await { AppConfig.INTERSTITIAL_TIME.takeIf { it == 43 } }
            // The guest's uuid must be stored under user_id even though the splash ad failed.
            assertEquals(user.uuid, MMKV.defaultMMKV().decodeString("user_id", ""))
        } finally {
            // Counting down again in finally keeps the backend thread from staying blocked when an
            // assertion fails; a second countDown on a zero latch does nothing.
            release.countDown()
            backend.switches["countDownSecond"] = interval!!
        }
    }

    @Test
    fun theTopBarsTargetIsTheNextWithdrawAmountAboveTheBalance() {
        val switches = BackendTestSupport.backend.switches
        // The pickMoney switch is on only for this test and is reset to "0" in finally.
        switches["pickMoney"] = "1"
        try {
            val activity = startMain()
            val vm = ViewModelProvider(activity)[AnswerViewModel::class.java]
            // Before the first answer the new-user withdrawal is next (the bar hides at a zero balance).
            assertEquals(0.3, await { vm.userInfo.value }.floorMoney!!, 0.0)
            // Five right answers for the stored user, then fetchUserInfo refreshes the balance
            // that the bar reads.
            TabTestSupport.answerRight(vm.loadUserId(), 5)
            vm.fetchUserInfo()
            // 0.7元 after five right answers, the new-user 0.3 passed: the next-day 20 is next.
            val tips = activity.findViewById<TextView>(R.id.tv_withdraw_tips)
            // The tip is the target minus the balance: 20 − 0.7 = 19.3, and the text must match
            // exactly, including the line break and the trailing space.
            assertEquals("再赚19.3元\n可提现20元 ", await { tips.text.toString().takeIf { it.startsWith("再赚") } })
        } finally {
            switches["pickMoney"] = "0"
        }
    }

    @Test
    fun eachTabShowsItsFragment() {
        val activity = startMain()
        // Each click on a tab's parent layout must leave exactly that tab's fragment shown, and
        // going back to Home ends the round.
        activity.findViewById<android.view.View>(R.id.cl_task_parent).performClick()
        assertTrue(shownTab(activity) is TaskFragment)
        activity.findViewById<android.view.View>(R.id.cl_mine_parent).performClick()
        assertTrue(shownTab(activity) is MineFragment)
        activity.findViewById<android.view.View>(R.id.cl_home_parent).performClick()
        assertTrue(shownTab(activity) is HomeFragment)
    }

    @Test
    fun closeSystemDialogsThenStartOpensTheHotSplashOnlyWhenConfigured() {
        val activity = startMain()
        val context = RuntimeEnvironment.getApplication()
        // A close-system-dialogs broadcast with reason homekey is what a home-key press sends.
        val closeDialogs = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey")

        AppConfig.SHOW_DOUBLE_SPLASH = false
        context.sendBroadcast(closeDialogs)
        shadowOf(Looper.getMainLooper()).idle()
        // The broadcast alone only raises needSplash; nothing is started yet.
        assertTrue(MainActivity.needSplash)
        // The stop and restart cycle clears the flag, and with SHOW_DOUBLE_SPLASH false no
        // activity is started.
        controller!!.pause().stop().restart().start()
        assertFalse(MainActivity.needSplash)
        assertNull(shadowOf(activity).nextStartedActivity)

        AppConfig.SHOW_DOUBLE_SPLASH = true
        context.sendBroadcast(closeDialogs)
        shadowOf(Looper.getMainLooper()).idle()
        controller!!.pause().stop().restart().start()
        // The same cycle with the flag on must start SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun theNotificationOpensTheHomeTab() {
        val activity = startMain()
        // MainActivity's start asks for AnswerNotificationService; the test takes that intent and
        // runs the service itself.
        val started = shadowOf(activity.application).nextStartedService
        assertEquals(AnswerNotificationService::class.java.name, started.component?.className)
        // startCommand(0, 1) passes flags 0 and start id 1, which lets the service post its
        // notification.
        Robolectric.buildService(AnswerNotificationService::class.java, started).create().startCommand(0, 1)
        val manager = activity.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).getNotification(AnswerNotificationService.NOTIFICATION_ID)
        // savedIntent is the Intent wrapped in the notification's PendingIntent.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)

        activity.findViewById<android.view.View>(R.id.cl_task_parent).performClick()
        assertTrue(shownTab(activity) is TaskFragment)
        // Delivering the tap intent to the already-running activity must bring it back from Task
        // to Home.
        controller!!.newIntent(tap)
        assertTrue(shownTab(activity) is HomeFragment)
    }

    @Test
    fun aWithdrawAmountReachesTheMineTabAsAMoneyChangeEvent() {
        val activity = startMain()
        val received = mutableListOf<Double>()
        // An anonymous subscriber records the money of each MoneyChangeEvent posted on the default
        // bus.
        val subscriber = object {
            @Subscribe
            fun onMoney(event: MoneyChangeEvent) {
                received.add(event.money)
            }
        }
        EventBus.getDefault().register(subscriber)
        try {
            (activity.fragment as MainFragment).showMineOrSettingFragment(0.5)
            await { received.firstOrNull() }
            // The exact list [0.5] also proves that only one event was posted.
            assertEquals(listOf(0.5), received)
            assertTrue(shownTab(activity) is MineFragment)
        } finally {
            // Unregistering in finally keeps events from later code off this list.
            EventBus.getDefault().unregister(subscriber)
        }
    }

    @Test
    fun theHotSplashGivesConsentMakesTheStartUpCallsAndCloses() {
        // Logging in first makes the splash run its start-up calls as a returning guest.
        loginGuest()
        val switches = BackendTestSupport.backend.switches
        // 42 differs from the 43 used above, so reaching it proves that this splash applied the
        // switch.
        val interval = switches.put("countDownSecond", "42")
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
            await { splash.get().isFinishing.takeIf { it } }
            // The splash stores consent under agree.
            assertTrue(MMKV.defaultMMKV().decodeBool("agree", false))
            await { AppConfig.INTERSTITIAL_TIME.takeIf { it == 42 } }
            // The wait ends once agreementState is non-null, and it must then read "0".
            assertEquals("0", await { AppConfig.agreementState })
        } finally {
            switches["countDownSecond"] = interval!!
        }
    }
}

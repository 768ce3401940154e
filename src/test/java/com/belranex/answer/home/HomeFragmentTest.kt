/*
 * Tests the Home tab by running MainActivity with its real HomeFragment through Robolectric
 * against the shared AnswerServer. Each test sets up its user through BackendTestSupport or
 * TabTestSupport before the screen starts. startMain logs in, sets the first-show flag and waits
 * for a question. Helpers then tap options by the right letter from the server's data, find
 * dialogs and toasts by their text, and read which tab is shown. setUp resets the static ad and
 * reward fields each test starts from, and tearDown destroys the last activity built.
 */
package com.belranex.answer.home

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.core.common.event.RewardVideoEvent
import com.belranex.answer.home.BackendTestSupport.answer
import com.belranex.answer.main.MainActivity
import com.belranex.answer.main.MainFragment
import com.belranex.answer.main.SplashFragment
import com.belranex.answer.mine.MineFragment
import com.belranex.answer.view.MarqueeView
import com.bytedance.msdk.api.v2.ad.GMBaseAd
import com.gallatix.keeplive.ad.GMAdManagerHolder
import com.ddjs.qdt.R
import com.sntech.ads.SNADS
import com.tencent.mmkv.MMKV
import common.base.app.data.config.AppConfig
import common.core.answer.event.LoginOutEvent
import common.core.answer.event.LoginSuccessEvent
import common.core.answer.event.OpenRedEvent
import lib.core.app.common.util.ActivityUtils
import org.greenrobot.eventbus.EventBus
import com.belranex.answer.mine.TabTestSupport
import com.belranex.answer.mine.TabTestSupport.await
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The Home tab's jobs, the real fragment inside MainActivity against the stand-in server and ad stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    /**
     * Kept so tearDown can pause, stop and destroy whichever activity the test built last.
     */
    private var controller: ActivityController<MainActivity>? = null
    private val mmkv get() = MMKV.defaultMMKV()

    @Before
    fun setUp() {
        // Ads show for only 50 ms so ad flows finish quickly. tearDown puts back 5000.
        GMBaseAd.showMillis = 50
        GMAdManagerHolder.init(RuntimeEnvironment.getApplication(), "test")
        // The reward type every test starts from. Some tests set other values before a video.
        HomeFragment.rewardType = "1"
        // A new device id per test, so any guest login creates a new user.
        SplashFragment.deviceId = "device-home-" + System.nanoTime()
    }

    @After
    fun tearDown() {
        GMBaseAd.showMillis = 5000
        controller?.pause()?.stop()?.destroy()
    }

    /** Runs the main looper, its clock moving as the app's delays expect, until value() gives non-null. */
    /** Starts MainActivity (as a returning guest unless [firstStart]) and waits for the Home tab's question. */
    private fun startMain(firstStart: Boolean = false, firstShow: Boolean = false): MainActivity {
        // A returning guest is logged in before the screen exists, and the test waits until
        // AppConfig reports the login.
        if (!firstStart) {
            BackendTestSupport.loggedInViewModel()
            await { AppConfig.isLoggedIn().takeIf { it } }
        }
        // first_show decides whether the first-run dialog appears.
        mmkv.encode("first_show", firstShow)
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller = c
        // The screen counts as ready once the question text is shown.
        await { c.get().text(R.id.tv_question).takeIf { it.isNotEmpty() } }
        return c.get()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The activity-scoped view model. The tests compare the shown question with its values, so the
     * Home tab uses this same instance.
     */
    private fun MainActivity.vm() = ViewModelProvider(this)[AnswerViewModel::class.java]

    /**
     * MainActivity's fragment holds the tabs as its children, and exactly one of them is a
     * HomeFragment.
     */
    private fun MainActivity.home(): HomeFragment =
        (fragment as MainFragment).childFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    /**
     * The tab that is added and not hidden, or null when there is none or more than one.
     */
    private fun MainActivity.shownTab() = (fragment as MainFragment).childFragmentManager.fragments
        .singleOrNull { it.isAdded && !it.isHidden }

    /** Taps a view once the click guard's interval has passed. */
    private fun MainActivity.tap(id: Int) {
        // Advances the looper clock by 600 ms before the click, so the click guard accepts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        findViewById<View>(id).performClick()
    }

    /** Taps the right (or a wrong) option of the question on screen. */
    private fun MainActivity.tapOption(right: Boolean) {
        val letter = BackendTestSupport.answers.getValue(text(R.id.tv_question_num))
            .let { if (right) it else if (it == "A") "B" else "A" }
        // The letter's position in "ABC" picks the option view. For example, "B" gives index 1,
        // which is tv_answer2.
        tap(listOf(R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3)["ABC".indexOf(letter)])
    }

    /** The showing alert dialog whose message holds [text] or whose button reads [text]. */
    private fun awaitDialog(text: String): AlertDialog = await {
        // Takes the latest matching dialog that is still showing, so older dialogs with the same
        // text are skipped.
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { d ->
            d.isShowing && (d.findViewById<TextView>(android.R.id.message)?.text?.contains(text) == true ||
                d.getButton(DialogInterface.BUTTON_POSITIVE)?.text == text)
        }
    }

    private fun AlertDialog.tapPositive() {
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs whatever the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun awaitToast(text: String) = await { ShadowToast.showedToast(text).takeIf { it } }

    @Test
    fun firstStartLogsInAsAGuestAndShowsQuestionOptionsProgressCountsAndTips() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller = c
        val activity = c.get()
        // The bullet checkbox stays hidden until the question loads, then shows along with the
        // other controls checked at the end.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cb_dan_mu).visibility)
        await { activity.text(R.id.tv_question).takeIf { it.isNotEmpty() } }

        val vm = activity.vm()
        val question = vm.question.value!!
        assertEquals("1", activity.text(R.id.tv_question_num))
        assertEquals(question.questionDesc, activity.text(R.id.tv_question))
        assertEquals(question.items, listOf(R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3).map { activity.text(it) })
        // A new user has none of the ten right answers needed, so the tips read 0/10.
        assertEquals("0/10", activity.text(R.id.tv_main_red_tips))
        assertEquals("继续答对10道题，再次提现哦", activity.text(R.id.tv_main_bottom_tips))
        val user = await { vm.userInfo.value }
        // The loaded user is the one whose id the login stored in MMKV.
        assertEquals(mmkv.decodeString("user_id", ""), user.uuid)
        assertEquals("0", await { activity.text(R.id.tv_question_right_num).takeIf { it.isNotEmpty() } })
        for (id in listOf(R.id.cb_dan_mu, R.id.iv_answer_more, R.id.main_progress_view, R.id.tv_main_bottom_tips)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun wrongAnswerRevivesThroughAVideoAndRightAnswerCreditsDoubledMoneyThenTheNextQuestion() {
        val activity = startMain()
        val vm = activity.vm()
        val reports = BackendTestSupport.backend.reports

        val first = vm.question.value
        activity.tapOption(right = false)
        // A wrong answer offers a revive video. After it, question "1" is loaded again as a new
        // object.
        awaitDialog("看视频复活").tapPositive()
        awaitToast("复活成功")
        assertEquals("1", await { vm.question.value?.takeIf { it !== first } }.questionId)

        activity.tapOption(right = true)
        // A right answer offers a doubling video. The claim shows +0.3 and moves on to question 2.
        awaitDialog("立即领取").tapPositive()
        awaitToast("+0.3元")
        await { activity.text(R.id.tv_question_num).takeIf { it == "2" } }
        assertEquals("1/10", activity.text(R.id.tv_main_red_tips))
        vm.fetchUserInfo()
        // 0.6 is the 0.3 credit plus its doubling.
        assertEquals(0.6, await { vm.userInfo.value?.takeIf { it.totalCorrectCount == 1 } }.currentMoney, 1e-9)
        val uid = vm.userId.value
        // Reports exist for both the right answer (correct "1") and the wrong one (correct "0") of
        // this user.
        for (correct in listOf("1", "0")) {
            assertTrue(synchronized(BackendTestSupport.backend) {
                reports.any { it.startsWith("statistic") && it.contains("\"correct\":\"$correct\"") && it.contains(uid!!) }
            })
        }
    }

    @Test
    fun onAFirstRunTheConsentStartsTheAdsSoAWrongAnswerIsRevivedAndTheSameQuestionAnswered() {
        // firstRun prepares a first start in which the consent starts the ads, so the revive and
        // doubling videos must work there too.
        controller = TabTestSupport.firstRun()
        val activity = controller!!.get()
        val first = activity.vm().question.value
        activity.tapOption(right = false)
        awaitDialog("看视频复活").tapPositive()
        awaitToast("复活成功")
        // The revived question keeps the id of the one answered wrong.
        assertEquals(first!!.questionId, await { activity.vm().question.value?.takeIf { it !== first } }.questionId)
        activity.tapOption(right = true)
        awaitDialog("立即领取").tapPositive()
        awaitToast("+0.3元")
        await { activity.text(R.id.tv_question_num).takeIf { it == "2" } }
    }

    @Test
    fun afterARightThirdOptionTheNextQuestionShowsTheThreeOptionsAlike() {
        val vm = BackendTestSupport.loggedInViewModel()
        // Five right answers on the server put this user at question 6, whose right option is C.
        repeat(5) { vm.answer(right = true) }
        // Logged in above: the sixth question, whose right option is C.
        val activity = startMain(firstStart = true)
        assertEquals("C", BackendTestSupport.answers.getValue(activity.text(R.id.tv_question_num)))
        activity.tapOption(right = true)
        await { activity.text(R.id.tv_question_num).takeIf { it == "7" } }
        val options = listOf(R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3).map { activity.findViewById<View>(it) }
        // After moving to question 7, all three options share one background state, so the one
        // answered before keeps nothing of its own.
        assertEquals(1, options.map { it.background.constantState }.distinct().size)
    }

    @Test
    fun aRefusedClaimAfterTheVideoStillLoadsTheNextQuestion() {
        val activity = startMain()
        activity.tapOption(right = true)
        val dialog = awaitDialog("立即领取")
        // The doubling is already claimed on the server, so the app's claim after the video is refused.
        val backend = BackendTestSupport.backend
        // Claiming the doubling directly on the backend must succeed with code 100. The backend
        // finds the user by the token stored in MMKV. The app's own claim then becomes the refused
        // second one.
        assertEquals(100, backend.seeAd(backend.byToken(mmkv.decodeString("token", "")), "2").code)
        dialog.tapPositive()
        await { activity.text(R.id.tv_question_num).takeIf { it == "2" } }
    }

    @Test
    fun turningTheScreenWithinTwoSecondsOfARightAnswerLeavesTheNewScreenWorking() {
        // One right answer beforehand makes this the second right answer, which credits 0.1.
        TabTestSupport.answerRight(TabTestSupport.login(), 1)
        val activity = startMain(firstStart = true)
        activity.tapOption(right = true)
        awaitToast("+0.1元")
        // On a device an uncaught exception on the main thread ends the app.
        val crashes = mutableListOf<Throwable>()
        // Exceptions on the main thread are collected instead of ending the run, and finally
        // removes the handler.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            controller!!.recreate()
            // Moves the clock three seconds, past the two-second window named in the test, before
            // checking the new screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            await { controller!!.get().text(R.id.tv_question_num).takeIf { it == "3" } }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun theTaskBadgeCountsTheReachedTasksWhenTheScreenOpensAndAfterAnAnswer() {
        val userId = TabTestSupport.login()
        // Nineteen right answers reach task 1 only, so the badge starts at 1 even though the Task
        // tab is never opened.
        TabTestSupport.answerRight(userId, 19)
        val activity = startMain(firstStart = true)
        val badge = activity.findViewById<TextView>(R.id.tv_badge)
        // Task 1 (5 answers) is reached; the Task tab is never opened.
        assertEquals("1", await { badge.text.toString().takeIf { badge.visibility == View.VISIBLE } })
        // The twentieth right answer, with its forced video, reaches task 2.
        activity.tapOption(right = true)
        await { badge.text.toString().takeIf { it == "2" } }
        // The badge updates while the Home tab stays shown.
        assertTrue(activity.shownTab() is HomeFragment)
    }

    @Test
    fun rewardVideoClosesShowMoneyClaimTheTaskRewardAndShowTheRewardDialog() {
        val activity = startMain()
        val vm = activity.vm()
        repeat(5) { vm.answer(right = true) }
        var completed: Boolean? = null
        // Task 1 is completed first, so the video below with tag "1" claims its second reward.
        vm.completeTask("1", { completed = true }, { completed = false })
        assertTrue(await { completed })
        val ads = ActivityUtils.getAdActivity(activity)!!

        // rewardType "4" with rewardTag "1" makes the closed video claim the task reward.
        HomeFragment.rewardType = "4"
        HomeFragment.rewardTag = "1"
        HomeFragment.rewardMoney = 0.0
        ads.showReward(1, "task")
        awaitToast("领取成功")
        vm.fetchUserInfo()
        // 0.3 + 4 x 0.1 for the answers, 0.5 for the task and 0.5 again for its video.
        assertEquals(1.7, await { vm.userInfo.value?.takeIf { it.totalCorrectCount == 5 } }.currentMoney, 1e-9)

        // rewardType "3" shows the preset rewardMoney, 0.25, as a toast.
        HomeFragment.rewardType = "3"
        HomeFragment.rewardMoney = 0.25
        ads.showReward(1, "money")
        awaitToast("+0.25元")

        HomeFragment.rewardType = "4"
        HomeFragment.rewardMoney = 0.5
        // A RewardVideoEvent with type "4" and 0.5 shows the reward dialog with that amount.
        EventBus.getDefault().post(RewardVideoEvent(false))
        awaitDialog("+0.5元，已存入余额")
    }

    @Test
    fun redTipsOpenTheMineTabAtTheTargetAndDailyWithdrawDrawsTodayOnce() {
        val activity = startMain()
        val vm = activity.vm()
        var done: Boolean? = null
        // Upgrades the guest through a WeChat login. guestStatus "1" confirms it before the red
        // tips are tapped.
        vm.wxLogin("wx-code-" + vm.userId.value, { done = false }, { done = true })
        assertTrue(await { done })
        vm.fetchUserInfo()
        await { vm.userInfo.value?.takeIf { it.guestStatus == "1" } }

        activity.tap(R.id.iv_main_red_tips)
        // Before the target, tapping the red tips only shows a toast and stays on Home.
        awaitToast("继续答对10道，再次提现哦")
        assertTrue(activity.shownTab() is HomeFragment)
        // Level 1's ten right answers on the server: its question reaches the target.
        val before = vm.question.value
        repeat(10) { vm.answer(right = true) }
        // LoginSuccessEvent reloads the Home tab, so its question now reflects level 1's ten right
        // answers.
        EventBus.getDefault().post(LoginSuccessEvent())
        await { vm.question.value?.takeIf { it !== before } }
        // At the target, both the red tips and the red animation open the Mine tab.
        activity.tap(R.id.iv_main_red_tips)
        assertTrue(await { activity.shownTab() as? MineFragment } is MineFragment)
        activity.findViewById<View>(R.id.cl_home_parent).performClick()
        activity.tap(R.id.lottie_view_red)
        assertTrue(await { activity.shownTab() as? MineFragment } is MineFragment)
        activity.findViewById<View>(R.id.cl_home_parent).performClick()

        // Taps daily withdraw and waits for the dialog that lists the amounts.
        val tiers = {
            activity.tap(R.id.iv_main_daily_withdraw)
            await { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && it.listView != null } }
        }
        // The first tier submits 0.3 once, recorded as oneHundredOutMoney. Choosing it again opens
        // the Mine tab instead.
        tiers().listView.performItemClick(null, 0, 0)
        awaitDialog("0.3元已提交")
        await { vm.userInfo.value?.takeIf { it.oneHundredOutMoney == 0.3 } }
        tiers().listView.performItemClick(null, 0, 0)
        assertTrue(await { activity.shownTab() as? MineFragment } is MineFragment)
    }

    @Test
    fun danmuToggleIsStoredAndRestoredAndTheServersBulletsScrollOnlyWhileOn() {
        val activity = startMain()
        val marquee = activity.findViewById<MarqueeView>(R.id.main_top_marquee_view)
        // The server's bullet lines fill the marquee, which scrolls while the toggle is on.
        await { marquee.text.toString().takeIf { it.contains("答题赢现金，天天有惊喜") } }
        assertTrue(marquee.isScrolling)

        activity.findViewById<CheckBox>(R.id.cb_dan_mu).performClick()
        // Turning the toggle off stores false under dan_mu_open, stops the marquee and makes it
        // INVISIBLE.
        assertFalse(mmkv.decodeBool("dan_mu_open", true))
        assertFalse(marquee.isScrolling)
        assertEquals(View.INVISIBLE, marquee.visibility)

        controller!!.pause().stop().destroy()
        // A new activity reads the stored flag, so the box starts unchecked and the marquee starts
        // still.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller = again
        val box = again.get().findViewById<CheckBox>(R.id.cb_dan_mu)
        val marquee2 = again.get().findViewById<MarqueeView>(R.id.main_top_marquee_view)
        await { marquee2.text.toString().takeIf { it.isNotEmpty() } }
        assertFalse(box.isChecked)
        assertFalse(marquee2.isScrolling)
        box.performClick()
        // Turning the toggle back on stores true and shows the marquee scrolling.
        assertTrue(mmkv.decodeBool("dan_mu_open", false))
        assertTrue(marquee2.isScrolling)
        assertEquals(View.VISIBLE, marquee2.visibility)
    }

    @Test
    fun logoutLoadsANewGuestsQuestionLoginSuccessRefreshesAndAnEmptyAnswerShowsTheErrorPanel() {
        val activity = startMain()
        val vm = activity.vm()
        val guest = vm.userId.value
        vm.answer(right = true)
        val before = vm.question.value

        // What the settings page does on logout: a new guest login, then the event.
        SplashFragment.deviceId = "device-other-" + System.nanoTime()
        var done: Boolean? = null
        // This wxLogin overload also takes the activity. As elsewhere, the first lambda is the
        // failure callback.
        vm.wxLogin(activity, "", { done = false }, { done = true })
        assertTrue(await { done })
        await { mmkv.decodeString("user_id", "")?.takeIf { it != guest } }
        // LoginOutEvent makes the screen load the new guest's user and that guest's first
        // question.
        EventBus.getDefault().post(LoginOutEvent())
        val other = await { vm.userInfo.value?.uuid?.takeIf { it != "" && it != guest } }
        assertEquals(other, vm.userId.value)
        assertEquals("1", await { vm.question.value?.takeIf { it !== before } }.questionId)

        done = null
        vm.wxLogin("wx-code-" + other, { done = false }, { done = true })
        assertTrue(await { done })
        // LoginSuccessEvent refreshes the user, who now has wxLoginStatus "1".
        EventBus.getDefault().post(LoginSuccessEvent())
        assertEquals("1", await { vm.userInfo.value?.wxLoginStatus?.takeIf { it == "1" } })

        // The server does not know this id, so the refresh gets empty data and the Home tab swaps
        // its content for the error panel.
        mmkv.encode("user_id", "no-such-user")
        EventBus.getDefault().post(LoginSuccessEvent())
        val home = activity.home().requireView()
        await { home.findViewById<View>(R.id.cl_error).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, home.findViewById<View>(R.id.cl_content).visibility)
    }

    @Test
    fun firstRunDialogShowsOnceRulesOpenTheOpenRedEventRunsAndThePermissionResultReachesTheAdSdk() {
        val activity = startMain(firstShow = true)
        // first_show true brings up the first-run dialog. Confirming it stores false and clears
        // rewardType.
        awaitDialog("开始答题赚钱").tapPositive()
        assertFalse(mmkv.decodeBool("first_show", true))
        assertEquals("", HomeFragment.rewardType)
        val before = activity.vm().question.value
        EventBus.getDefault().post(LoginSuccessEvent())
        await { activity.vm().question.value?.takeIf { it !== before } }
        // The refresh after login does not show the dialog again, so only one was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .count { it.getButton(DialogInterface.BUTTON_POSITIVE)?.text == "开始答题赚钱" })

        // iv_answer_more opens the rules dialog.
        activity.tap(R.id.iv_answer_more)
        awaitDialog("每答对一道题即可获得现金奖励")

        var opened = false
        EventBus.getDefault().post(OpenRedEvent { opened = true })
        // The callback has already run when post returns, with no looper idling.
        assertTrue(opened)

        // The Home fragment passes the permission result on to SNADS, which then reports request
        // code 42.
        activity.home().onRequestPermissionsResult(42, arrayOf("android.permission.READ_PHONE_STATE"), intArrayOf(0))
        assertEquals(42, SNADS.getPermissionRequestCode())
    }
}

/*
 * Exercises AnswerViewModel against the local AnswerServer. Most tests log in a fresh guest
 * through loggedInViewModel, then call view-model methods that report through callbacks or
 * LiveData, waiting on the main looper with await. Progress such as answers, tasks, envelopes and
 * draws is kept per user, so a new device id isolates each test. Server switches, AppConfig
 * statics and the report list are shared, so tests restore them in finally. Callback order varies:
 * getQuestion and wxLogin take failure first, while fetchQuestion, the other fetch calls and the
 * task calls take success first.
 */
package com.belranex.answer.home

import com.belranex.answer.home.BackendTestSupport.answer
import com.belranex.answer.home.BackendTestSupport.await
import com.belranex.answer.home.BackendTestSupport.io
import com.belranex.answer.home.BackendTestSupport.loggedInViewModel
import com.belranex.answer.main.SplashFragment
import com.belranex.answer.model.ApkXyBean
import com.belranex.answer.model.QuestionBean
import com.belranex.answer.net.BaseResponse
import com.tencent.mmkv.MMKV
import common.base.app.data.config.AppConfig
import common.core.answer.event.LoginOutEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AnswerViewModelTest {

    /**
     * Fetches a URL synchronously with a new OkHttp client, to check what the server serves at an
     * address the app received.
     */
    private fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()

    @Test
    fun guestLoginThenWeChatLoginUpgradesTheSameUser() {
        val vm = loggedInViewModel()
        // The guest's id is kept to show that the WeChat login below leaves it unchanged.
        val guestId = vm.userId.value!!
        assertTrue(MMKV.defaultMMKV().decodeString("token", "")!!.isNotEmpty())
        vm.fetchUserInfo()
        // guestStatus "0" marks the account as a guest before the WeChat login.
        assertTrue(await { vm.userInfo.value }.guestStatus == "0")
        assertTrue(vm.isGuest())

        var done: Boolean? = null
        // The login code is built from the guest's id. The first lambda is the failure callback
        // and the second the success callback, so done becomes true only on success.
        vm.wxLogin("wx-code-" + guestId, { done = false }, { done = true })
        assertTrue(await { done })
        assertEquals(guestId, vm.userId.value)
        assertTrue(MMKV.defaultMMKV().decodeBool("hasWxLogin", false))
        // Clearing userInfo makes the await below wait for the new fetch instead of returning the
        // guest's old value.
        vm.userInfo.value = null
        vm.fetchUserInfo()
        assertEquals("1", await { vm.userInfo.value }.wxLoginStatus)
        assertFalse(vm.isGuest())
    }

    @Test
    fun firstQuestionLogsInSilentlyAndLoadsTheUser() {
        // A new device id makes the silent login create a new user with a zero balance.
        SplashFragment.deviceId = "device-silent-" + System.nanoTime()
        val vm = AnswerViewModel()
        var question: QuestionBean? = null
        // getQuestion takes its error callback first. Throwing there proves that both the silent
        // login and the question request succeeded.
        vm.io { getQuestion({ throw AssertionError("no question") }, { question = it }) }
        assertEquals("1", await { question }.questionId)
        assertEquals(3, question!!.items.size)
        assertTrue(vm.loadToken().isNotEmpty())
        assertEquals(0.0, await { vm.userInfo.value }.currentMoney, 0.0)
    }

    @Test
    fun wrongAnswerCreditsNothingAndRightAnswerCreditsMoneyAndCounts() {
        val vm = loggedInViewModel()
        val wrong = vm.answer(right = false)
        assertFalse(wrong.result)
        val right = vm.answer(right = true)
        assertTrue(right.result)
        // Only the right answer credits anything: 0.3, which is also the whole balance checked
        // below.
        assertEquals(0.3, right.money, 1e-9)

        vm.fetchUserInfo()
        val user = await { vm.userInfo.value }
        assertEquals(0.3, user.currentMoney, 1e-9)
        assertEquals(1, user.totalCorrectCount)
        var next: QuestionBean? = null
        // fetchQuestion takes success first. After one right answer the next question is "2", and
        // it carries the right-answer count "1".
        vm.fetchQuestion({ next = it }, {})
        assertEquals("2", await { next }.questionId)
        assertEquals("1", next!!.correctCount)
    }

    @Test
    fun unknownQuestionIdAndServerDownGoToOnError() {
        // Inside restart the server is stopped, so a new view model's first login gets no reply
        // and getQuestion reports an error.
        BackendTestSupport.restart {
            // A first start's login gets no answer.
            var down: Boolean? = null
            AnswerViewModel().io { getQuestion({ down = true }, { down = false }) }
            assertTrue(await { down })
        }
        val vm = loggedInViewModel()
        vm.answer(right = true)
        vm.fetchUserInfo()
        // Waits until fetchUserInfo has stored a positive balance, so the outage below can show
        // that the balance is kept.
        await { storedMoney().takeIf { it > 0 } }
        var failed: Boolean? = null
        // The server knows no question "999", so checkAnswer ends in its second, failure callback.
        vm.checkAnswer("A", "999", { failed = false }, { failed = true })
        assertTrue(await { failed })

        BackendTestSupport.restart {
            var down: Boolean? = null
            // While the server is down, every request ends in its error callback. Here that is the
            // second lambda.
            vm.fetchQuestion({ down = false }, { down = true })
            assertTrue(await { down })
            // The balance stored from the last user info stays when the user info gets no answer.
            down = null
            // completedTask takes the scope and task id first and its error callback last.
            vm.io { completedTask(this, "1", {}, { down = true }) }
            assertTrue(await { down })
            down = null
            vm.io { getQuestion({ down = true }, {}) }
            assertTrue(await { down })
            // 0.3 is the credit of the single right answer, stored before the outage.
            assertEquals(0.3, storedMoney(), 1e-9)
        }
    }

    /** The balance the app stored (the MMKV stand-in keeps a double's bits in SharedPreferences "mmkv"). */
    private fun storedMoney() = java.lang.Double.longBitsToDouble(
        RuntimeEnvironment.getApplication().getSharedPreferences("mmkv", 0).getLong("current_money", 0))

    @Test
    fun tasksReachedCountAndCompleteOnce() {
        // Five right answers reach task 1 only, so one of the four listed tasks counts as
        // unfinished.
        val vm = loggedInViewModel()
        repeat(5) { vm.answer(right = true) }
        vm.io { fetchUnFinishedUserTasks() }
        assertEquals(1, await { vm.unFinishedCount.value?.takeIf { it > 0 } })
        assertEquals(4, await { vm.userTasks.value }.size)

        val results = mutableListOf<Boolean>()
        // The first completion succeeds and the repeat is refused. The video claim through
        // seeAdRedOrTask with type "2" then succeeds, giving true, false, true.
        vm.completeTask("1", { results += true }, { results += false })
        await { results.takeIf { it.size == 1 } }
        vm.completeTask("1", { results += true }, { results += false })
        await { results.takeIf { it.size == 2 } }
        vm.seeAdRedOrTask("1", "2", { results += true }, { results += false })
        assertEquals(listOf(true, false, true), await { results.takeIf { it.size == 3 } })
        vm.fetchUnfinishedTasks()
        // Once completed, task 1 leaves the unfinished list, leaving tasks 2, 3 and 4.
        assertEquals(listOf("2", "3", "4"), await { vm.userTasks.value?.takeIf { it.size == 3 } }.map { it.taskNo })
    }

    @Test
    fun tenRedEnvelopesOpenOnceUntilTheirWaitRunsOut() {
        val vm = loggedInViewModel()
        vm.fetchTenRedEnvelope()
        // All ten envelopes start with a wait of 0.
        assertEquals(List(10) { 0L }, await { vm.redEnvelopeWaitTimes.value })

        val opened = mutableListOf<Boolean>()
        // Envelope "3" pays once and a second open is refused. The video claim for it with type
        // "1" still succeeds.
        vm.openRedEnvelope("3", { opened += it.money > 0 }, { opened += false })
        await { opened.takeIf { it.size == 1 } }
        vm.openRedEnvelope("3", { opened += true }, { opened += false })
        await { opened.takeIf { it.size == 2 } }
        vm.seeAdRedOrTask("3", "1", { opened += true }, { opened += false })
        assertEquals(listOf(true, false, true), await { opened.takeIf { it.size == 3 } })

        vm.io { fetchTenRedEnvelope() }
        // Envelope "3" sits at index 2, which now has a wait. Index 0 was never opened and stays
        // at 0.
        val waits = await { vm.redEnvelopeWaitTimes.value?.takeIf { it[2] > 0 } }
        assertEquals(0L, waits[0])
    }

    @Test
    fun todayAndLuckDrawsAreOncePerPeriod() {
        val vm = loggedInViewModel()
        val draws = mutableListOf<String>()
        // The today draw with "1" pays 0.3 once. The luck draw gives type 0 or 1 once. The second
        // call of each is refused.
        vm.openTodayDraw("1", { draws += "today ${it.money}" }, { draws += "today refused" })
        await { draws.takeIf { it.size == 1 } }
        vm.openTodayDraw("1", { draws += "today ${it.money}" }, { draws += "today refused" })
        await { draws.takeIf { it.size == 2 } }
        vm.openLuckDraw({ draws += "luck ${it.type}" }, { draws += "luck refused" })
        await { draws.takeIf { it.size == 3 } }
        vm.openLuckDraw({ draws += "luck ${it.type}" }, { draws += "luck refused" })
        await { draws.takeIf { it.size == 4 } }
        assertEquals(listOf("today 0.3", "today refused"), draws.subList(0, 2))
        assertTrue(draws[2] == "luck 0" || draws[2] == "luck 1")
        assertEquals("luck refused", draws[3])
    }

    @Test
    fun seeAdDoublesTheLastRightAnswerOnceAndRevives() {
        val vm = loggedInViewModel()
        val claims = mutableListOf<Boolean>()
        // Doubling with type "2" is refused before any right answer, allowed once after one, and
        // then refused again. Type "1", the revive, still succeeds.
        vm.seeAd("2", { claims += true }, { claims += false })
        await { claims.takeIf { it.size == 1 } }
        vm.answer(right = true)
        vm.seeAd("2", { claims += true }, { claims += false })
        await { claims.takeIf { it.size == 2 } }
        vm.seeAd("2", { claims += true }, { claims += false })
        await { claims.takeIf { it.size == 3 } }
        vm.seeAd("1", { claims += true }, { claims += false })
        assertEquals(listOf(false, true, false, true), await { claims.takeIf { it.size == 4 } })
        vm.fetchUserInfo()
        // 0.6 is the 0.3 answer credit plus its one doubling.
        assertEquals(0.6, await { vm.userInfo.value }.currentMoney, 1e-9)
    }

    @Test
    fun newUserWithdrawalNeedsTheAmountAndHappensOnce() {
        val vm = loggedInViewModel()
        val results = mutableListOf<Pair<Boolean, String?>>()
        // With no balance yet, the first withdrawal fails. After one right answer the 0.3 balance
        // allows a single withdrawal, and the third call is refused as already used.
        vm.firstPay("box") { ok, msg -> results += ok to msg }
        await { results.takeIf { it.size == 1 } }
        vm.answer(right = true)
        vm.firstPay("box") { ok, msg -> results += ok to msg }
        await { results.takeIf { it.size == 2 } }
        vm.firstPay("box") { ok, msg -> results += ok to msg }
        await { results.takeIf { it.size == 3 } }
        assertEquals(listOf(false to "余额不足", true to "提现成功", false to "新人提现仅限一次"), results)
    }

    /**
     * Counts LoginOutEvent posts while registered on the default EventBus.
     */
    class LogoutCounter {
        var count = 0

        @Subscribe
        fun onLogout(event: LoginOutEvent) {
            count++
        }
    }

    @Test
    fun deletingTheAccountLogsOutAndTheUserIsGone() {
        val vm = loggedInViewModel()
        val userId = vm.userId.value!!
        val counter = LogoutCounter()
        EventBus.getDefault().register(counter)
        try {
            var deleted: Boolean? = null
            vm.deleteSelf({ deleted = true }, { deleted = false })
            assertTrue(await { deleted })
            assertEquals(1, await { counter.count.takeIf { it > 0 } })
        } finally {
            // Unregistering in finally stops the counter from receiving events posted by later
            // tests.
            EventBus.getDefault().unregister(counter)
        }
        // Deleting the account replaces userInfo with a zero-balance user and clears hasWxLogin.
        assertEquals(0.0, vm.userInfo.value!!.currentMoney, 0.0)
        assertFalse(MMKV.defaultMMKV().decodeBool("hasWxLogin", true))
        // Empty data: the server no longer knows the user, so nothing replaces the zero user.
        vm.saveUserId(userId)
        // Restoring the deleted id and nulling the wait times lets the checks below show that no
        // reply replaces either value.
        vm.redEnvelopeWaitTimes.value = null
        vm.fetchUserInfo()
        vm.fetchTenRedEnvelope()
        var question: Boolean? = null
        vm.fetchQuestion({ question = true }, { question = false })
        assertFalse(await { question })
        assertNull(vm.redEnvelopeWaitTimes.value)
        assertEquals(0.0, vm.userInfo.value!!.currentMoney, 0.0)
        // Without a session the task list comes back empty.
        vm.io { fetchUnFinishedUserTasks() }
        assertEquals(0, await { vm.userTasks.value }.size)
    }

    @Test
    fun uploadedFileIsServedAtTheReturnedUrl() {
        val vm = loggedInViewModel()
        // A temp file with four known bytes, so the served content can be compared byte for byte.
        val file = File.createTempFile("shot", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        var response: BaseResponse<String?>? = null
        vm.uploadSingleFile(listOf(file.path), { response = it }, { throw AssertionError(it) })
        val url = await { response }.result!!
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), get(url).body!!.bytes())

        var error: String? = null
        // An empty path list ends in the error callback with a null message, which is mapped here
        // to "no reply".
        vm.uploadSingleFile(emptyList(), { throw AssertionError("uploaded nothing") }, { error = it ?: "no reply" })
        assertEquals("no reply", await { error })
    }

    @Test
    fun agreementUrlsAreServedAndTheAgreementStateIsStored() {
        val vm = loggedInViewModel()
        var urls: ApkXyBean? = null
        vm.fetchApkXy({ urls = it }, { throw AssertionError(it) })
        val bean = await { urls }
        // Both agreement pages are fetched from the URLs in yhxy and ysxy, and their text is
        // checked.
        assertTrue(get(bean.yhxy).body!!.string().contains("用户协议"))
        assertTrue(get(bean.ysxy).body!!.string().contains("隐私政策"))

        vm.io { fetchAgreement() }
        // fetchAgreement stores the server's agreement state in AppConfig.agreementState.
        assertEquals("0", await { AppConfig.agreementState })
    }

    @Test
    fun idiomWeeksAndXiehouyuList() {
        val vm = loggedInViewModel()
        val out = mutableListOf<String>()
        // Week "2" gives a total of 5 with five idioms, week "9" goes to the error callback, and
        // the xiehouyu list holds 6 items.
        vm.fetchCyQuestion("2", { out += "${it.total}:${it.cyList.size}:${it.cyList[0].questionDesc}" }, { out += "err" })
        await { out.takeIf { it.size == 1 } }
        vm.fetchCyQuestion("9", { out += "week 9" }, { out += "err" })
        await { out.takeIf { it.size == 2 } }
        vm.fetchXhyQuestion({ out += "xhy ${it.size}" }, { out += "err" })
        assertEquals(listOf("2:5:掩耳盗铃", "err", "xhy 6"), await { out.takeIf { it.size == 3 } })
    }

    @Test
    fun bulletScreensIncludeWhatUsersWon() {
        val vm = loggedInViewModel()
        var opened: Boolean? = null
        // Opening envelope "1" gives the server a win to show, so one bullet line then names this
        // user's id.
        vm.openRedEnvelope("1", { opened = true }, { opened = false })
        assertTrue(await { opened })
        var lines: List<String?>? = null
        vm.fetchBulletScreens { beans -> lines = beans.map { it.content } }
        assertTrue(await { lines }.any { it!!.contains("用户" + vm.userId.value) })
    }

    @Test
    fun switchesSetTheAppConfigFlags() {
        val switches = BackendTestSupport.backend.switches
        // These switches are shared by all tests, so finally resets them along with the AppConfig
        // statics they set.
        switches["forceLogin"] = "1"
        switches["videoAd"] = "1"
        switches["countDownSecond"] = "30"
        try {
            SplashFragment.deviceId = "device-switch-" + System.nanoTime()
            val vm = AnswerViewModel()
            var open: Boolean? = null
            vm.io { getSwitch("1") { open = it } }
            assertTrue(await { open })
            assertTrue(AppConfig.FORCE_LOGIN)
            // As asserted, videoAd "1" leaves VIDEO_AD false, and countDownSecond "30" becomes
            // INTERSTITIAL_TIME 30.
            assertFalse(AppConfig.VIDEO_AD)
            assertTrue(AppConfig.OPEN_SCREEN_AD)
            assertEquals(30, AppConfig.INTERSTITIAL_TIME)
            // getSwitch on a new device also logs in, leaving a stored token.
            assertNotEquals("", vm.loadToken())
        } finally {
            switches["forceLogin"] = "0"
            switches["videoAd"] = "0"
            switches["countDownSecond"] = "180"
            AppConfig.FORCE_LOGIN = false
            AppConfig.VIDEO_AD = true
            AppConfig.INTERSTITIAL_TIME = 180
        }
    }

    @Test
    fun statisticsAndAdReportsReachTheServer() {
        val vm = loggedInViewModel()
        val reports = BackendTestSupport.backend.reports
        // Only reports added after this point count. They are read while holding the backend's
        // lock, as the other report checks do.
        val before = reports.size
        vm.statistic("1", "0")
        vm.postAdInfo(true, "ad-1", "home", "12.5", "req-1", null, "place-1", "reward")
        val got = await { synchronized(BackendTestSupport.backend) { reports.drop(before).takeIf { it.size == 2 } } }
        assertTrue(got.any { it.startsWith("statistic:") && it.contains(vm.userId.value!!) })
        // A missing network id goes out empty, not as the text "null".
        assertTrue(got.any { it.startsWith("postAdClickInfo:") && it.contains("\"networkFirmId\":\"\"") })
    }

    @Test
    fun antiLoginRefusesOnlyUnderRiskControlWithoutBlackBox() {
        val vm = loggedInViewModel()
        val verdicts = mutableListOf<Boolean>()
        // With risk control off, an empty black box passes. With riskControl "1" the empty box is
        // refused and "box" passes, giving true, false, true.
        vm.io { antiLogin(this, "", { verdicts += it }) }
        await { verdicts.takeIf { it.size == 1 } }
        BackendTestSupport.backend.switches["riskControl"] = "1"
        try {
            vm.io { antiLogin(this, "", { verdicts += it }) }
            await { verdicts.takeIf { it.size == 2 } }
            vm.io { antiLogin(this, "box", { verdicts += it }) }
            assertEquals(listOf(true, false, true), await { verdicts.takeIf { it.size == 3 } })
        } finally {
            BackendTestSupport.backend.switches["riskControl"] = "0"
        }
    }

    @Test
    fun forcedLoginOfAGuestStartsTheWeChatLogin() {
        val vm = loggedInViewModel()
        vm.fetchUserInfo()
        await { vm.userInfo.value }
        // FORCE_LOGIN is a shared static, so finally restores it.
        AppConfig.FORCE_LOGIN = true
        try {
            // With login forced, checkLogin returns false for the guest loaded above.
            assertFalse(vm.checkLogin(RuntimeEnvironment.getApplication()))
            // WeChat is not installed here, so the login stops at its notice.
            assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        } finally {
            AppConfig.FORCE_LOGIN = false
        }
    }
}

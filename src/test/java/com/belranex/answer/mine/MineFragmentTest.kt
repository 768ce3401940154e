/*
 * Drives MainActivity's Mine tab against the server in BackendTestSupport. Each case is prepared
 * on the server first (logins, right answers, login days through clock offsets, approvals,
 * switches), then the tab's views, toasts, dialogs and started intents are read. The helpers share
 * the lateinit mine view that openMine sets, and tap moves the main looper's clock before every
 * click. AppConfig flags, backend switches and the server clock are global, so tearDown resets
 * them and closes the main activity after each test.
 */
package com.belranex.answer.mine

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.belranex.answer.home.BackendTestSupport
import com.belranex.answer.home.HomeFragment
import com.belranex.answer.main.MainActivity
import com.belranex.answer.middle.base.ModuleActivity
import com.belranex.answer.mine.TabTestSupport.answerRight
import com.belranex.answer.mine.TabTestSupport.await
import com.belranex.answer.mine.TabTestSupport.dialogMessage
import com.belranex.answer.mine.TabTestSupport.login
import com.belranex.answer.mine.TabTestSupport.shownTab
import com.belranex.answer.mine.TabTestSupport.startMain
import com.belranex.answer.mine.TabTestSupport.viewModel
import com.belranex.answer.model.UserBean
import com.belranex.answer.server.AnswerBackend
import com.ddjs.qdt.R
import common.base.app.data.config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The Mine tab against the stand-in server: profile, withdraw options and checks, banners, links, upload. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class MineFragmentTest {

    /**
     * Resets the shared static state that tests here change and destroys the activity started by
     * startMain. The next test then begins with the switches off and the server clock unshifted.
     */
    @After
    fun tearDown() {
        AppConfig.PICK_MONEY = false
        BackendTestSupport.backend.switches["pickMoney"] = "0"
        BackendTestSupport.server.clockOffsetMillis = 0
        TabTestSupport.close()
    }

    /** The Mine tab's view: Home's layout holds some of the same ids. */
    private lateinit var mine: View

    /**
     * Clicks the Mine entry and keeps the shown tab's root view. Every lookup on MainActivity goes
     * through that view, so this must run before those lookups.
     */
    private fun openMine(activity: MainActivity) {
        activity.findViewById<View>(R.id.cl_mine_parent).performClick()
        mine = (shownTab(activity) as MineFragment).requireView()
    }

    private fun text(activity: Activity, id: Int) = view<TextView>(activity, id).text.toString()

    /**
     * On MainActivity, ids are looked up inside the Mine tab only; any other activity, such as a
     * ModuleActivity, is searched as a whole. Calling this on MainActivity before openMine throws,
     * because mine is lateinit.
     */
    private fun <T : View> view(activity: Activity, id: Int): T = if (activity is MainActivity) mine.findViewById(id) else activity.findViewById(id)

    /** The withdraw grid, laid out, once it holds [count] options. */
    private fun grid(activity: Activity, count: Int): RecyclerView {
        val grid = view<RecyclerView>(activity, R.id.with_draw_recycler_view)
        // Waits until the adapter reports exactly count items; any other count keeps waiting until
        // await times out.
        await { grid.adapter?.itemCount?.takeIf { it == count } }
        // Measuring and laying out at a fixed 1080×2000 px binds the visible view holders. Without
        // this layout pass, findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 2000)
        return grid
    }

    /**
     * Throws if that position has no bound holder, for example when the grid was not laid out by
     * grid().
     */
    private fun moneyAt(grid: RecyclerView, position: Int): TextView =
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.tv_money)

    /** Taps a view past the double-tap guard. */
    private fun tap(activity: Activity, id: Int) {
        // Advancing the looper 600 ms first keeps consecutive taps that far apart, so the guard
        // does not drop one as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view<View>(activity, id).performClick()
    }

    /** Taps withdraw and returns the toast it gives. */
    private fun withdraw(activity: Activity): String {
        // Clearing earlier toasts first makes await return only the toast this tap produces.
        ShadowToast.reset()
        tap(activity, R.id.tv_withdraw)
        return await { ShadowToast.getTextOfLatestToast() }
    }

    /** Moves the server's clock a day on. */
    private fun nextDay() {
        // The offset accumulates: three calls put the server 3 × 86,400,000 ms ahead.
        BackendTestSupport.server.clockOffsetMillis += 86_400_000
    }

    /** The app fetches the user's info again; waits until it is [ready]. */
    private fun refetch(activity: MainActivity, ready: (UserBean) -> Boolean) {
        // await polls the LiveData value, so a stale UserBean that fails ready keeps it waiting.
        viewModel(activity).fetchUserInfo()
        await { viewModel(activity).userInfo.value?.takeIf(ready) }
    }

    @Test
    fun theHeaderShowsTheUserAndTheLinksOpenTheirScreens() {
        val userId = login()
        // Three right answers set the balance, the level and the tip counting toward the next
        // chance: 10 − 3 = 7 questions short.
        answerRight(userId, 3)
        val activity = startMain()
        openMine(activity)
        assertEquals("ID: 游客$userId", text(activity, R.id.tv_mine_user_id))
        assertEquals("0.5元", text(activity, R.id.tv_mine_money))
        assertEquals("LV 1", text(activity, R.id.tv_mine_level))
        await { view<android.widget.ImageView>(activity, R.id.iv_mine_avatar).drawable }
        assertEquals("距离下次提现机会，还差7道题", text(activity, R.id.tv_question_tips))
        // A guest is sent to the WeChat login before any withdraw check.
        assertEquals("请先安装微信", withdraw(activity))

        // Settings opens in ModuleActivity, carrying the fragment's class name and the user id as
        // extras.
        tap(activity, R.id.iv_setting)
        var started = shadowOf(activity).nextStartedActivity
        assertEquals(ModuleActivity::class.java.name, started.component?.className)
        assertEquals(SettingFragment::class.java.name, started.getStringExtra("fragmentName"))
        assertEquals(userId, started.getStringExtra("id"))

        tap(activity, R.id.tv_withdraw_record)
        started = shadowOf(activity).nextStartedActivity
        assertEquals(WithdrawRecordFragment::class.java.name, started.getStringExtra("fragmentName"))
        assertEquals("0", started.getStringExtra("pay_status"))
        // Building the started record screen shows its empty view, because this user has withdrawn
        // nothing.
        val record = Robolectric.buildActivity(ModuleActivity::class.java, started).setup().get()
        assertEquals(View.VISIBLE, record.findViewById<View>(R.id.tv_empty).visibility)

        tap(activity, R.id.tv_go_comment)
        started = shadowOf(activity).nextStartedActivity
        // The comment row opens this package's store page through a market: URI.
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("market://details?id=${activity.packageName}", started.dataString)

        tap(activity, R.id.tv_go_answer)
        // The answer row switches the main screen back to the Home tab.
        assertTrue(shownTab(activity) is HomeFragment)
    }

    @Test
    fun theNewUserWithdrawalGoesToTheServerOnceAfterTenRightAnswers() {
        // Both the client flag and the server switch are on, so the new-user option comes first;
        // tearDown turns both off again.
        AppConfig.PICK_MONEY = true
        BackendTestSupport.backend.switches["pickMoney"] = "1"
        val userId = login(wx = true)
        answerRight(userId, 9)
        val activity = startMain()
        openMine(activity)
        val grid = grid(activity, 5)
        // Of the five options, only the first (the new-user one) shows its amount, and it starts
        // out selected.
        assertEquals(listOf("0.3元", "??元", "??元", "??元", "??元"), (0 until 5).map { moneyAt(grid, it).text.toString() })
        assertTrue(moneyAt(grid, 0).isSelected)
        assertTrue(text(activity, R.id.tv_bottom_tips).startsWith("新手专享，答对10道题目即可领取"))
        // Nine right answers are one short of the ten this option needs, which the toast reports.
        assertEquals("继续答对1题可提现", withdraw(activity))

        answerRight(userId, 1)
        // The tenth answer goes to the server directly, so the view model must refetch before the
        // tab knows about it.
        viewModel(activity).fetchUserInfo()
        await { viewModel(activity).userInfo.value?.takeIf { it.totalCorrectCount == 10 } }
        assertEquals("提现成功！", withdraw(activity))
        await { text(activity, R.id.tv_mine_money).takeIf { it == "0.9元" } }
        await { grid.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_tag)?.text?.takeIf { it == "已提现" } }
        // Once the first option's tag marks it as withdrawn, a second withdrawal is refused, which
        // leaves the single record checked below.
        assertEquals("已提现！", withdraw(activity))
        tap(activity, R.id.tv_withdraw_record)
        // The record screen now lists exactly one entry and hides its empty view.
        val record = Robolectric.buildActivity(ModuleActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(View.GONE, record.findViewById<View>(R.id.tv_empty).visibility)
        assertEquals(1, record.findViewById<android.view.ViewGroup>(R.id.ll_records).childCount)
    }

    @Test
    fun loginDaysUnlockAWithdrawalAndTheUploadRowThenEachCheckGivesItsMessage() {
        val userId = login(wx = true)
        answerRight(userId, 3000)
        // Each getUserInfo on a server day moved forward counts one more login day: the first
        // login plus three gives the 4 days the tips show.
        repeat(3) {
            nextDay()
            BackendTestSupport.backend.getUserInfo(userId, "")
        }
        val activity = startMain()
        openMine(activity)
        // Four options here, since with pickMoney off the new-user option is absent.
        val grid = grid(activity, 4)
        // 300, 500, 1000, 2000: the first wants 5 login days, the upload row shows from then on.
        assertEquals("300.0元提现说明", text(activity, R.id.tv1))
        assertTrue(text(activity, R.id.tv_bottom_tips).contains("【已累计登录天数】：4天"))
        assertEquals("连续登陆1天可提现", withdraw(activity))
        assertEquals(View.GONE, view<View>(activity, R.id.cl_upload_comment).visibility)
        nextDay()
        // A fifth login day meets the first option's requirement. This both shows the upload row
        // and moves the check on to the screenshot.
        refetch(activity) { it.continueLoginTimes == 5 }
        assertEquals(View.VISIBLE, view<View>(activity, R.id.cl_upload_comment).visibility)
        assertEquals("未上传评论截图，请评论并上传", withdraw(activity))

        // uploaded stays null until the success callback runs, and await waits for exactly that.
        var uploaded: Boolean? = null
        viewModel(activity).uploadSingleFile(listOf(File.createTempFile("review", ".jpg").path), { uploaded = true })
        await { uploaded }
        // An upload sets approveStatus to 1; rejecting it gives 3 and approving gives 2. Each
        // change needs a refetch before the tab's check follows it.
        refetch(activity) { it.approveStatus == "1" }
        assertEquals("正在审核中", withdraw(activity))
        BackendTestSupport.backend.review(userId, false)
        refetch(activity) { it.approveStatus == "3" }
        assertEquals("审核未通过", withdraw(activity))
        BackendTestSupport.backend.review(userId, true)
        refetch(activity) { it.approveStatus == "2" }
        // 3000 answers finish levels 1-24.
        assertEquals("等级不足，还差6级即可提现", withdraw(activity))

        // Selecting the second option (500) switches the tips to its rules and moves the check on
        // to the balance.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(moneyAt(grid(activity, 4), 1).isSelected)
        assertTrue(text(activity, R.id.tv_bottom_tips).startsWith("累计登录10天"))
        assertEquals("余额不足", withdraw(activity))
    }

    @Test
    fun theNextDayOptionChecksTodaysAnswersAndLoginDays() {
        AppConfig.SHOW_TOMORROW_PICK = true
        val userId = login(wx = true)
        answerRight(userId, 10)
        val activity = startMain()
        openMine(activity)
        grid(activity, 4)
        assertEquals("次日提现说明", text(activity, R.id.tv1))
        assertEquals("答对20题解锁金额", withdraw(activity))
        answerRight(userId, 20)
        // 10 + 20 = 30 right answers today.
        refetch(activity) { it.todayCorrectCount == 30 }
        assertEquals("连续登陆2天可提现", withdraw(activity))
        nextDay()
        // On the new server day today's count starts over, so 30 more answers give
        // todayCorrectCount 30 together with two login days.
        answerRight(userId, 30)
        refetch(activity) { it.continueLoginTimes == 2 && it.todayCorrectCount == 30 }
        assertEquals("继续答对50道可提现", withdraw(activity))
        answerRight(userId, 50)
        // 30 + 50 = 80 right answers today pass the answer check, and the tap ends in a dialog
        // instead of a toast.
        refetch(activity) { it.todayCorrectCount == 80 }
        tap(activity, R.id.tv_withdraw)
        // The expected text depends on the device's local hour: one message from 18:00 on, the
        // other earlier.
        val hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY)
        dialogMessage(if (hour >= 18) "次日提现名额已全部发放完毕" else "系统繁忙稍后再试")
        // Beside the next-day option, 500 is still the second tier: ten login days.
        grid(activity, 4).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(text(activity, R.id.tv_bottom_tips).startsWith("累计登录10天"))
    }

    @Test
    fun aDrawnTiersOptionIsSelectedByTheDailyWithdrawAndDropsOutWhenItExpires() {
        // The server's clock runs behind, so that a tier drawn now may be withdrawn for 8 s more.
        BackendTestSupport.server.clockOffsetMillis = 8_000 - AnswerBackend.TODAY_DRAW_SECONDS * 1000
        val userId = login(wx = true)
        val activity = startMain()
        // The draw must succeed with code 100 before the refetch can see 0.3 as the drawn amount.
        assertEquals(100, BackendTestSupport.backend.openTodayDraw(userId, "0").code)
        refetch(activity) { it.oneHundredOutMoney == 0.3 }
        // The Home tab's daily withdraw of the drawn tier opens the Mine tab and sends its MoneyChangeEvent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        activity.findViewById<View>(R.id.iv_main_daily_withdraw).performClick()
        await { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && it.listView != null } }
            .listView.performItemClick(null, 0, 0)
        // The tab was opened by the event rather than by openMine, so mine is set here from
        // whichever tab is shown.
        mine = await { shownTab(activity) as? MineFragment }.requireView()
        var grid = grid(activity, 5)
        assertEquals("0.3元", moneyAt(grid, 0).text.toString())
        assertEquals("每日提现", grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_tag).text.toString())
        // Selection follows the event asynchronously, so it is awaited rather than asserted at
        // once.
        await { moneyAt(grid(activity, 5), 0).takeIf { it.isSelected } }
        assertEquals("余额不足", withdraw(activity))

        // Once its time is up the option leaves the grid; the first option is then both selected and highlighted.
        grid = grid(activity, 4)
        grid = grid(activity, 4)
        assertTrue(moneyAt(grid, 0).isSelected)
        assertEquals("次日提现说明", text(activity, R.id.tv1))
    }

    @Test
    fun theBannersCountDownAndTheLuckyDrawShowsItsDialog() {
        val userId = login()
        // The tenth right answer reaches level 1's target: a withdraw chance of the balance for 600 s, 560 s of them gone.
        answerRight(userId, 10)
        BackendTestSupport.server.clockOffsetMillis = 560_000
        val activity = startMain()
        openMine(activity)
        assertEquals(View.VISIBLE, view<View>(activity, R.id.cl_luck_draw).visibility)
        assertTrue(text(activity, R.id.tv_luck_draw_tips).startsWith("本次提现机会即将失败，剩余"))
        assertEquals(View.VISIBLE, view<View>(activity, R.id.cl_can_out_money).visibility)
        assertTrue(text(activity, R.id.tv_can_out_money_tips).startsWith("可提现1.2元"))
        // Each refresh of the user starts the countdown again from the server's rest time: still a second a second.
        repeat(2) { viewModel(activity).userInfo.value.let { before -> refetch(activity) { it !== before } } }
        // Reads the mm:ss in the tips as seconds, e.g. 00:40 → 0 × 60 + 40 = 40.
        val secondsLeft = {
            Regex("(\\d\\d):(\\d\\d)后失效").find(text(activity, R.id.tv_can_out_money_tips))!!.groupValues.let { it[1].toLong() * 60 + it[2].toLong() }
        }
        val left = secondsLeft()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(left - 5, secondsLeft())
        // Idling left − 4 more seconds makes left + 1 in total. With 40 left, 5 + 36 = 41 s is one
        // second past expiry, so the banner is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left - 4))
        assertEquals(View.GONE, view<View>(activity, R.id.cl_can_out_money).visibility)

        tap(activity, R.id.tv_luck_draw)
        // Either message is accepted, since the draw's outcome is not fixed.
        dialogMessage("很遗憾，本次未中奖", "恭喜抽中")
    }

    /**
     * Native graphics mode gives the decoded bitmap real pixels, so the centre pixel's colour can
     * tell the server's avatar from the local icon.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aWeChatUsersAvatarLoadsFromTheServer() {
        login(wx = true)
        val activity = startMain()
        openMine(activity)
        val avatar = view<ImageView>(activity, R.id.iv_mine_avatar)
        // The server's placeholder avatar is solid blue, the launcher icon a guest gets is red.
        await { (avatar.drawable as? BitmapDrawable)?.bitmap?.takeIf { it.getPixel(it.width / 2, it.height / 2) == 0xff3c8cf2.toInt() } }
    }

    @Test
    fun aScreenshotPickedFromTheSystemPickerIsUploadedAndItsStatusShowsWithTheUploadRow() {
        val userId = login()
        // Five login days: the upload row shows.
        repeat(4) {
            nextDay()
            BackendTestSupport.backend.getUserInfo(userId, "")
        }
        val activity = startMain()
        openMine(activity)
        val status = view<TextView>(activity, R.id.tv_upload_status)
        // isShown also requires every ancestor to be visible, so this confirms that the upload row
        // itself is showing.
        assertTrue(status.isShown)
        assertEquals("【上传好评状态】：未上传", status.text.toString())
        tap(activity, R.id.tv_upload_screenshot)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The system picker hands back a content URI.
        val shot = Uri.parse("content://media/external/images/media/7")
        // Registers bytes for the URI, so the app can open the picked file through its
        // ContentResolver.
        shadowOf(activity.contentResolver).registerInputStream(shot, byteArrayOf(1, 2, 3).inputStream())
        // Delivers the picker's result to the activity as the system would, with the URI as data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(shot))
        assertEquals("上传成功", await { ShadowToast.getTextOfLatestToast() })
        // The status text reaches the pending state only after the refetched user arrives.
        await { status.text.toString().takeIf { it == "【上传好评状态】：审核中" } }
        assertTrue(status.isShown)
    }
}

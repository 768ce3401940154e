/*
 * Drives the Task tab of MainActivity under Robolectric. Each test logs a user in, records correct
 * answers for that user, then checks the adapter's row types, the row texts, toasts, reward
 * dialogs and the view model's task list. Every test opens the tab through taskList, which clicks
 * the tab, waits for the expected row count and forces a layout so that row views exist. layOut is
 * run again whenever the adapter changes. Helpers from TabTestSupport supply login, answers,
 * waiting and dialog checks, and tearDown closes what they opened.
 */
package com.belranex.answer.task

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belranex.answer.home.BackendTestSupport
import com.belranex.answer.main.MainActivity
import com.belranex.answer.mine.TabTestSupport.answerRight
import com.belranex.answer.mine.TabTestSupport.await
import com.belranex.answer.mine.TabTestSupport.close
import com.belranex.answer.mine.TabTestSupport.dialogMessage
import com.belranex.answer.mine.TabTestSupport.login
import com.belranex.answer.mine.TabTestSupport.shownTab
import com.belranex.answer.mine.TabTestSupport.startMain
import com.belranex.answer.mine.TabTestSupport.viewModel
import com.ddjs.qdt.R
import common.base.app.data.config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The Task tab against the stand-in server: the list, claiming tasks and the next-level row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class TaskFragmentTest {

    @After
    fun tearDown() {
        // Restores the video-ad flag, which the last test turns off, so that later tests start
        // with it on.
        AppConfig.VIDEO_AD = true
        close()
    }

    /** Opens the Task tab and waits until its list holds [rows] rows. */
    private fun taskList(activity: MainActivity, rows: Int): RecyclerView {
        activity.findViewById<View>(R.id.cl_task_parent).performClick()
        assertTrue(shownTab(activity) is TaskFragment)
        val list = activity.findViewById<RecyclerView>(R.id.rv_task)
        // The row count is awaited rather than asserted because the tasks arrive asynchronously
        // after the tab is shown.
        await { list.adapter?.itemCount?.takeIf { it == rows } }
        layOut(list)
        return list
    }

    private fun layOut(list: RecyclerView) {
        // 1080 px is the 360dp width at xxhdpi from @Config (360 × 3). The 20000 px height lets
        // every row be laid out, because findViewHolderForAdapterPosition yields null for a row
        // that has no bound holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
    }

    /**
     * Throws if the row at that position has no holder, so callers lay the list out first.
     */
    private fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Reads each view type as an ordinal of TaskGroupType, so the adapter's view types must equal
     * the enum's ordinals.
     */
    private fun types(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { TaskGroupType.values()[list.adapter!!.getItemViewType(it)] }

    @Test
    fun theListHasTheHeaderATaskRowEachAndTheFooterWithTheRemainingCount() {
        val userId = login()
        answerRight(userId, 6)
        val activity = startMain()
        var list = taskList(activity, 6)
        assertEquals(listOf(TaskGroupType.NEXT_LEVEL, TaskGroupType.COMMON, TaskGroupType.COMMON, TaskGroupType.COMMON,
            TaskGroupType.DIVIDE_MONEY, TaskGroupType.FOOTER), types(list))
        // Row 2 is the second common task: 6 of its 20 answers are done. The footer's 14 is 20 −
        // 6.
        assertEquals("6/20", row(list, 2).findViewById<TextView>(R.id.tv_common_progress).text.toString())
        assertEquals("再答对14道题，解锁下一个任务", row(list, 5).findViewById<TextView>(R.id.tv_footer_count).text.toString())

        // Tasks 2 and 3 reached, the 1000-answer task open: the footer counts for that last task.
        answerRight(userId, 44)
        // Leaving for the home tab lets taskList's click show the Task tab again, so the list
        // reflects all 50 answers.
        activity.findViewById<View>(R.id.cl_home_parent).performClick()
        list = taskList(activity, 6)
        // Layout is redone inside the wait because the footer text changes only once the new data
        // is bound. The footer must contain 950, which is 1000 − 50.
        await {
            layOut(list)
            list.findViewHolderForAdapterPosition(5)?.itemView?.findViewById<TextView>(R.id.tv_footer_count)?.text?.toString()?.takeIf { it.contains("950") }
        }
    }

    @Test
    fun theFetchedTasksPutTheCountOfReachedOnesOnTheBadge() {
        val userId = login()
        answerRight(userId, 20)
        val activity = startMain()
        taskList(activity, 6)
        val badge = activity.findViewById<TextView>(R.id.tv_badge)
        // The badge text is read only after the badge is visible. With 20 answers, two tasks count
        // as reached.
        assertEquals("2", await { badge.text.toString().takeIf { badge.visibility == View.VISIBLE } })
    }

    @Test
    fun aReachedCommonTaskIsClaimedWithTheRewardDialogAndAnUnreachedOneTellsTheRest() {
        val userId = login()
        answerRight(userId, 5)
        val activity = startMain()
        val list = taskList(activity, 6)
        row(list, 2).findViewById<View>(R.id.tv_common_withdraw).performClick()
        // Row 2's task asks for 20 answers and 5 are done, so the toast says 20 − 5 = 15.
        assertEquals("还差15道完成任务", ShadowToast.getTextOfLatestToast())

        // Row 1's task is already reached with 5 answers, so clicking it claims the task and opens
        // the reward dialog.
        row(list, 1).findViewById<View>(R.id.tv_common_withdraw).performClick()
        dialogMessage("+0.5元")
        // The claimed task leaves the list: header, three tasks, footer.
        await { list.adapter?.itemCount?.takeIf { it == 5 } }
        assertEquals(listOf("2", "3", "4"), viewModel(activity).userTasks.value!!.map { it.taskNo })
    }

    @Test
    fun theDivideMoneyTaskIsDispatchedTheNextLevelButtonTellsTheRestAndWithEveryTaskClaimedTheListIsEmpty() {
        val userId = login()
        answerRight(userId, 1000)
        // Set before the activity starts, so the claims in this test run with the video-ad flag
        // off. tearDown turns it back on.
        AppConfig.VIDEO_AD = false
        val activity = startMain()
        // With 1000 answers the list has five rows and no footer row, and the divide-money row
        // sits at position 4.
        val list = taskList(activity, 5)
        assertEquals(TaskGroupType.DIVIDE_MONEY, types(list)[4])
        row(list, 4).findViewById<View>(R.id.tv_divide_money_withdraw).performClick()
        dialogMessage("+10.0元")
        // Reads the server-side balance back as a Double from the user map and compares it to the
        // expected sum within 0.01.
        assertEquals(10.0 + 0.3 + 999 * 0.1, BackendTestSupport.backend.getUserInfo(userId, "").result.let { (it as Map<*, *>)["currentMoney"] as Double }, 0.01)

        // 910 answers finish levels 1-13; level 14 asks 140 and has 90: 50 to go.
        row(list, 0).findViewById<View>(R.id.tv_next_level_withdraw).performClick()
        assertEquals("继续答对50道，再次提现哦", ShadowToast.getTextOfLatestToast())

        // The three common tasks claimed too: the server has no task left, and the empty view shows.
        for (rows in 3 downTo 1) {
            // Each pass waits for the header plus the remaining common tasks (4, then 3, then 2
            // rows), lays the list out again and then claims the task at row 1.
            await { list.adapter?.itemCount?.takeIf { it == rows + 1 } }
            layOut(list)
            // idleFor advances the paused main looper's clock, so posted work due within 600 ms
            // runs before the click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            row(list, 1).findViewById<View>(R.id.tv_common_withdraw).performClick()
        }
        // Once the last task is claimed, the empty image becomes visible and the content group is
        // gone.
        await { activity.findViewById<View>(R.id.iv_task_empty).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_task_content).visibility)
    }
}

/*
 * Runs ExtraActivity and its detail screens against the test backend. With the server switch
 * "value" set to "1", the splash screen routes to the extra mode. There, each weekly idiom list
 * shows progress kept in MMKV under "cy_complete", and a second tab lists xiehouyu with pictures.
 * The helpers read the visible tab's RecyclerView and the four one-character views that spell an
 * idiom, always through await, because rows and texts arrive asynchronously.
 */
package com.belranex.answer.extra

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belranex.answer.home.BackendTestSupport
import com.belranex.answer.main.SplashActivity
import com.belranex.answer.middle.base.ModuleActivity
import com.belranex.answer.middle.base.ScreenSupport
import com.belranex.answer.middle.base.ScreenSupport.openStarted
import com.belranex.answer.mine.TabTestSupport.await
import com.ddjs.qdt.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The extra mode: started by the master switch, weekly idioms with their progress, xiehouyu. */
@RunWith(RobolectricTestRunner::class)
class ExtraModeTest {

    @Before
    fun startServer() {
        BackendTestSupport.server // the app's requests go to it from the first one on
    }

    /**
     * Closes every screen opened through ScreenSupport, so the next test starts with none.
     */
    @After
    fun tearDown() = ScreenSupport.closeAll()

    private fun ModuleActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * An idiom spans four TextViews of one character each, so the word is their texts joined in
     * order.
     */
    private fun ModuleActivity.word() = listOf(R.id.tv_text1, R.id.tv_text2, R.id.tv_text3, R.id.tv_text4).joinToString("") { text(it) }

    /** The rows of the shown tab's list once it has [count] of them. */
    private fun rows(activity: ExtraActivity, count: Int): RecyclerView = await {
        // ExtraActivity hosts exactly one fragment, and its children are the tabs. Only the
        // visible tab is read, and only once it has exactly [count] rows, so a list still being
        // bound is never read.
        activity.supportFragmentManager.fragments.single().childFragmentManager.fragments
            .firstOrNull { it.isVisible }?.view?.findViewById<RecyclerView>(R.id.recycler_view)
            ?.takeIf { it.childCount == count }
    }

    private fun RecyclerView.rowText(position: Int, id: Int) =
        getChildAt(position).findViewById<TextView>(id).text.toString()

    @Test
    fun theMasterSwitchOffTurnsTheHotSplashIntoTheExtraModeWithItsWeeklyIdioms() {
        BackendTestSupport.loggedInViewModel()
        val switches = BackendTestSupport.backend.switches
        // The switch lives on the shared server, so it is reset in finally and later tests get the
        // normal start.
        switches["value"] = "1"
        val next = try {
            val splash = ScreenSupport.start(SplashActivity::class.java)
            await { shadowOf(splash.get()).nextStartedActivity }
        } finally {
            switches["value"] = "0"
        }
        assertEquals(ExtraActivity::class.java.name, next.component?.className)
        // The intent the splash screen sent is replayed, so ExtraActivity starts with whatever the
        // splash passed.
        val extra = ScreenSupport.start(ExtraActivity::class.java, next)

        val weeks = rows(extra.get(), 2)
        assertEquals("第2周成语学习计划", weeks.rowText(1, R.id.tv_title))
        // Row 0's five idioms are all unviewed, so it reads 0/5.
        assertEquals("0/5", weeks.rowText(0, R.id.tv_progress))
        weeks.getChildAt(0).performClick()
        val detail = openStarted(extra.get())
        await { detail.word().takeIf { it == "画蛇添足" } }
        assertEquals("1", detail.text(R.id.tv_progress))
        assertEquals("比喻做了多余的事，反而不恰当。", detail.text(R.id.tv_content))

        // Viewing an idiom records its number. Next shows idiom 2. Two previous steps from 2 go to
        // 1 and then wrap to 5, giving the set {1, 2, 5} checked below.
        detail.findViewById<View>(R.id.view_next).performClick()
        assertEquals("守株待兔", detail.word())
        detail.findViewById<View>(R.id.view_previous).performClick()
        detail.findViewById<View>(R.id.view_previous).performClick()
        assertEquals("5", detail.text(R.id.tv_progress))
        assertEquals("井底之蛙", detail.word())
        assertEquals(setOf("1", "2", "5"), MMKV.defaultMMKV().decodeStringSet("cy_complete", HashSet()))

        // Pausing and resuming reloads the list. The week now counts its three viewed idioms as
        // 3/5 and stays incomplete.
        extra.pause().resume()
        await { weeks.takeIf { it.rowText(0, R.id.tv_progress) == "3/5" } }
        assertEquals("未完成", weeks.rowText(0, R.id.tv_status))
    }

    @Test
    fun aWeekWithoutIdiomsShowsTheErrorText() {
        // Week "9" has no idioms on the server, so the detail screen shows its error view and
        // leaves the word empty.
        ExtraHomeDetailFragment.startActivity(RuntimeEnvironment.getApplication(), "9")
        val detail = openStarted()
        await { detail.findViewById<View>(R.id.tv_error).takeIf { it.visibility == View.VISIBLE } }
        assertEquals("", detail.text(R.id.tv_text1))
    }

    @Test
    fun theXiehouyuTabListsThemAndTheDetailLoadsThePicture() {
        val extra = ScreenSupport.start(ExtraActivity::class.java).get()
        // cl_task switches to the xiehouyu tab, whose list holds six rows.
        extra.findViewById<View>(R.id.cl_task).performClick()
        val list = rows(extra, 6)
        assertEquals("竹篮打水——一场空", list.rowText(1, R.id.tv_title))
        list.getChildAt(1).performClick()
        val detail = openStarted(extra)
        assertEquals("竹篮打水——一场空", detail.text(R.id.tv_content))
        // The picture arrives after the text, so the test waits until the ImageView has a
        // drawable.
        await { detail.findViewById<ImageView>(R.id.iv_picture).drawable }
    }
}

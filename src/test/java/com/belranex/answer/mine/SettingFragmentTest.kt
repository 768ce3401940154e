/*
 * Exercises SettingFragment both in the ModuleActivity it is started into and as the Mine tab when
 * AppConfig.RISK_CONTROL is on, with BackendTestSupport's server behind it. Screens are opened
 * through ScreenSupport, which builds the last started intent, and all of them are destroyed in
 * tearDown. Logouts are observed through an EventBus subscriber registered before each test and
 * removed after it, so logouts holds only that test's LoginOutEvents.
 */
package com.belranex.answer.mine

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belranex.answer.home.BackendTestSupport
import com.belranex.answer.home.HomeFragment
import com.belranex.answer.main.MainActivity
import com.belranex.answer.middle.base.BaseWebViewFragment
import com.belranex.answer.middle.base.ModuleActivity
import com.belranex.answer.middle.base.ScreenSupport
import com.belranex.answer.middle.base.ScreenSupport.openStarted
import com.belranex.answer.mine.TabTestSupport.await
import com.belranex.answer.middle.view.PublicForm
import com.ddjs.qdt.R
import com.tencent.mmkv.MMKV
import common.base.app.data.config.AppConfig
import common.core.answer.event.LoginOutEvent
import lib.app.core.event.DeleteShowEvent
import lib.core.app.common.util.ActivityUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf

/** The settings in their own screen (started from Mine), as the lite version's tab, and the agreement pages. */
@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val logouts = mutableListOf<LoginOutEvent>()
    private val subscriber = object {
        // Uses EventBus's default posting thread mode, so an event posted on the main thread is
        // recorded before post returns.
        @Subscribe
        fun onLogout(event: LoginOutEvent) {
            logouts += event
        }
    }

    @Before
    fun setUp() {
        BackendTestSupport.server // the app's requests go to it from the first one on
        EventBus.getDefault().register(subscriber)
    }

    @After
    fun tearDown() {
        // Destroys the screens first, then drops the subscriber. RISK_CONTROL is reset because the
        // lite-tab test turns it on.
        ScreenSupport.closeAll()
        EventBus.getDefault().unregister(subscriber)
        AppConfig.RISK_CONTROL = false
    }

    private fun View.row(id: Int) = findViewById<PublicForm>(id)
    private fun PublicForm.right() = findViewById<TextView>(R.id.tv_form_right).text.toString()
    private fun ModuleActivity.root() = window.decorView
    /**
     * Asks the server directly; code 100 means the user is still there.
     */
    private fun userExists(userId: String) = BackendTestSupport.backend.getUserInfo(userId, "").code == 100

    /** The settings screen as Mine opens it. */
    private fun ownScreen(id: String, name: String, isGuest: Boolean): ModuleActivity {
        // The screen is started from the application context, so openStarted without an activity
        // picks up its intent.
        SettingFragment.startActivity(app, id, name, "", isGuest)
        return openStarted()
    }

    @Test
    fun itsOwnScreenShowsTheExtrasAndOpensTheAgreementPagesAndAbout() {
        // With isGuest false, the screen shows the extras in its rows plus the back and logout
        // buttons.
        val host = ownScreen("100042", "微信用户", false)
        val screen = host.root()
        assertEquals("100042", screen.row(R.id.pf_user_id).right())
        assertEquals("微信用户", screen.row(R.id.pf_nick_name).right())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_setting_back).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_setting_login_out).visibility)

        screen.row(R.id.pf_web_page_one).performClick()
        // The agreement rows start their screens from the host activity, so openStarted(host)
        // reads that activity's next intent. The URL loads after setup, hence the await.
        val agreement = openStarted(host).findViewById<WebView>(R.id.web_view)
        assertTrue(await { shadowOf(agreement).lastLoadedUrl }.endsWith("/page/yhxy"))
        screen.row(R.id.pf_web_page_two).performClick()
        val privacy = openStarted(host).findViewById<WebView>(R.id.web_view)
        assertTrue(await { shadowOf(privacy).lastLoadedUrl }.endsWith("/page/ysxy"))

        screen.row(R.id.pf_about_us).performClick()
        // About opens inside the same host as a fragment tagged with its class name.
        val about = await { host.supportFragmentManager.findFragmentByTag(AboutUsFragment::class.java.name) }
        assertTrue(about.requireView().findViewById<TextView>(R.id.tv_version).text.startsWith(app.getString(R.string.app_name)))
    }

    @Test
    fun aWebPageWithoutATypeCloses() {
        ActivityUtils.startActivity(app, BaseWebViewFragment()) {}
        // No type extra is given, so the web screen finishes itself during setup.
        assertTrue(openStarted().isFinishing)
    }

    @Test
    fun logoutWhileAGuestLogsInAFreshGuestAndClosesItsScreen() {
        val vm = BackendTestSupport.loggedInViewModel()
        val token = vm.loadToken()
        val screen = ownScreen(vm.loadUserId(), "游客", false)
        screen.findViewById<View>(R.id.tv_setting_login_out).performClick()
        await { logouts.firstOrNull() }
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        // The stored token changes once the fresh guest login that follows the logout completes.
        await { MMKV.defaultMMKV().decodeString("token", "").takeIf { it != token } }
    }

    @Test
    fun cancelAccountDeletesTheUserOnlyAfterConfirming() {
        val vm = BackendTestSupport.loggedInViewModel()
        val userId = vm.loadUserId()
        val screen = ownScreen(userId, "游客", false)

        screen.findViewById<View>(R.id.pf_cancel_account).performClick()
        // In this dialog the positive button backs out and the negative one confirms the deletion,
        // as the two halves of this test show.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // await { true } idles the looper just once, letting the dismissal run.
        await { true }
        assertFalse(dialog.isShowing)
        assertTrue(userExists(userId))
        assertTrue(logouts.isEmpty())
        assertFalse(screen.isFinishing)

        screen.findViewById<View>(R.id.pf_cancel_account).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        await { ShadowToast.getTextOfLatestToast()?.takeIf { it == "注销成功" } }
        assertFalse(userExists(userId))
        assertTrue(logouts.isNotEmpty())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aGuestsScreenHidesTheAccountRowsAndDeleteShowEventBringsCancelBack() {
        // Empty id and name, with isGuest true.
        val screen = ownScreen("", "", true).root()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_setting_login_out).visibility)
        assertEquals(View.GONE, screen.row(R.id.pf_cancel_account).visibility)
        EventBus.getDefault().post(DeleteShowEvent())
        // The cancel row is visible right after post, without running the looper.
        assertEquals(View.VISIBLE, screen.row(R.id.pf_cancel_account).visibility)
    }

    @Test
    fun theLiteVersionsTabShowsTheServersUserAndStaysAfterLogout() {
        BackendTestSupport.loggedInViewModel()
        // With RISK_CONTROL on, the Mine entry shows SettingFragment as a child of the main
        // screen's fragment.
        AppConfig.RISK_CONTROL = true
        val main = ScreenSupport.start(MainActivity::class.java).get()
        await { main.findViewById<TextView>(R.id.tv_question)?.text?.takeIf { it.isNotEmpty() } }
        main.findViewById<View>(R.id.cl_mine_parent).performClick()
        // Searches each top-level fragment's child fragment manager for a SettingFragment that is
        // visible.
        val tab = await { main.supportFragmentManager.fragments.firstNotNullOfOrNull { f ->
            f.childFragmentManager.fragments.firstOrNull { it is SettingFragment && it.isVisible } } }.requireView()
        assertEquals(View.GONE, tab.findViewById<View>(R.id.iv_setting_back).visibility)
        // The row must show the id that the login stored in MMKV once the server's user info
        // arrives.
        val userId = MMKV.defaultMMKV().decodeString("user_id", "")!!
        await { userId.takeIf { tab.row(R.id.pf_user_id).right() == it } }
        assertNotEquals(View.GONE, tab.row(R.id.pf_user_id).visibility)

        // A guest has no logout row; the click stands for a WeChat user's.
        tab.findViewById<View>(R.id.tv_setting_login_out).performClick()
        await { logouts.firstOrNull() }
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast())
        // Unlike the settings' own screen, the main activity stays open after logout and the Home
        // tab is present again.
        assertFalse(main.isFinishing)
        assertTrue(main.supportFragmentManager.fragments.any { f -> f.childFragmentManager.fragments.any { it is HomeFragment } })
    }
}

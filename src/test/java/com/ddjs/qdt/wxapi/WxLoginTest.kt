/*
 * Exercises the WeChat login path in two ways. First, RewardDispatcher.showLogin is called with no
 * WeChat app present. Second, WXEntryActivity.onResp receives a cancelled SendAuth response and
 * then an approved one. The second test starts from a logged-in guest from BackendTestSupport and
 * collects LoginSuccessEvent posts through a temporary EventBus subscriber. After the approved
 * code is exchanged, it checks MMKV and the backend's user record.
 */
package com.ddjs.qdt.wxapi

import android.app.Activity
import com.belranex.answer.home.BackendTestSupport
import com.belranex.answer.middle.base.ScreenSupport
import com.belranex.answer.mine.TabTestSupport.await
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mmkv.MMKV
import common.core.answer.event.LoginSuccessEvent
import common.core.answer.middle.util.RewardDispatcher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WxLoginTest {

    @Test
    fun theLoginPromptWithoutWeChatAsksToInstallIt() {
        // A bare Activity under Robolectric has no WeChat app beside it, so the prompt only shows
        // a toast.
        RewardDispatcher.showLogin(Robolectric.buildActivity(Activity::class.java).setup().get())
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun weChatsApprovedCodeTurnsTheGuestIntoItsWeChatUser() {
        val vm = BackendTestSupport.loggedInViewModel()
        val userId = vm.loadUserId()
        val guestToken = vm.loadToken()
        val logins = mutableListOf<LoginSuccessEvent>()
        // Collects every LoginSuccessEvent. It must be registered before onResp runs, and it is
        // unregistered in finally so it does not outlive the test.
        val subscriber = object {
            @Subscribe
            fun onLogin(event: LoginSuccessEvent) {
                logins += event
            }
        }
        EventBus.getDefault().register(subscriber)
        try {
            // Not WeChat's intent: the screen closes, waiting for nothing.
            val entry = ScreenSupport.start(WXEntryActivity::class.java).get()
            assertTrue(entry.isFinishing)

            entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
            // Gives pending work one pass before checking that a cancel posts no event.
            await { true }
            assertTrue(logins.isEmpty())

            // The code carries the guest's user id. The backend exchanges it for the same user
            // with a new token.
            entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code-$userId" })
            await { logins.firstOrNull() }
            assertEquals(userId, MMKV.defaultMMKV().decodeString("user_id", ""))
            assertNotEquals(guestToken, MMKV.defaultMMKV().decodeString("token", ""))
            @Suppress("UNCHECKED_CAST")
            val user = BackendTestSupport.backend.getUserInfo(userId, "").result as Map<String, Any>
            // After the exchange, the backend's record for the user reads guestStatus "1".
            assertEquals("1", user["guestStatus"])
        } finally {
            ScreenSupport.closeAll()
            EventBus.getDefault().unregister(subscriber)
        }
    }
}

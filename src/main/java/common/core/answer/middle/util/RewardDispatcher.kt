package common.core.answer.middle.util

import android.content.Context
import com.belranex.answer.middle.utils.WxLoginManager

/** Opens the app's dialogs and pages for rewards and sign-in. */
object RewardDispatcher {
    /** Starts the WeChat login. */
    fun showLogin(context: Context) {
        WxLoginManager.instance.login(context)
    }
}

package com.ddjs.qdt.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.belranex.answer.home.AnswerViewModel
import com.belranex.answer.middle.utils.WxLoginManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import common.core.answer.event.LoginSuccessEvent
import lib.core.app.common.util.ActivityUtils
import org.greenrobot.eventbus.EventBus

/**
 * WeChat answers the login that [WxLoginManager.login] asked for here (the SDK needs this class in the app
 * package's wxapi). An approved login's code goes to [AnswerViewModel.wxLogin], which stores the token and user
 * id the server gives; the rest of the app hears of it through [LoginSuccessEvent].
 */
class WXEntryActivity : FragmentActivity(), IWXAPIEventHandler {

    private val viewModel by lazy { ViewModelProvider(this)[AnswerViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    /** An intent that is not WeChat's leaves nothing to wait for. */
    private fun handle(intent: Intent) {
        if (!WxLoginManager.instance.getApi().handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // Denied, cancelled or not a login: nothing to exchange.
        if (resp !is SendAuth.Resp || resp.errCode != BaseResp.ErrCode.ERR_OK || resp.code.isNullOrEmpty()) {
            finish()
            return
        }
        viewModel.wxLogin(resp.code, {
            ActivityUtils.showToast(this, "登录失败")
            finish()
        }, {
            EventBus.getDefault().post(LoginSuccessEvent())
            finish()
        })
    }
}

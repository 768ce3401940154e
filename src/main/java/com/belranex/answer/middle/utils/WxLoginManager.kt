/*
 * Wraps the WeChat OpenSDK login. A shared instance lazily creates and registers one IWXAPI, which
 * getApi and login both reuse. login checks that WeChat is installed before sending an
 * authorization request.
 */
package com.belranex.answer.middle.utils

import android.content.Context
import android.util.Log
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belranex.answer.AnswerApplication
import lib.core.app.common.util.ActivityUtils

class WxLoginManager {
    private var api: IWXAPI? = null

    /**
     * 获取api
     * @return IWXAPI
     */
    fun getApi(): IWXAPI {
        // Creates the API on first use, so callers never receive null.
        if (api == null) {
            initApi()
        }
        return api!!
    }

    /**
     * 初始化微信登录api
     *
     */
    private fun initApi() {
        val wxLoginAppId = "YOUR_WX_APP_ID"
        Log.d("WxLoginManager::", "init: $wxLoginAppId")
        api = WXAPIFactory.createWXAPI(AnswerApplication.requireInstance(), wxLoginAppId, false)
        // Registers the app id right after creation, before any request is sent.
        api!!.registerApp(wxLoginAppId)
    }

    /**
     * 调起微信登录
     *
     */
    fun login(context: Context) {
        if (api == null) {
            initApi()
        }
        // When WeChat is missing, a toast is shown and no request is sent.
        if (!api!!.isWXAppInstalled) {
            ActivityUtils.showToast(context, "请先安装微信")
            return
        }
        val req: SendAuth.Req = SendAuth.Req()
        // This scope asks the user to authorize access to profile information.
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        // The boolean only says whether the request was handed to WeChat. The authorization result
        // does not come back through this method.
        val result = api!!.sendReq(req)
        Log.d("WxLoginManager::", "login: result: $result")
    }

    companion object {
        /**
         * 获取实例
         */
        val instance by lazy {
            WxLoginManager()
        }
    }
}

/*
 * Fetches a server switch of the given type and copies its fields into the global AppConfig flags,
 * logging in first when the stored hasWxLogin flag is false. The result reaches the caller only
 * through callback, which is launched on the main dispatcher after the request: true when the
 * response value is "0", false for any other value or for no response.
 */
package com.belranex.answer.home

import android.util.Log
import androidx.lifecycle.viewModelScope
import common.base.app.data.config.AppConfig
import app.main.module.common.util.AppInfo
import com.belranex.answer.main.SplashFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun AnswerViewModel.getSwitch(
    type: String,
    callback: (Boolean) -> Unit
) {
    Log.d("AnswerViewModel::", "getSwitch: 开始登录")
    // Thread.sleep blocks the calling thread for 500 ms instead of suspending the coroutine.
    Thread.sleep(500)
    if (SplashFragment.deviceId.isNullOrEmpty()) {
        SplashFragment.deviceId = AppInfo.getDeviceId()
    }
    // hasWxLogin defaults to false, so the login runs when no value is stored.
    val hasLogin = mmkv.decodeBool("hasWxLogin", false)
    Log.d("AnswerViewModel::", "getSwitch: hasWxLogin $hasLogin")
    if (!hasLogin) {
        val loginResponse = remoteRepository.wxLogin(
            "",
            SplashFragment.deviceId,
            SplashFragment.alternateId,
            SplashFragment.phoneNumber,
            SplashFragment.imei,
            SplashFragment.androidId,
            SplashFragment.macAddress,
            SplashFragment.oaid
        )
        Log.d("AnswerViewModel::", "getSwitch: 登录成功${loginResponse?.result}")
        // If login returned no result, empty strings are saved for the token and user id, and the
        // switch request still runs.
        saveToken(
            loginResponse?.result?.token ?: "",
            true
        )
        saveUserId(
            loginResponse?.result?.userId ?: "",
            true
        )
    }
    Log.d("AnswerViewModel::", "getSwitch: 开始请求开关接口")
    val response = remoteRepository.getSwitch(type)
    Log.d("AnswerViewModel::", "getSwitch: 开关接口请求成功 $response")
    response?.also {
        viewModelScope.launch(Dispatchers.Main) {
            Log.d("AnswerViewModel::", "getSwitch: $it")
            // A missing countdown falls back to 180.
            AppConfig.INTERSTITIAL_TIME =
                (it.countDownSecond ?: 180)
            AppConfig.FORCE_LOGIN = (it.forceLogin ?: "") == "1"
            AppConfig.PICK_MONEY = (it.pickMoney ?: "") == "1"
            AppConfig.RED_FORCE_SEE_AD = (it.redForceSeeAd ?: "") == "1"
            AppConfig.ANSWER_COUNT_DOWN = (it.answerCountDown ?: "") == "1"
            // From here the ad and show flags become true on "0" or a missing field, unlike the
            // flags above, which need "1". RISK_CONTROL also needs "1", so a missing field leaves
            // it false.
            AppConfig.OPEN_SCREEN_AD = (it.openScreenAd ?: "0") == "0"
            AppConfig.VIDEO_AD = (it.videoAd ?: "0") == "0"
            AppConfig.INSERT_SCREEN_AD = (it.insertScreenAd ?: "0") == "0"
            AppConfig.RISK_CONTROL = (it.riskControl ?: "0") == "1"
            AppConfig.SHOW_RED_LUCK = (it.showRedLuck ?: "0") == "0"
            AppConfig.SHOW_TODAY_PICK = (it.showTodayPick ?: "0") == "0"
            AppConfig.SHOW_TOMORROW_PICK = (it.showTomorrowPick ?: "0") == "0"
            Log.d(
                "AnswerViewModel::",
                "INTERSTITIAL_TIME: ${AppConfig.INTERSTITIAL_TIME}, FORCE_LOGIN: ${AppConfig.FORCE_LOGIN}, PICK_MONEY: ${AppConfig.PICK_MONEY}, RED_FORCE_SEE_AD: ${AppConfig.RED_FORCE_SEE_AD}, ANSWER_COUNT_DOWN: ${AppConfig.ANSWER_COUNT_DOWN}, "
            )
            Log.d(
                "AnswerViewModel::",
                "OPEN_SCREEN_AD: ${AppConfig.OPEN_SCREEN_AD}, VIDEO_AD: ${AppConfig.VIDEO_AD}, INSERT_SCREEN_AD: ${AppConfig.INSERT_SCREEN_AD}"
            )
            Log.d(
                "AnswerViewModel::",
                "SHOW_RED_LUCK: ${AppConfig.SHOW_RED_LUCK}, SHOW_TODAY_PICK: ${AppConfig.SHOW_TODAY_PICK}, SHOW_TOMORROW_PICK: ${AppConfig.SHOW_TOMORROW_PICK}, SHOW_DOUBLE_SPLASH: ${AppConfig.SHOW_DOUBLE_SPLASH}"
            )
            callback(it.value == "0")
        }
        return
    } ?: run {
        // With no response, AppConfig keeps its previous values and the callback gets false.
        viewModelScope.launch(Dispatchers.Main) {
            callback(false)
        }
    }
}

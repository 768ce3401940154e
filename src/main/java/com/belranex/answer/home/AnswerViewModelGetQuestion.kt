package com.belranex.answer.home

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.belranex.answer.main.SplashFragment
import com.belranex.answer.model.QuestionBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// AnswerViewModel 中的 suspend extension function，用于后台登录并获取题目
suspend fun AnswerViewModel.getQuestion(
    onError: () -> Unit,
    onSuccess: (QuestionBean) -> Unit
) {
    if (loadToken().isEmpty()) {
        Log.d("AnswerViewModel::", "getQuestion: token 为空，说明是第一次，需要登录")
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
        // With no login result, onError runs on the main dispatcher and this call returns.
        val model = loginResponse?.result ?: let {
            viewModelScope.launch(Dispatchers.Main) {
                onError()
            }
            return
        }
        Log.d("AnswerViewModel::", "getQuestion: 登录成功!")
        saveToken(model.token ?: "", postValue = true)
        saveUserId(model.userId ?: "", postValue = true)
    }
    // Waits 550 ms before the request. The token and user id are stored above before it, and
    // the request reads the stored id.
    delay(550)
    val response = remoteRepository.getQuestion(loadUserId())
    val question = response?.result
    val user = remoteRepository.getUserInfo(loadUserId())
    user?.let {
        userInfo.postValue(it)
        // Written only with user info; the stored balance stays when it fails.
        mmkv.encode("current_money", it.currentMoney)
    }
    userInfoCallbackOne()
    // Both callbacks run on the main dispatcher. A null question goes to onError.
    viewModelScope.launch(Dispatchers.Main) {
        if (question == null) {
            onError()
        } else {
            onSuccess(question)
        }
    }
}

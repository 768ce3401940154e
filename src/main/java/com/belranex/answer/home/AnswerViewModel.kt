package com.belranex.answer.home

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.gallatix.keeplive.ad.log
import com.belranex.answer.main.SplashFragment
import com.belranex.answer.model.WxLoginBean
import com.belranex.answer.net.BaseResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AnswerViewModel(application: AnswerApplication) : AnswerAppBaseViewModel(application) {
    /**
     * Runs the request on the IO dispatcher and calls both callbacks on Main. If the ViewModel is
     * cleared first, neither callback runs.
     */
    fun wxLogin(code: String, onError: () -> Unit, onSuccess: (WxLoginBean?) -> Unit) {
        //根据wxCode 和设备信息换取新的token
        viewModelScope.launch(Dispatchers.IO) {
            // The login flag is stored before the request and kept even if it fails. An empty code
            // skips the flag but still sends the request.
            if (code.isNotEmpty()) {
                spUtils.put("hasWxLogin", true)
            }
            val result = repository.wxLogin(
                code,
                SplashFragment.deviceId,
                SplashFragment.alternateId,
                SplashFragment.phoneNumber,
                SplashFragment.imei,
                SplashFragment.androidId,
                SplashFragment.macAddress,
                SplashFragment.oaid
            )
            // A null response or null result both end in onError.
            val wxLoginBean = result?.result as WxLoginBean?
            viewModelScope.launch(Dispatchers.Main) {
                if (wxLoginBean == null) {
                    //接口返回为空
                    onError.invoke()
                } else {
                    //更新token 和userId
                    saveToken(wxLoginBean.token ?: "")
                    saveUserId(wxLoginBean.userId ?: "")
                    //请求成功
                    onSuccess.invoke(wxLoginBean)
                }
            }
        }

    }
    fun seeAdRedOrTask(no: String, type: String,onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.seeAdRedOrTask(no, type)
            Log.d("AnswerViewModel::", "seeAdRedOrTask: $result")
            //接口返回为空或失败
            if (result == null || result.code != 100) {
                viewModelScope.launch(Dispatchers.Main) {
                    onError.invoke()
                }
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    onSuccess.invoke()
                }
            }
        }
    }

    fun uploadSingleFile(path: List<Any>, onSuccess: ((BaseResponse?)->Unit)? = null, onError: ((String?)->Unit)? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.uploadSingleFile(path)
            // The URL is only logged. onSuccess gets the whole response.
            val url = result?.result as String?
            log("uploadSingleFile: $url", tag = "AnswerViewModel::")
            //接口返回为空或失败
            if (result == null || result.code != 100) {
                viewModelScope.launch(Dispatchers.Main) {
                    // The message is null when no response came back.
                    onError?.invoke(result?.msg)
                }
            } else {
                viewModelScope.launch(Dispatchers.Main) {
                    onSuccess?.invoke(result)
                }
            }
        }
    }
}

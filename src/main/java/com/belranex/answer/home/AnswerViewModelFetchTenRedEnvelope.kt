/*
 * Fetches the ten red-envelope wait times from the remote repository and publishes them, in order
 * one through ten, to redEnvelopeWaitTimes on the main thread.
 */
package com.belranex.answer.home

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.belranex.answer.model.TenRedBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 获取十个红包的等待时间
 */
internal suspend fun AnswerViewModel.fetchTenRedEnvelope() {
    // A null userId is sent as an empty string.
    val result: TenRedBean? = remoteRepository.getTenRedEnvelope(userId.value ?: "")
    if (result == null) {
        // A null result leaves redEnvelopeWaitTimes unchanged.
        viewModelScope.launch(Dispatchers.Main) { }
        return
    }

    viewModelScope.launch(Dispatchers.Main) {
        val data = arrayListOf(
            result.oneWaitTime,
            result.twoWaitTime,
            result.threeWaitTime,
            result.fourWaitTime,
            result.fiveWaitTime,
            result.sixWaitTime,
            result.sevenWaitTime,
            result.eightWaitTime,
            result.nineWaitTime,
            result.tenWaitTime
        )

        Log.d("AnswerViewModel::", "getTenRedEnvelope: size: ${data.size}")
        // Setting value directly needs the main thread, so this runs inside the Dispatchers.Main
        // launch.
        redEnvelopeWaitTimes.value = data
    }
}

/*
 * Reports an ad view by type, sending no user id, then calls onSuccess or onError on the main
 * thread.
 */
package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 上报观看广告，返回码为 100 视为成功。
 */
internal suspend fun AnswerViewModel.seeAd(
    type: String,
    onSuccess: () -> Unit,
    onError: () -> Unit
) {
    val result = remoteRepository.seeAd(type)
    // A null response or any code other than 100, such as 200, goes to onError.
    if (result?.code == 100) {
        viewModelScope.launch(Dispatchers.Main) { onSuccess() }
    } else {
        viewModelScope.launch(Dispatchers.Main) { onError() }
    }
}

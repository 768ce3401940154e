/*
 * Requests today's draw of the given type; on the main thread, a null result triggers onError and
 * any other result is passed to onSuccess.
 */
package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import com.belranex.answer.model.TodayDrawBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 按类型打开今日抽奖，并在主线程回调。
 */
internal suspend fun AnswerViewModel.openTodayDraw(
    type: String,
    onError: () -> Unit,
    onSuccess: (TodayDrawBean) -> Unit
) {
    // A missing user id is replaced by an empty string.
    val result = remoteRepository.openTodayDraw(userId.value ?: "", type)
    if (result == null) {
        viewModelScope.launch(Dispatchers.Main) { onError() }
    } else {
        viewModelScope.launch(Dispatchers.Main) { onSuccess(result) }
    }
}

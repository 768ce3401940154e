/*
 * Requests a luck-draw result in the calling coroutine, then on the main thread calls onError when
 * the result is null, otherwise onSuccess with it.
 */
package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import com.belranex.answer.model.LuckDrawBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 请求抽奖结果，并在主线程回调。
 */
internal suspend fun AnswerViewModel.openLuckDraw(
    onError: () -> Unit,
    onSuccess: (LuckDrawBean) -> Unit
) {
    // A missing user id falls back to an empty string.
    val result = remoteRepository.openLuckDraw(userId.value ?: "")
    if (result == null) {
        // The callback runs in a separately launched coroutine, so it may run after this function
        // has returned.
        viewModelScope.launch(Dispatchers.Main) { onError() }
    } else {
        viewModelScope.launch(Dispatchers.Main) { onSuccess(result) }
    }
}

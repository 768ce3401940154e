/*
 * Opens the red envelope at a position and, on the main thread, calls onError when either the
 * response or its inner result is null, otherwise onSuccess.
 */
package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import com.belranex.answer.model.OpenRedBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 按位置打开红包，成功后刷新用户信息。
 */
internal suspend fun AnswerViewModel.openRedEnvelope(
    position: String,
    onError: () -> Unit,
    onSuccess: (OpenRedBean) -> Unit
) {
    val result = remoteRepository.openRedEnvelope(userId.value ?: "", position)
    val bean = result?.result
    viewModelScope.launch(Dispatchers.Main) {
        if (bean == null) {
            onError()
        } else {
            onSuccess(bean)
            // User info is refreshed only on success, after the callback has run.
            fetchUserInfo()
        }
    }
}

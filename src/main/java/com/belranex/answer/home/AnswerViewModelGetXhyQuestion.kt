/*
 * Requests questions and reports on the main thread: onSuccess gets a non-empty xhyList when code
 * is 100, otherwise onError gets the response message, or null when there was no response.
 */
package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import com.belranex.answer.extra.ExtraMiddleBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 获取题目，并在主线程回调成功或失败
 */
internal suspend fun AnswerViewModel.fetchXhyQuestion(
    onSuccess: ((List<ExtraMiddleBean>) -> Unit)?,
    onError: ((String?) -> Unit)?
) {
    val result = remoteRepository.getXhyQuestion()

    val dataList = result?.content?.xhyList
    if (result == null || result.code != 100 || dataList.isNullOrEmpty()) {
        viewModelScope.launch(Dispatchers.Main) { onError?.invoke(result?.message) }
        return
    }

    viewModelScope.launch(Dispatchers.Main) { onSuccess?.invoke(dataList) }
}

package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 获取题目，并在主线程回调成功或失败
 */
internal suspend fun AnswerViewModel.fetchXhyQuestion(
    onSuccess: ((List<XhyObject>) -> Unit)?,
    onError: ((String?) -> Unit)?
) {
    val result = mRemoteRepository.getXhyQuestion()

    val dataList = result?.content?.list
    // Only code 100 with a non-empty list succeeds. Otherwise onError gets the result's message,
    // or null when there is no result.
    if (result == null || result.code != 100 || dataList.isNullOrEmpty()) {
        viewModelScope.launch(Dispatchers.Main) { onError?.invoke(result?.message) }
        return
    }

    viewModelScope.launch(Dispatchers.Main) { onSuccess?.invoke(dataList) }
}

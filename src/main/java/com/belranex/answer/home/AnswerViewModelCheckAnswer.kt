/*
 * Submits a selection for an id under the current user, then calls onSuccess with the returned
 * result or onError on the main thread.
 */
package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import com.belranex.answer.model.SelectionBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun checkAnswer(
    viewModel: AnswerViewModel,
    selection: String,
    id: String,
    onError: () -> Unit,
    onSuccess: (SelectionBean) -> Unit
) {
    // A missing user id is sent as an empty string.
    val checkSelection = viewModel.remoteRepository.checkSelection(viewModel.userId.value ?: "", selection, id)
    val beans = checkSelection?.result
    viewModel.viewModelScope.launch(Dispatchers.Main) {
        beans?.let {
            onSuccess(it)
        } ?: run {
            onError()
        }
    }
}

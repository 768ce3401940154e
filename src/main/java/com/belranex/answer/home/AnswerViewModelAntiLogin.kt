/*
 * Sends blackBox to the remote antiLogin call, then reports a Boolean to the callback on the main
 * thread.
 */
package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun antiLogin(viewModel: AnswerViewModel, blackBox: String, callback: (Boolean) -> Unit) {
    val antiLogin = viewModel.remoteRepository.antiLogin(blackBox)
    viewModel.viewModelScope.launch(Dispatchers.Main) {
        // A null response counts as false.
        callback(antiLogin?.result == "yes")
    }
}

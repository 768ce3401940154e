/*
 * Sends blackBox to the remote firstPay call and reports success, or failure with the server
 * message, on the main thread.
 */
package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun firstPay(
    viewModel: AnswerViewModel,
    blackBox: String,
    callback: (Boolean, String?) -> Unit
) {
    val firstPay = viewModel.remoteRepository.firstPay(blackBox)
    viewModel.viewModelScope.launch(Dispatchers.Main) {
        if (firstPay?.code == 100) {
            callback(true, "")
        } else {
            // The message is null when no response came back.
            callback(false, firstPay?.msg)
        }
    }
}

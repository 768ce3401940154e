/*
 * Calls the remote deleteSelf request, logs the raw response, and reports the outcome on the main
 * thread.
 */
package com.belranex.answer.home

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun deleteSelf(viewModel: AnswerViewModel, onSuccess: () -> Unit, onError: () -> Unit) {
    val deleteSelf = viewModel.remoteRepository.deleteSelf()
    Log.d("AnswerViewModel::", "deleteSelf: $deleteSelf")
    viewModel.viewModelScope.launch(Dispatchers.Main) {
        // Success needs code 100; a null response or any other code calls onError.
        if (deleteSelf?.code == 100) {
            onSuccess()
        } else {
            onError()
        }
    }
}

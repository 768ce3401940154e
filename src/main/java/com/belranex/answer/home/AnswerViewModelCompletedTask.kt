/*
 * Marks a task done remotely, refreshes the user info and stored balance, then reports success or
 * failure on the main thread.
 */
package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun completedTask(
    viewModel: AnswerViewModel,
    taskNo: String,
    onSuccess: () -> Unit,
    onError: () -> Unit
) {
    val completedTask = viewModel.remoteRepository.completedTask(taskNo)
    // Runs even when the task call failed, so the balance can update before onError.
    val userInfo = viewModel.remoteRepository.getUserInfo(viewModel.userId.value ?: "")
    if (userInfo != null) {
        viewModel.userInfo.postValue(userInfo)
        // The stored balance stays as it was when no user info came back
        viewModel.mmkv.encode("current_money", userInfo.currentMoney)
    }
    viewModel.viewModelScope.launch(Dispatchers.Main) {
        // Only code 100 counts as success.
        if (completedTask?.code == 100) {
            onSuccess()
        } else {
            onError()
        }
    }
}

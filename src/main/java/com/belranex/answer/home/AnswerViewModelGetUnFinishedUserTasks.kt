/*
 * Loads the user's unfinished tasks and posts to unFinishedCount how many have totalCorrect at
 * least equal to taskCount, then sets userTasks on the main thread.
 */
package com.belranex.answer.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 获取未完成的用户任务，并统计其中已达到题数的任务数
 */
internal suspend fun AnswerViewModel.fetchUnFinishedUserTasks() {
    val result = remoteRepository.getUnFinishedUserTasks()
    if (result?.userTaskList == null || result.userTaskList.isNullOrEmpty()) {
        // A null or empty list publishes an empty list and a count of 0.
        unFinishedCount.postValue(0)
        viewModelScope.launch(Dispatchers.Main) { userTasks.value = ArrayList() }
        return
    }

    var isFinishedNum = 0
    result.userTaskList.forEach {
        // A task counts when totalCorrect reaches taskCount: 5 correct of 5 counts, 4 of 5 does
        // not.
        if (it.totalCorrect >= it.taskCount) isFinishedNum++
    }
    unFinishedCount.postValue(isFinishedNum)
    viewModelScope.launch(Dispatchers.Main) { userTasks.value = result.userTaskList }
}

/*
 * Forwards a pause log call to the remote repository.
 */
package com.belranex.answer.home

internal suspend fun AnswerViewModel.fetchPauseLog() {
    remoteRepository.onPauseLog("")
}

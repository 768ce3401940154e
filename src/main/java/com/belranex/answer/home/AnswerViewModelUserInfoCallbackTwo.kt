package com.belranex.answer.home

/**
 * 空回调
 */
private suspend fun AnswerViewModel.userInfoCallbackTwo() {
}

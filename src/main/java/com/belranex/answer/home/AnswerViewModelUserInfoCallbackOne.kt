package com.belranex.answer.home

/**
 * 空回调
 */

internal suspend fun AnswerViewModel.userInfoCallbackOne() {
}

/*
 * Calls onError first, then logs a login-failure message under the AnswerViewModel tag.
 */
package com.belranex.answer.home

import android.util.Log

internal fun notifyQuestionLoginFailed(onError: () -> Unit) {
  onError.invoke()
  Log.d("AnswerViewModel::", "getQuestion: 登录失败！")
}

/*
 * Forwards the reply's message, or null for a null reply, to onError if one is set.
 */
package com.belranex.answer.home

import com.belranex.answer.extra.ExtraHomeResponse

internal fun notifyCyQuestionError(data: ExtraHomeResponse?, onError: ((message: String?) -> Unit)?) {
  onError?.invoke(data?.message)
}

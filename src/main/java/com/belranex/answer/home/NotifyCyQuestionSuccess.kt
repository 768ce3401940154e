/*
 * Passes the reply's content to onSuccess; the content can be null even though the reply itself is
 * non-null.
 */
package com.belranex.answer.home

import com.belranex.answer.extra.ExtraHomeContentBean
import com.belranex.answer.extra.ExtraHomeResponse

internal fun notifyCyQuestionSuccess(data: ExtraHomeResponse, onSuccess: ((content: ExtraHomeContentBean?) -> Unit)?) {
  onSuccess?.invoke(data.content)
}

/*
 * Hands the reply's content, which may be null, to onSuccess when a callback is given.
 */
package com.belranex.answer.home

import com.belranex.answer.model.ApkXyBean
import com.belranex.answer.model.ApkXyResponse

internal fun notifyApkXySuccess(data: ApkXyResponse, onSuccess: ((ApkXyBean?) -> Unit)?) {
  onSuccess?.invoke(data.content)
}

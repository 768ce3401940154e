/*
 * Passes the reply's message to onError, or null when the reply itself is null.
 */
package com.belranex.answer.home

import com.belranex.answer.model.ApkXyResponse

internal fun notifyApkXyError(data: ApkXyResponse?, onError: ((String?) -> Unit)?) {
  onError?.invoke(data?.message)
}

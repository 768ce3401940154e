package com.belranex.answer.home

/**
 * fetchBulletScreens calls this only with a non-empty list, on the main thread.
 */
internal fun notifyBulletScreens(data: List<BulletScreen>, onSuccess: (List<BulletScreen>) -> Unit) {
  onSuccess.invoke(data)
}

/*
 * Delivers the bullet screen list unchanged to the required onSuccess callback.
 */
package com.belranex.answer.home

import com.belranex.answer.model.BulletScreenBean

internal fun notifyBulletScreens(data: List<BulletScreenBean>, onSuccess: (List<BulletScreenBean>) -> Unit) {
  onSuccess.invoke(data)
}

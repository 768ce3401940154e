/*
 * Sends debug logs to Log2.debug with the tag first; the String extension logs its receiver.
 */
@file:JvmName("LogExtensionKt")

package com.gallatix.keeplive.ad

import app.core.common.Log2

fun log(msg: String, tag: String) {
    Log2.debug(tag, msg)
}

@JvmName("logWithTag")
fun String.log(tag: String) = log(this, tag)

@file:JvmName("LogExtensionKt")

package com.gallatix.keeplive.ad

import android.util.Log

fun log(msg: String, tag: String) {
    Log.d(tag, msg)
}

@JvmName("logWithTag")
fun String.log(tag: String) = log(this, tag)

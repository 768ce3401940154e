package com.belranex.answer.model

/** result "yes" lets the device log in. */
data class AntiLoginBean(
    val result: String? = null
)

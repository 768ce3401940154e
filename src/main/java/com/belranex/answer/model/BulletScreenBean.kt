package com.belranex.answer.model

/** One danmu line. */
data class BulletScreenBean(
    val nikeName: String? = null,
    val content: String? = null
)

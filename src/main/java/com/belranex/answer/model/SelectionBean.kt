package com.belranex.answer.model

/** The verdict on an answer. forceAd "1" forces a video, "2" preloads one. */
data class SelectionBean(
    val result: Boolean = false,
    val money: Double = 0.0,
    val forceAd: String? = null
)

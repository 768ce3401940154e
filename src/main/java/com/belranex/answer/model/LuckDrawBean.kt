package com.belranex.answer.model

/** type "0" means the draw won nothing. */
data class LuckDrawBean(
    val type: String = "",
    val money: Double = 0.0
)

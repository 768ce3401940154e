package com.belranex.answer.model

data class OpenRedBean(
    val redEnveNo: String? = null,
    val money: Double = 0.0
)

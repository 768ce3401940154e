package com.belranex.answer.model

data class TodayDrawBean(
    val money: Double = 0.0
)

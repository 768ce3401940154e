package com.belranex.answer.model

data class WxLoginBean(
    val token: String = "",
    val userId: String = ""
)

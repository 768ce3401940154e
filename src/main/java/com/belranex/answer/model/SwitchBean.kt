package com.belranex.answer.model

/** Start-up switches; each flag is a "0"/"1" string. */
data class SwitchBean(
    val value: String? = null,
    val countDownSecond: Int? = null,
    val forceLogin: String? = null,
    val pickMoney: String? = null,
    val redForceSeeAd: String? = null,
    val answerCountDown: String? = null,
    val openScreenAd: String? = null,
    val videoAd: String? = null,
    val insertScreenAd: String? = null,
    val riskControl: String? = null,
    val showRedLuck: String? = null,
    val showTodayPick: String? = null,
    val showTomorrowPick: String? = null
)

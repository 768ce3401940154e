package com.belranex.answer.model

/** One quiz question; questionLevel and correctCount arrive as numeric strings. */
data class QuestionBean(
    val questionId: String = "",
    val questionDesc: String? = null,
    val items: List<String> = emptyList(),
    val questionLevel: String? = null,
    val correctCount: String? = null,
    val musicUrl: String? = null,
    val questionNum: Int = 0
)

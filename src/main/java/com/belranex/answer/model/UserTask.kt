package com.belranex.answer.model

/** A task: answer taskCount questions for taskMoney. complete "0" means done. */
data class UserTask(
    val taskNo: String = "",
    val taskCount: Int = 0,
    val totalCorrect: Int = 0,
    val taskMoney: Double = 0.0,
    val complete: String? = null
)

package com.belranex.answer.model

data class UnFinishedBean(
    val userTaskList: ArrayList<UserTask>? = null
)

package com.belranex.answer.task

/**
 * The row kinds of the task list; the ordinal is the RecyclerView view type.
 */
enum class TaskGroupType {
    COMMON,
    DIVIDE_MONEY,
    NEXT_LEVEL,
    FOOTER
}

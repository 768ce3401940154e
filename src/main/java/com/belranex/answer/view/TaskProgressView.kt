package com.belranex.answer.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

/**
 * The progress bar of a task row: a [ProgressView] in the task colours.
 */
class TaskProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressView(context, attrs) {
    override val trackColor = Color.parseColor("#EEEEEE")
    override val fillColor = Color.parseColor("#FF5A3C")
}

package com.belranex.answer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The danmu line at the top of the home tab: scrolls its messages from right to left while started.
 */
class MarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        isHorizontalFadingEdgeEnabled = true
    }

    var isScrolling = false
        private set

    fun setMessages(messages: List<String>) {
        text = messages.joinToString("        ")
    }

    fun startScroll() {
        isScrolling = true
        isSelected = true
    }

    fun stopScroll() {
        isScrolling = false
        isSelected = false
    }

    override fun isFocused(): Boolean = isScrolling
}

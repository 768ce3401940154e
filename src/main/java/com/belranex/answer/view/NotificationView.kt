package com.belranex.answer.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.ddjs.qdt.R

/**
 * The in-app banner at the top of the main screen ("reward arrived"): slides in, stays a moment and hides.
 */
class NotificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private val hideRunnable = Runnable { show(false) }

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#333333"))
        setBackgroundResource(R.drawable.shape_tips_bg)
        setPadding(24, 24, 24, 24)
        if (text.isNullOrEmpty()) setText(R.string.main_notification_text)
    }

    fun play() = show(true)

    /** true slides the banner in and hides it again after [SHOW_MS]; false hides it at once. */
    fun show(visible: Boolean) {
        if (visible) {
            visibility = View.VISIBLE
            translationY = -height.toFloat()
            animate().translationY(0f).setDuration(250).start()
            removeCallbacks(hideRunnable)
            postDelayed(hideRunnable, SHOW_MS)
        } else {
            removeCallbacks(hideRunnable)
            visibility = View.GONE
        }
    }

    companion object {
        const val SHOW_MS = 3000L
    }
}

/*
 * Two independent helpers: isFastClick stamps per-view click times in a weak map, and
 * addTouchEffect installs a touch listener that changes the view's alpha.
 */
package app.common.util

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import java.util.WeakHashMap

/**
 * Guards against double taps and gives tappable views a press effect.
 */
object ClickGuard {
    private const val MIN_INTERVAL_MS = 500L
    private const val PRESSED_ALPHA = 0.6f
    /**
     * Weak keys let discarded views be garbage-collected; the map is not synchronized.
     */
    private val lastClicks = WeakHashMap<View, Long>()

    /** True when the same view was clicked less than 500 ms ago; the click should then be ignored. */
    @JvmStatic
    fun isFastClick(view: View): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[view]
        // With clicks at 1000 and 1300 ms, the second returns true without updating the stamp, so
        // a click at 1600 is 600 ms after 1000 and passes.
        if (last != null && now - last < MIN_INTERVAL_MS) return true
        lastClicks[view] = now
        return false
    }

    /** Dims the view while it is pressed; the click itself still reaches its listener. */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic
    fun addTouchEffect(view: View?) {
        view?.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> v.alpha = PRESSED_ALPHA
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            false
        }
    }
}

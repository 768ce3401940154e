/*
 * Every action works on the one view given to of, with or animate, which are interchangeable, and
 * returns early when that view is null. The companion's running map holds at most one looping
 * pulse per view and is shared by all helpers for that view. So start, stop, show and hide cancel
 * the pulse whichever helper started it. The chain calls that only return this change nothing; the
 * last call in a chain does the work.
 */
package common.ui.anim

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import common.core.anim.config.AnimDelay
import common.core.anim.state.AnimState
import java.util.WeakHashMap

/**
 * Small view animations: a press effect bound to a touch target ([press]/[defaultStyle] then [bindTo]), a looping
 * attention pulse ([anim] then [start]/[stop]/[hide]; [build] then [play]), animated visibility ([show]/[hide]) and
 * moves between [AnimState]s ([builder] then [from]/[to]).
 */
class ViewAnimHelper private constructor(private val view: View?) {

    companion object {
        private const val PRESSED_SCALE = 0.9f
        private val running = WeakHashMap<View, Animator>()

        @JvmStatic
        fun of(view: View?) = ViewAnimHelper(view)

        @JvmStatic
        fun with(view: View?) = ViewAnimHelper(view)

        @JvmStatic
        fun animate(view: View?) = ViewAnimHelper(view)
    }

    fun press() = this

    fun defaultStyle() = this

    fun anim() = this

    fun build() = this

    fun builder() = this

    /** Scales this helper's view down while [target] is pressed. */
    @SuppressLint("ClickableViewAccessibility")
    fun bindTo(target: View?) {
        val animated = view ?: return
        target?.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> animated.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start()
                // CANCEL is treated like UP, so the view returns to full size when the gesture is
                // taken away or aborted.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> animated.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
            // Not consuming the event leaves the target's own click and press handling in place.
            false
        }
    }

    fun applyTo(target: View?) = bindTo(target)

    /** Shows the view and pulses it until [stop] or [hide]. */
    fun start() {
        val v = view ?: return
        // Cancelling first means repeated start calls never run two pulses on the same view.
        cancel(v)
        v.visibility = View.VISIBLE
        // Each 800 ms cycle scales from 1 up to 1.08 and back, repeating until cancel() ends it.
        val pulse = ObjectAnimator.ofPropertyValuesHolder(
            v, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f, 1f)
        ).setDuration(800)
        pulse.repeatCount = ValueAnimator.INFINITE
        running[v] = pulse
        pulse.start()
    }

    fun play() = start()

    /** Ends the pulse; the view stays visible at its normal size. */
    fun stop() {
        val v = view ?: return
        cancel(v)
        v.scaleX = 1f
        v.scaleY = 1f
    }

    fun show() {
        val v = view ?: return
        cancel(v)
        // A view already visible at full alpha is left alone. Otherwise, for example with a GONE
        // view, it becomes visible at alpha 0 and fades to 1 over 200 ms.
        if (v.visibility == View.VISIBLE && v.alpha == 1f) return
        v.alpha = 0f
        v.visibility = View.VISIBLE
        v.animate().alpha(1f).setDuration(200).start()
    }

    fun hide() {
        val v = view ?: return
        cancel(v)
        // Also stops any fade or press scale running through animate() before the view is gone.
        v.animate().cancel()
        v.visibility = View.GONE
    }

    /** Places the view at [state] at once. */
    fun from(state: AnimState): ViewAnimHelper {
        val v = view ?: return this
        state.values.forEach { (property, value) -> property.set(v, value) }
        return this
    }

    /** Animates the view to [state] after the delay in [config]. */
    fun to(state: AnimState, config: AnimDelay): ViewAnimHelper {
        val v = view ?: return this
        // One animator per property/value pair, found by the property's name; they start together
        // after config's delay and share its duration.
        val moves = state.values.map { (property, value) -> ObjectAnimator.ofFloat(v, property.propertyName, value) }
        AnimatorSet().apply {
            playTogether(moves)
            startDelay = config.delay
            duration = config.duration
            start()
        }
        return this
    }

    private fun cancel(v: View) {
        running.remove(v)?.cancel()
    }
}

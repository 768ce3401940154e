/*
 * Draws a rounded track across the whole view, then the same rounded shape cut to width times
 * ratio in the fill colour. Subclasses change only the two colours. Setting ratio clamps the value
 * and invalidates the view, so the next onDraw shows the new fill.
 */
package com.belranex.answer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal bar filled to [ratio] (0..1). NaN and values outside 0..1 are clamped, because callers divide by
 * totals that can be 0.
 */
open class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    protected open val trackColor = Color.parseColor("#FFE0B2")
    protected open val fillColor = Color.parseColor("#FF8A00")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    /**
     * The JVM name keeps the generated setter from clashing with the explicit setRatio(Float)
     * below, which would otherwise have the same signature.
     */
    var ratio: Float = 0f
        @JvmName("assignRatio") set(value) {
            // For example, 1.5 becomes 1, -0.2 becomes 0, and 0f / 0f, which is NaN, becomes 0.
            field = if (value.isNaN()) 0f else value.coerceIn(0f, 1f)
            invalidate()
        }

    fun setRatio(ratio: Float) {
        this.ratio = ratio
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = trackColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        rect.right = width * ratio
        paint.color = fillColor
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}

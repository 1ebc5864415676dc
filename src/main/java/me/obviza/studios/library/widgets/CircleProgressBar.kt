/*
 * Draws a single stroked arc whose sweep follows progress. Setting progress, the stroke width or
 * the colour redraws the view.
 */
package me.obviza.studios.library.widgets

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise from the top with its progress, 0 to 100.
 */
class CircleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }
    private val bounds = RectF()

    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    fun setStrokeWidth(width: Float) {
        paint.strokeWidth = width
        invalidate()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setProgressWithAnimation(progress: Float, duration: Long) {
        // The animator finds the property through the setter named for "progress", which calls
        // invalidate on each frame. Only an end value is given, so the animation starts from the
        // current progress.
        ObjectAnimator.ofFloat(this, "progress", progress).setDuration(duration).start()
    }

    override fun onDraw(canvas: Canvas) {
        // Insetting by half the stroke keeps the ring's outer edge inside the view rather than
        // clipped.
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        // The arc starts at -90 degrees, the top. A progress of 25 gives a sweep of 360 * 25 / 100
        // = 90 degrees, a quarter ring.
        canvas.drawArc(bounds, -90f, 360f * progress / 100, false, paint)
    }
}

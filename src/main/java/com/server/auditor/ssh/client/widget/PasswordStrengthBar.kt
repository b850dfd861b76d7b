/*
 * A custom view: setStrength stores a clamped score and requests a redraw, and onDraw paints four
 * rectangles across the full width from that score.
 */
package com.server.auditor.ssh.client.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.nulabinc.zxcvbn.Strength

/**
 * Four segments for a zxcvbn score (0 to 4): as many are filled as the score, in a colour from
 * red (weak) to green (strong); the rest stay grey.
 */
class PasswordStrengthBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Indexed by score, so all filled segments share the colour of the current score; e.g. score 2
     * paints two orange segments.
     */
    private val colors = intArrayOf(Color.RED, Color.RED, Color.rgb(255, 152, 0), Color.rgb(205, 220, 57), Color.rgb(76, 175, 80))
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var score = 0

    fun setStrength(strength: Strength) {
        // Clamped so colors is never indexed past its end.
        score = strength.score.coerceIn(0, 4)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The gap between segments equals the view's height. Example: 400 × 8 gives a gap of 8 and
        // segments (400 − 24) / 4 = 94 wide, starting at 0, 102, 204 and 306, so the last one ends
        // at 400.
        val gap = height.toFloat()
        val segment = (width - 3 * gap) / 4
        for (i in 0 until 4) {
            paint.color = if (i < score) colors[score] else Color.LTGRAY
            val left = i * (segment + gap)
            canvas.drawRect(left, 0f, left + segment, height.toFloat(), paint)
        }
    }
}

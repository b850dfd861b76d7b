/*
 * A checkable flipper that inflates a front and a back child into itself and shows the back when
 * checked. The Checkable methods play a swivel animation, which reports the side to show through a
 * listener that switches the child, while the non-animated path switches it directly.
 */
package com.server.auditor.ssh.client.fragments.hostngroups

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.Checkable
import android.widget.ViewFlipper
import com.server.auditor.ssh.client.R

class SwivelCheckView(context: Context, attrs: AttributeSet) : ViewFlipper(context, attrs), Checkable {
    /**
     * A lambda, so width is read when it is invoked rather than at construction, before the view
     * is measured.
     */
    private val halfWidthProvider: () -> Float = { width * 0.5f }
    private val sideListener: (SwivelSide) -> Unit = {
        setDisplaySide(it)
    }
    private val flipToBackAnimation: Animation = SwivelAnimations.createFlipToBackAnimation(halfWidthProvider, sideListener)
    private val flipToFrontAnimation: Animation = SwivelAnimations.createFlipToFrontAnimation(halfWidthProvider, sideListener)

    init {
        View.inflate(context, R.layout.merge_swivel_check, this)
    }

    private var checked = false

    private fun setDisplaySide(swivelSide: SwivelSide) {
        if (displayedChild != swivelSide.viewFlipperChildIndex) {
            displayedChild = swivelSide.viewFlipperChildIndex
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * A one-argument call resolves to the override below, since Kotlin prefers the overload
     * without defaults.
     */
    fun setChecked(value: Boolean, animate: Boolean = true) {
        when {
            animate -> isChecked = value
            else -> {
                setDisplaySide(if (value) SwivelSide.BACK else SwivelSide.FRONT)
                checked = value
            }
        }
    }

    override fun toggle() {
        isChecked = checked.not()
    }

    override fun setChecked(value: Boolean) {
        when {
            // Returning early keeps a repeated value from restarting the flip.
            value == checked ->  return
            value -> {
                checked = true
                startAnimation(flipToBackAnimation)
            }
            else -> {
                checked = false
                startAnimation(flipToFrontAnimation)
            }
        }
    }
}

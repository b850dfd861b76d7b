/*
 * Builds 250 ms turns around the Y axis for a two-faced view and reports the face to show through
 * onSide. The two factories differ only in the side they report. applyTransformation turns the
 * view from flat to edge-on, then from the far edge back to flat, pivoting on the centre that
 * halfWidth returns.
 */
package com.server.auditor.ssh.client.fragments.hostngroups

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation

/** Half turns of a SwivelCheckView: the face changes when the view stands edge-on. */
object SwivelAnimations {
    private const val DURATION = 250L

    fun createFlipToBackAnimation(halfWidth: () -> Float, onSide: (SwivelSide) -> Unit): Animation =
        SwivelAnimation(halfWidth, onSide, SwivelSide.BACK)

    fun createFlipToFrontAnimation(halfWidth: () -> Float, onSide: (SwivelSide) -> Unit): Animation =
        SwivelAnimation(halfWidth, onSide, SwivelSide.FRONT)

    private class SwivelAnimation(
        private val halfWidth: () -> Float,
        private val onSide: (SwivelSide) -> Unit,
        private val side: SwivelSide
    ) : Animation() {
        private val camera = Camera()

        init {
            duration = DURATION
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // This runs on every frame from the half-way point on, not just once, so onSide must
            // cope with being called many times.
            if (interpolatedTime >= 0.5f) onSide(side)
            // For example, t 0.25 gives 45°, at t 0.5 the angle jumps from 90° to -90°, and t 1
            // ends at 0°.
            val degrees = if (interpolatedTime < 0.5f) 180f * interpolatedTime else 180f * interpolatedTime - 180f
            val matrix = t.matrix
            // Saving and restoring the camera keeps one frame's rotation from adding onto the
            // next.
            camera.save()
            camera.rotateY(degrees)
            camera.getMatrix(matrix)
            camera.restore()
            // Shifting by -halfWidth before the rotation and +halfWidth after moves the pivot from
            // the left edge to the centre. halfWidth is read on every frame.
            matrix.preTranslate(-halfWidth(), 0f)
            matrix.postTranslate(halfWidth(), 0f)
        }
    }
}

/*
 * Rotates the animated view 300 ms about its Y axis and swaps which of two views is visible at the
 * midpoint, so the turn looks like a card flip. initialize records the centre, and
 * applyTransformation works out each frame's angle and does the swap. reverse exchanges the two
 * views, so the next run flips back.
 */
package com.server.auditor.ssh.client.utils.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the parent of two views about its vertical axis; at half turn the first view hides and
 * the second shows (the other way round after reverse()).
 */
public class FlipAnimation extends Animation {
    private final Camera camera = new Camera();
    private View fromView;
    private View toView;
    private float centerX;
    private float centerY;
    /**
     * True once the swap has happened in the current pass, so the visibility change runs only once
     * per pass.
     */
    private boolean swapped;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(300);
        setFillAfter(false);
    }

    public void reverse() {
        View view = fromView;
        fromView = toView;
        toView = view;
    }

    /** Stops the turn; the views keep what they show. */
    public void cancelFlip() {
        cancel();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = 180f * interpolatedTime;
        if (interpolatedTime >= 0.5f) {
            // Past the halfway point the angle drops by 180, so it runs from -90 to 0 and the
            // second face is not mirrored. For example, 0.25 gives 45 degrees and 0.75 gives -45.
            degrees -= 180f;
            if (!swapped) {
                swapped = true;
                fromView.setVisibility(View.GONE);
                toView.setVisibility(View.VISIBLE);
            }
        } else {
            // Reset during the first half, so a new run swaps again.
            swapped = false;
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the centre to the origin and back makes the turn pivot on the view's centre
        // instead of its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}

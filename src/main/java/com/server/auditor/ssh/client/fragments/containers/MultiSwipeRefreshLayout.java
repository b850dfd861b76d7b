/*
 * Extends SwipeRefreshLayout so that pull-to-refresh depends on several registered child views
 * rather than one. setSwipeableChildren resolves ids to views once, and canChildScrollUp then
 * checks each shown child through canViewScrollUp. Requests to stop intercepting touches go
 * straight to the parent.
 */
package com.server.auditor.ssh.client.fragments.containers;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    private View[] swipeableChildren;

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    /**
     * From API 14 the view is asked directly. Earlier, a list counts as scrolled when its first
     * visible position is past 0 or its first child's top sits above the top padding, e.g. a top
     * of -5 with padding 0.
     */
    private static boolean canViewScrollUp(View view) {
        if (Build.VERSION.SDK_INT >= 14) {
            return view.canScrollVertically(-1);
        } else {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                return view.getScrollY() > 0;
            }
        }
    }

    // The refresh gesture is allowed as soon as any visible swipeable child is at its top.
    @Override
    public boolean canChildScrollUp() {
        if (swipeableChildren != null && swipeableChildren.length > 0) {
            for (View view : swipeableChildren) {
                if (view != null && view.isShown() && !canViewScrollUp(view)) {
                    return false;
                }
            }
        }
        // Also reached with no registered children, or when no shown child is at its top; true
        // keeps the gesture from starting a refresh.
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        ViewParent parent = getParent();
        parent.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setSwipeableChildren(final int... ids) {
        swipeableChildren = new View[ids.length];

        for (int i = 0; i < ids.length; i++) {
            // Ids are looked up inside this layout, so call this after its children exist; an id
            // not found leaves a null entry, which canChildScrollUp skips.
            swipeableChildren[i] = findViewById(ids[i]);
        }
    }
}

/*
 * Adds fixed pixel gaps around each RecyclerView row. getItemOffsets sets left, right and bottom
 * the same way for every item and leaves top at the 0 that RecyclerView resets it to. As a result
 * the first row touches the top, the last row still gets a bottom gap, and each row is narrower by
 * twice horizontalSpace.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Puts horizontalSpace on both sides of every item and verticalSpace below it. */
public class VerticalSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;

    public VerticalSpaceDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.left = horizontalSpace;
        outRect.right = horizontalSpace;
        outRect.bottom = verticalSpace;
    }
}

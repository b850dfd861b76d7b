/*
 * A ViewPager that sizes its pages once it knows its own width, so that on tablets the
 * neighbouring pages show beside the current one. needsPageSizing is set on construction and on
 * every size change. onMeasure then applies the sizing once for that width and requests a fresh
 * layout.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.server.auditor.ssh.client.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ChoosePlansViewPager extends ViewPager {
    /**
     * True while sizing is pending. It is cleared only after a measure pass that has children and
     * a positive width.
     */
    private boolean needsPageSizing;

    public ChoosePlansViewPager(Context context) {
        this(context, null, 2, null);
    }

    public ChoosePlansViewPager(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        // When bit 2 of mask is set, attrs is replaced by null. The one-argument constructor
        // passes mask 2, so it never forwards attributes.
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    private void updatePageSizing() {
        if (!this.needsPageSizing)
            return;
        if (getChildCount() > 0) {
            int mw = getMeasuredWidth();
            int pw = mw;
            if (getResources().getBoolean(R.bool.isTablet)) {
                // On phones pw stays equal to mw, which gives margin 0 and an offscreen limit of
                // ceil(1) + 1 = 2. On tablets, say mw = 1600 and a maximum width of 800: pw = 900,
                // margin = -700, limit = ceil(1600 / 900) + 1 = 3.
                pw = getResources().getDimensionPixelSize(R.dimen.common_tablet_maximum_width) + 100;
            }
            if (mw > 0) {
                // Cleared before requestLayout so that the measure pass it triggers does not run
                // this sizing again.
                this.needsPageSizing = false;
                setPageMargin(-(mw - pw));
                setOffscreenPageLimit((int) Math.ceil(((float) mw) / ((float) pw)) + 1);
                requestLayout();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePageSizing();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.needsPageSizing = true;
    }

    public ChoosePlansViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.needsPageSizing = true;
        // Children are not clipped to their bounds, so pages that a negative page margin pulls
        // into view are still drawn.
        setClipChildren(false);
    }
}

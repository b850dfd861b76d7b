/*
 * setTabModelList rebuilds one weighted TextView per model and keeps the list, so that
 * setCurrentIdx can look up each tab's colors by child index. setCurrentIdx must therefore come
 * after setTabModelList. onDraw paints the bottom line with shadowPaint, which keeps the Paint
 * default color until setShadowColor is called.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Tab row of the plan pager: one equal-width tab per page, titled with the page's text. The
 * current tab takes its page's title color, the others its text color; a line in the shadow color
 * runs along the bottom.
 */
public final class TermiusTabStrip extends LinearLayout {
    private final Paint shadowPaint = new Paint();
    private List<TrialExpiredPageModel> tabs;

    public TermiusTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // As a ViewGroup, LinearLayout skips onDraw by default; clearing the flag lets the bottom
        // line be drawn.
        setWillNotDraw(false);
    }

    public void setTabModelList(List<TrialExpiredPageModel> tabModels) {
        tabs = tabModels;
        removeAllViews();
        for (TrialExpiredPageModel tab : tabModels) {
            TextView title = new TextView(getContext());
            title.setText(tab.getText());
            title.setGravity(Gravity.CENTER);
            // A width of 0 with a weight of 1 splits the row evenly, so three tabs each take a
            // third.
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public void setCurrentIdx(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TrialExpiredPageModel tab = tabs.get(i);
            // The colors are passed to ContextCompat.getColor, so the models must hold color
            // resource ids and not ARGB values.
            int color = i == index ? tab.getTitleColor() : tab.getTextColor();
            ((TextView) getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(), color));
            // An index outside 0 to count minus 1 leaves every tab unselected.
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 2 dp in pixels: at a density of 3.0 the line is 6 px tall, flush with the bottom edge.
        float lineHeight = getResources().getDisplayMetrics().density * 2;
        canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), shadowPaint);
    }
}

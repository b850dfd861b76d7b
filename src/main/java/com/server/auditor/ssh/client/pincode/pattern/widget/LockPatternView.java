/*
 * Draws a 3 x 3 grid of dots and builds a pattern from touches. A touch down clears the pattern
 * and notifies the listener. Each down or move point is mapped by cellAt to a dot not yet chosen,
 * which is appended, reported and redrawn. Lifting the finger reports the whole pattern. The
 * ordered pattern list and the display mode are the only state; both touch handling and onDraw
 * read them, and the display mode only picks the colour of the chosen dots and lines.
 */
package com.server.auditor.ssh.client.pincode.pattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots; a finger drawn across them makes the pattern. The listener hears when a
 * pattern starts, each dot added, the finished pattern and a reset.
 */
public class LockPatternView extends View {

    /**
     * A dot's place in the grid, with row and column each in 0..2 when cellAt makes it. It defines
     * no equals, so the view compares dots by row and column.
     */
    public static final class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * onDraw paints chosen dots red for Wrong and green for either other mode, so Animate looks
     * the same as Correct here.
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    /**
     * During a gesture the calls come in this order: hideKeyboard on touch down, onPatternEntered
     * once per added dot, then onPatternChecked on lift if any dot was added. onResetRequested
     * comes only from clearPattern.
     */
    public interface OnPatternListener {
        /** A dot was added; the pattern so far. */
        void onPatternEntered(List<Cell> pattern);

        /** A new pattern is started. */
        void hideKeyboard();

        /** The finger was lifted; the whole pattern. */
        void onPatternChecked(List<Cell> pattern);

        /** The pattern was cleared. */
        void onResetRequested();
    }

    /**
     * Dots in the order they were drawn. Touch input never adds the same dot twice, because cellAt
     * refuses dots already in the list.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set back to Correct on every new touch down and on clearPattern.
     */
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedbackEnabled = true;
    private OnPatternListener listener;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paint is left in its default fill style, so the dots are filled circles and this
        // width applies to the joining lines.
        paint.setStrokeWidth(8f);
    }

    public List<Cell> getPattern() {
        // Returns a copy, so listeners can keep the list while the view goes on changing its own.
        return new ArrayList<>(pattern);
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /**
     * The invalidate repaints the chosen dots in the new mode's colour.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the pattern with the given cells and redraws it without calling the listener,
     * unlike clearPattern. The cells are not checked for range or for duplicates.
     */
    public void setPattern(DisplayMode displayMode, List<Cell> cells) {
        pattern.clear();
        pattern.addAll(cells);
        setDisplayMode(displayMode);
    }

    /**
     * Resets the mode without going through setDisplayMode, then redraws and tells the listener
     * about the reset.
     */
    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
        if (listener != null) {
            listener.onResetRequested();
        }
    }

    /**
     * Maps a point to its grid cell by scaling to thirds. On a 300 x 300 view, the point (250,
     * 120) gives column (int) 2.5 = 2 and row (int) 1.2 = 1. Returns null outside the grid or when
     * that dot is already chosen.
     */
    private Cell cellAt(float x, float y) {
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        for (Cell cell : pattern) {
            if (cell.row == row && cell.column == column) {
                return null;
            }
        }
        return new Cell(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it does not take the gesture and its events can go
        // elsewhere.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            // A down starts a new pattern: earlier dots and the Wrong colour are dropped before
            // the first dot is looked up.
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.hideKeyboard();
                }
                // fall through: the first dot may be under the finger
            case MotionEvent.ACTION_MOVE:
                // Only the dot under this event's point is checked. A quick swipe from (0,0) to
                // (0,2) that sends no event over (0,1) leaves (0,1) out of the pattern.
                Cell cell = cellAt(event.getX(), event.getY());
                if (cell != null) {
                    pattern.add(cell);
                    if (tactileFeedbackEnabled) {
                        // One haptic tick per added dot, not per move event.
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    }
                    if (listener != null) {
                        listener.onPatternEntered(getPattern());
                    }
                    invalidate();
                }
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting with no dots gives no callback, so the listener never gets an empty
                // pattern from a touch.
                if (listener != null && !pattern.isEmpty()) {
                    listener.onPatternChecked(getPattern());
                }
                return true;
            // Other actions, cancel included, are consumed and leave the pattern as it is, with no
            // callback.
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot sits at the centre of its third of the view. On a 300 x 300 view the cells are
        // 100 wide, the radius is 100 / 6, about 16.7, and dot (1,2) is centred at (250, 150).
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        float radius = Math.min(cellWidth, cellHeight) / 6f;
        int selected = displayMode == DisplayMode.Wrong ? Color.RED : Color.GREEN;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Each dot starts grey and turns to the mode's colour if it is in the pattern.
                paint.setColor(Color.GRAY);
                for (Cell cell : pattern) {
                    if (cell.row == row && cell.column == column) {
                        paint.setColor(selected);
                    }
                }
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, radius, paint);
            }
        }
        paint.setColor(selected);
        // Draws lines from each dot to the next in drawing order, after the circles so the lines
        // lie on top. A pattern of n dots gives n - 1 lines, and none for a single dot.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
                    (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, paint);
        }
    }
}

/*
 * Tracks a pattern drawn by touch on a three-by-three grid and paints it. onTouchEvent hands each
 * touch point to addCellAt, which maps the point to a dot, appends that dot once to the shared
 * pattern list and notifies the listener. onDraw paints the list as joined lines and coloured dots
 * in the colour set by displayMode. A listener must be set before the first touch, since every
 * touch calls it.
 */
package com.zalvabex.hd.nature.ddd;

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
 * A 3x3 grid of dots. A finger drawn across it joins the dots it reaches into a pattern, which is
 * reported to the OnPatternListener when the finger is lifted.
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid. There is one instance for each row and column, so cells compare by
     * identity.
     */
    public static final class Cell {
        /**
         * Filled once in the static block, so of() hands out the same nine objects and contains
         * and List.equals work by identity.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row, column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * @param row    0 to 2
         * @param column 0 to 2
         * @return the cell at that place
         */
        public static Cell of(int row, int column) {
            // A row or column outside 0 to 2 throws ArrayIndexOutOfBoundsException; a digit d from
            // 0 to 8 maps here as d / 3, d % 3.
            return CELLS[row][column];
        }
    }

    /**
     * Wrong paints the path and its dots red, Correct green; a new touch doesn't reset it, the
     * listener does.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * Touch down calls onPatternCleared then onPatternStart; each added dot calls both
     * onPatternCellAdded overloads, the MotionEvent one first; lifting calls onPatternDetected
     * once, only if a dot was joined.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern, MotionEvent input);

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * The live list of joined dots in order; the cell-added callbacks get this list itself, while
     * onPatternDetected gets a copy.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener onPatternListener;
    /**
     * Package-private so tests can read the mode set last.
     */
    DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedbackEnabled = true;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Secondary-pointer actions fall to default and are ignored, so only the first finger
        // draws.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears the last pattern and starts another.
                pattern.clear();
                invalidate();
                onPatternListener.onPatternCleared();
                onPatternListener.onPatternStart();
                // The down point itself can join the first dot.
                addCellAt(event.getX(), event.getY(), event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event batches the points since the previous one; checking each keeps a
                // fast stroke from skipping a dot it crossed.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i), event);
                }
                addCellAt(event.getX(), event.getY(), event);
                break;
            case MotionEvent.ACTION_UP:
                // A tap away from every dot joins nothing and reports nothing: on a 300 by 300
                // view, (100, 100) is 70.7 from the centre (150, 150), past the 33.3 reach.
                if (!pattern.isEmpty()) {
                    onPatternListener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            default:
                break;
        }
        // Returning true keeps the gesture's move and up events coming to this view.
        return true;
    }

    /**
     * Adds the dot under the point, when the point is near enough to a dot that the pattern does
     * not hold yet.
     */
    private void addCellAt(float x, float y, MotionEvent event) {
        // On a 300 by 300 view each cell is 100 square, so (150, 40) gives row 0, column 1; its
        // centre (150, 50) is 10 away, within 100 / 3, so dot (0,1) is joined.
        float cellWidth = getWidth() / 3f, cellHeight = getHeight() / 3f;
        int row = (int) (y / cellHeight), column = (int) (x / cellWidth);
        // The sign tests are needed because the int cast truncates toward zero, so x = -50 would
        // give column 0; points past the right or bottom edge give 3 and are dropped.
        if (x < 0 || y < 0 || row > 2 || column > 2
                || Math.hypot(x - centerX(column), y - centerY(row)) > Math.min(cellWidth, cellHeight) / 3) {
            return;
        }
        Cell cell = Cell.of(row, column);
        // A dot already joined is skipped, so crossing it again adds nothing.
        if (pattern.contains(cell)) {
            return;
        }
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            // FLAG_IGNORE_VIEW_SETTING gives the feedback even when the view's own haptic setting
            // is off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        invalidate();
        onPatternListener.onPatternCellAdded(pattern, event);
        onPatternListener.onPatternCellAdded(pattern);
    }

    private float centerX(int column) {
        // Column 2 on a width of 300 gives (2.5) * 100 = 250.
        return (column + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int row) {
        return (row + 0.5f) * getHeight() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 24f;
        int pathColor = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(76, 175, 80);
        paint.setColor(pathColor);
        paint.setStrokeWidth(radius / 2);
        // Lines are drawn first, so the dots cover their ends.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1), to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Joined dots take the path colour, the rest are white.
                paint.setColor(pattern.contains(Cell.of(row, column)) ? pathColor : Color.WHITE);
                canvas.drawCircle(centerX(column), centerY(row), radius, paint);
            }
        }
    }
}

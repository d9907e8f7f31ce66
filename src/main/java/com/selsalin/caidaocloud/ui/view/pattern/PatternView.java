/*
 * A square 3 x 3 pattern view that records the cells a finger passes over, in order and without
 * repeats, and joins them with a line. Touching down clears the old pattern. Each down or move
 * event hit-tests a dot and appends it, filling in a skipped middle cell. Lifting the finger
 * reports the result to the listener. The pattern stays drawn in the display mode's color until
 * the next touch or clearPattern.
 */
package com.selsalin.caidaocloud.ui.view.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势图案输入控件。手指划过的点按顺序连线，抬起后回调 onPatternDetected。
 */
public class PatternView extends View {

    private static final int SIZE = 3;

    public enum DisplayMode {
        Correct, Wrong
    }

    private final List<Cell> mPattern = new ArrayList<>();
    /**
     * Marks the cells already in mPattern, which gives quick duplicate checks and the selected
     * state used by onDraw.
     */
    private final boolean[][] mDrawLookup = new boolean[SIZE][SIZE];
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private OnPatternListener mListener;
    private boolean mInputEnabled = true;
    /**
     * True between down and up; while it is set, onDraw extends the line to the last touch point.
     */
    private boolean mInProgress;
    private float mTouchX, mTouchY;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeWidth(4 * density);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        invalidate();
    }

    public void setInputEnabled(boolean enabled) {
        mInputEnabled = enabled;
    }

    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mDrawLookup) {
            java.util.Arrays.fill(row, false);
        }
        // Resetting the mode means a Wrong display ends as soon as a new gesture starts.
        mDisplayMode = DisplayMode.Correct;
        mInProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 1080 px-wide slot limited to 800 px of height measures 800 x 800; an unspecified
        // height places no limit.
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                        : MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / (float) SIZE;
    }

    private float centerX(int column) {
        // The grid is centered. At 1080 x 900 the cells are 300 px with 90 px left on each side,
        // so column 0's center is at x = 240.
        return (getWidth() - cellSize() * SIZE) / 2 + cellSize() * column + cellSize() / 2;
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * SIZE) / 2 + cellSize() * row + cellSize() / 2;
    }

    /**
     * 命中某个点（点半径内）时返回它，否则 null
     */
    private Cell hitCell(float x, float y) {
        // Only touches within 35% of a cell size from a dot's center count, so passing through the
        // gaps between dots adds nothing.
        float hitRadius = cellSize() * 0.35f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= hitRadius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (cell == null || mDrawLookup[cell.row][cell.column]) {
            return;
        }
        // 跨过中间点时把中间点也连上
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Both deltas must be 0 or ±2, which is a straight or diagonal jump over one cell: (0,
            // 0) to (2, 2) inserts (1, 1), and (0, 0) to (0, 2) inserts (0, 1).
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1 && (dRow % 2 == 0) && (dColumn % 2 == 0)) {
                int midRow = last.row + dRow / 2;
                int midColumn = last.column + dColumn / 2;
                if (!mDrawLookup[midRow][midColumn]) {
                    mDrawLookup[midRow][midColumn] = true;
                    mPattern.add(Cell.of(midRow, midColumn));
                }
            }
        }
        mDrawLookup[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mListener != null) {
            // Listeners get a copy, so keeping or changing the list cannot alter the view's own
            // pattern.
            mListener.onPatternCellAdded(new ArrayList<>(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) {
            // Returning false leaves the gesture unconsumed, so its later events do not come here.
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // clearPattern resets mInProgress, so it must run before the flag is set.
                clearPattern();
                mInProgress = true;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
                addCell(hitCell(mTouchX, mTouchY));
                break;
            case MotionEvent.ACTION_MOVE:
                addCell(hitCell(mTouchX, mTouchY));
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the flag drops the trailing segment to the finger, while the finished
                // pattern stays drawn.
                mInProgress = false;
                if (mListener != null) {
                    // A lift with no cell hit is reported as cleared, not as an empty pattern.
                    if (mPattern.isEmpty()) {
                        mListener.onPatternCleared();
                    } else {
                        mListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = mDisplayMode == DisplayMode.Wrong ? Color.parseColor("#F12C20") : Color.parseColor("#2A7EF4");
        float dotRadius = cellSize() * 0.08f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                boolean selected = mDrawLookup[row][column];
                mDotPaint.setColor(selected ? color : Color.parseColor("#CCCCCC"));
                // Selected dots are drawn 1.6 times larger and in the mode's color.
                canvas.drawCircle(centerX(column), centerY(row), selected ? dotRadius * 1.6f : dotRadius, mDotPaint);
            }
        }
        if (!mPattern.isEmpty()) {
            mPath.reset();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                if (i == 0) {
                    mPath.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    mPath.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            if (mInProgress) {
                mPath.lineTo(mTouchX, mTouchY);
            }
            mPathPaint.setColor(color);
            canvas.drawPath(mPath, mPathPaint);
        }
    }

    /**
     * 图案中的一个点
     */
    public static class Cell {
        /**
         * There is one shared instance per position, so cells compare by identity; of() throws for
         * an index outside 0 to 2.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }
}

/*
 * Turns finger movement over a 3x3 grid of dots into an ordered list of cells, draws the result,
 * and hands it to a listener when the finger lifts. onTouchEvent hit-tests each touch point
 * against every dot. Each newly reached cell goes both into the ordered pattern list and into the
 * selected matrix. onDraw repaints from that shared state and the last touch point. Each
 * ACTION_DOWN clears the previous pattern, and on ACTION_UP a copy of the list goes to both
 * listener callbacks. clearPattern resets everything from outside.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern input: the finger links dots, and lifting it hands the linked cells, in
 * order, to the listener.
 */
public class LockPatternView extends View {
    /**
     * SIZE drives both the layout (cellSize divides by it) and the digit code row * SIZE + column,
     * so changing it changes both.
     */
    private static final int SIZE = 3;

    /**
     * One dot of the grid; row and column run from 0 to 2.
     */
    public static final class PatternCell {
        public final int row;
        public final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * The pages take the finished pattern under either name; both are told.
     */
    public interface PatternListener {
        default void onPatternDetected(List<PatternCell> pattern) {
        }

        default void onPatternComplete(List<PatternCell> pattern) {
        }
    }

    /**
     * While false, touches draw nothing.
     */
    public boolean inputEnabled = true;
    private PatternListener listener;
    /**
     * Keeps the linking order; selected mirrors it so a cell joins at most once per gesture, and
     * clearPattern empties both together.
     */
    private final List<PatternCell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no finger is down; onDraw draws the trailing line only while touchX is at least 0.
     */
    private float touchX = -1, touchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp: on a screen of density 3 it is 12 px wide.
        float density = getResources().getDisplayMetrics().density;
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(0xFF1E6FD9);
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    /**
     * The cells as digits row * 3 + column, in the order they were linked: the top row left to
     * right then down to the middle gives "0125".
     */
    public static String patternToString(List<PatternCell> cells) {
        StringBuilder builder = new StringBuilder();
        if (cells != null) {
            for (PatternCell cell : cells) {
                builder.append(cell.row * SIZE + cell.column);
            }
        }
        return builder.toString();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        touchX = touchY = -1;
        invalidate();
    }

    private float cellSize() {
        // The grid is square, sized by the smaller padded side: 900 x 1200 with no padding gives
        // cells of 300.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        float size = cellSize();
        // Centres the grid across the full width; with width 900 and cell 300, column 1 is centred
        // at 0 + 300 + 150 = 450.
        return (getWidth() - size * SIZE) / 2 + size * column + size / 2;
    }

    private float centerY(int row) {
        float size = cellSize();
        return (getHeight() - size * SIZE) / 2 + size * row + size / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here declines the gesture, so the rest of its events do not arrive.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                // fall through: the first dot may be under the finger already
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                // A dot is hit inside a square of half-width a third of a cell (100 px for a 300
                // px cell). The squares never overlap, so one event adds at most one cell, and a
                // dot the finger skips between two events is not added.
                float radius = cellSize() / 3;
                for (int row = 0; row < SIZE; row++) {
                    for (int column = 0; column < SIZE; column++) {
                        if (!selected[row][column] && Math.abs(touchX - centerX(column)) < radius
                                && Math.abs(touchY - centerY(row)) < radius) {
                            selected[row][column] = true;
                            pattern.add(new PatternCell(row, column));
                        }
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touchX = touchY = -1;
                invalidate();
                // A lift that touched no dot tells no one; drawn cells stay visible until the next
                // touch or clearPattern.
                if (!pattern.isEmpty() && listener != null) {
                    // The listener gets a copy, so the clearPattern on the next touch does not
                    // empty the list it holds.
                    List<PatternCell> done = new ArrayList<>(pattern);
                    listener.onPatternDetected(done);
                    listener.onPatternComplete(done);
                }
                return true;
            default:
                // Any other action is left to View's own handling, and the pattern and touch point
                // stay as they are.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        // Lines are drawn before the dots so the dots paint over their ends.
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell from = pattern.get(i - 1), to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), linePaint);
        }
        if (!pattern.isEmpty() && touchX >= 0) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                dotPaint.setColor(selected[row][column] ? 0xFF1E6FD9 : 0xFFB0B0B0);
                // Selected dots are drawn larger: a 300 px cell gives radius 60 against 37.5.
                canvas.drawCircle(centerX(column), centerY(row), size / (selected[row][column] ? 5 : 8), dotPaint);
            }
        }
    }
}

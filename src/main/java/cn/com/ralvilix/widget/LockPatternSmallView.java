/*
 * A read-only 3x3 preview of an unlock pattern that shows only which cells are selected, not their
 * order or any connecting lines. setChoosePattern marks cells and invalidates the view.
 * onSizeChanged computes the cell size from the padded area. onDraw places the selected or default
 * bitmap in each cell with a matrix, centered, and shrunk only when the cell is smaller than the
 * bitmap.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.ralvilix.global.R;

import java.util.List;

/**
 * 手势密码（小）展示view.
 */
public class LockPatternSmallView extends View {
    private static final int SIZE = 3; // 3x3手势图

    /**
     * Set in onSizeChanged, so both are 0 until the view is first sized.
     */
    private float cellWidth;
    private float cellHeight;

    /**
     * 被用户选中的CELL，初始化时是全false: 即全不选中.
     */
    private boolean[][] selectedCells = new boolean[SIZE][SIZE];

    /**
     * Matrix对象: 设置坐标变换.
     */
    private final Matrix matrix = new Matrix();

    /**
     * 没有选中图案.
     */
    private Bitmap defaultBitmap = null;

    /**
     * 选中的图案.
     */
    private Bitmap selectedBitmap = null;

    /**
     * 画笔.
     */
    private Paint mPaint = new Paint();

    /**
     * Taken from the default bitmap only, and used to place and scale both bitmaps.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    public LockPatternSmallView(Context context) {
        this(context, null);
    }

    public LockPatternSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);

        defaultBitmap = decodeBitmap(R.drawable.pattern_small_default);
        selectedBitmap = decodeBitmap(R.drawable.pattern_small_selected);
        bitmapWidth = defaultBitmap.getWidth();
        bitmapHeight = defaultBitmap.getHeight();
    }

    /**
     * A non-null list only adds marks, so cells selected by earlier calls stay selected; pass null
     * first to start over. Each row and column must be in the range 0 to 2, or the array write
     * throws.
     */
    public void setChoosePattern(List<LockPatternView.PatternCell> cellList) {
        if (cellList != null) {
            for (LockPatternView.PatternCell c : cellList) {
                selectedCells[c.row][c.column] = true;
            }
        } else {
            for (int i = 0; i < SIZE; i++) {
                for (int j = 0; j < SIZE; j++) {
                    selectedCells[i][j] = false;
                }
            }
        }

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        // For example, a width of 330 with 15px of padding on each side gives cells 100px wide.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    @SuppressWarnings("unused")
    @Override
    protected void onDraw(Canvas canvas) {
        float cellBlockWidth = cellWidth;
        float cellBlockHeight = cellHeight;
        int flag = mPaint.getFlags();
        // Bitmap filtering smooths the bitmaps when they are scaled down.
        this.mPaint.setFilterBitmap(true);

        /* 画出整个View */
        int topPadding = getPaddingTop();
        int leftPadding = getPaddingLeft();
        for (int i = 0; i < SIZE; i++) {
            float topY = topPadding + i * cellBlockHeight;

            for (int j = 0; j < SIZE; j++) {
                float leftX = leftPadding + j * cellBlockWidth;
                boolean isSelected = this.selectedCells[i][j];
                // The top-left corner that centers the unscaled bitmap in its cell, with both
                // parts truncated to whole pixels. For example, leftX 15, a cell of 100 and a
                // bitmap of 60 give 15 + 20 = 35.
                float resize_x = (int) (leftX) + (int) ((cellWidth - bitmapWidth) / 2f);
                float resize_y = (int) (topY) + (int) ((cellHeight - bitmapHeight) / 2);
                // The scale is capped at 1, so bitmaps shrink to fit small cells but are never
                // enlarged. For example, a 50px cell with a 60px bitmap gives a scale of 0.833.
                float scaleFactorWidth = Math.min(cellWidth / bitmapWidth, 1.0f);
                float scaleFactorHeight = Math.min(cellHeight / bitmapHeight, 1.0f);
                // setTranslate resets the matrix, so nothing carries over from the previous cell.
                this.matrix.setTranslate(resize_x, resize_y);

                // 生成一个居中的图片: 修正画布位置，以使缩放后的图片居中
                this.matrix.preTranslate(bitmapWidth / 2, bitmapHeight / 2);
                this.matrix.preScale(scaleFactorWidth, scaleFactorHeight);
                this.matrix.preTranslate(-bitmapWidth / 2, -bitmapHeight / 2);
                if (isSelected) {
                    // 当前图案被选中
                    canvas.drawBitmap(this.selectedBitmap, matrix, mPaint);
                } else {
                    // 当前图案未选中
                    canvas.drawBitmap(this.defaultBitmap, matrix, mPaint);
                }
            }
        }
    }

    /**
     * 获得图片图像.
     *
     * @param defaultId int
     */
    private Bitmap decodeBitmap(int defaultId) {
        // Decoded once for each image in the constructor. BitmapFactory scales the result for the
        // screen density.
        return BitmapFactory.decodeResource(this.getContext().getResources(), defaultId);
    }
}

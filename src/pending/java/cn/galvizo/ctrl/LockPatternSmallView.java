/*
 * A small read-only preview of a 3x3 lock pattern, where each cell draws one of two bitmaps
 * depending on whether the pattern includes it. onSizeChanged splits the padded area into nine
 * equal cells. onDraw centers a bitmap in each cell, scaled down but never up to fit.
 * setChoosePattern marks cells and triggers a redraw.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.ralvilix.widget.LockPatternView;
import com.sytenia.stock.R;

import java.util.List;

public class LockPatternSmallView extends View {

    private float cellWidth;// 每个方块的宽
    private float cellHeight; // 每个方块的高

    private final Matrix matrix = new Matrix();
    /**
     * Indexed [row][column], matching the row and column fields of a pattern cell.
     */
    private boolean[][] chosen = new boolean[3][3];// 记录哪些方块被选中了

    // 正常状态时的bitmap,选中状态的bitmap
    private Bitmap normalBitmap = null;
    private Bitmap selectedBitmap = null;
    private int bitmapWidth;
    private int bitmapHeight;
    private Paint paint = new Paint();

    public LockPatternSmallView(Context context) {
        this(context, null);
    }

    public LockPatternSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalBitmap = loadBitmap(R.drawable.quan);
        selectedBitmap = loadBitmap(R.drawable.yuan);
        // The normal bitmap's size is used for both images, since the selected bitmap is drawn
        // with the same matrix.
        bitmapWidth = normalBitmap.getWidth();
        bitmapHeight = normalBitmap.getHeight();
    }

    private Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(getContext().getResources(), resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float squareWidth = cellWidth;
        final float squareHeight = cellHeight;

        paint.getFlags();
        paint.setFilterBitmap(true);
        final int topPading = this.getPaddingTop();
        final int leftPading = this.getPaddingLeft();

        for (int i = 0; i < 3; i++) {// 绘制九宫格
            final float topY = i * squareHeight + topPading;
            for (int j = 0; j < 3; j++) {
                final boolean isSelect = chosen[i][j];

                int width = bitmapWidth;
                int height = bitmapHeight;

                float squareStart_1 = cellWidth;
                float squareStart_2 = cellHeight;

                // The scale is capped at 1 so a smaller bitmap keeps its size; a 60 px cell and a
                // 90 px bitmap give 2/3.
                float scale_1 = Math.min(cellWidth / width, 1.0f);// 缩放的比例
                float scale_2 = Math.min(cellHeight / height, 1.0f);

                int leftX = (int) (leftPading + j * squareWidth);
                int topY1 = (int) (topY);

                // The pre-operations apply first: they move the bitmap's center to the origin,
                // scale it, and move it back, so it shrinks about its own center. The outer
                // translate then centers it in the cell: for a cell at 0 of size 60 and a bitmap
                // of 90, the offset is -15 and the center lands at 30.
                matrix.setTranslate(leftX + (int) ((squareStart_1 - width) / 2), topY1 + (int) ((squareStart_2 - height) / 2));
                matrix.preTranslate(bitmapWidth / 2, bitmapHeight / 2);
                matrix.preScale(scale_1, scale_2);
                matrix.preTranslate(-bitmapWidth / 2, -bitmapHeight / 2);
                if (isSelect) {
                    canvas.drawBitmap(selectedBitmap, matrix, paint);
                } else {
                    canvas.drawBitmap(normalBitmap, matrix, paint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The padded area is divided equally into three columns and three rows.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / 3f;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    /**
     * A list only adds marks to those already set, while null clears the whole grid; to replace a
     * pattern, pass null first. Each row and column must be 0..2.
     */
    public void setChoosePattern(List<LockPatternView.PatternCell> chosenList) {
        if (chosenList != null) {
            for (LockPatternView.PatternCell cell : chosenList) {
                chosen[cell.row][cell.column] = true;
            }
        } else {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    chosen[i][j] = false;
                }
            }
        }
        invalidate();

    }
}

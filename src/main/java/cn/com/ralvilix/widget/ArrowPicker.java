/*
 * Shows a title between two arrow images and keeps a zero-based page index within the count given
 * to setPages. setPages resets the index to 0 and switches each arrow between its active and
 * greyed drawable. Arrow taps go to clickHandler, which is built from this view as its
 * OnClickListener, and onClick moves the index, reports it to the OnPageChangeListener and updates
 * both drawables. The left arrow raises the index and the right arrow lowers it.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.global.R;

/**
 * 箭头翻页控件
 */

public class ArrowPicker extends LinearLayout implements View.OnClickListener {
    /**
     * Zero-based; once pages are set, onClick keeps it between 0 and pageCount - 1.
     */
    private int currentPage = 0;
    private int pageCount;
    private OnPageChangeListener pageListener;
    private ImageView leftArrow, rightArrow;
    private TextView titleView;
    private ThrottledClickListener clickHandler = new ThrottledClickListener(this);

    public ArrowPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArrowPicker(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates arrow_picker_view into this view itself, so titleTv, leftIv and rightIv must exist
     * in that layout or these fields end up null.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.arrow_picker_view, this);
        this.titleView = (TextView) findViewById(R.id.titleTv);
        this.leftArrow = (ImageView) findViewById(R.id.leftIv);
        this.rightArrow = (ImageView) findViewById(R.id.rightIv);
    }

    /**
     * Must be called before the arrows respond, because only the branch for two or more pages
     * attaches clickHandler. With 0 or 1 pages both arrows are greyed; otherwise the view starts
     * on page 0 with the left (forward) arrow active and the right (back) arrow greyed.
     */
    public final void setPages(int pageCount, OnPageChangeListener listener) {
        this.pageCount = pageCount;
        this.pageListener = listener;
        this.currentPage = 0;

        if (this.pageCount <= 1) {
            leftArrow.setImageResource(R.drawable.arrowleft_unable);
            rightArrow.setImageResource(R.drawable.arrowright_unable);
        } else {
            leftArrow.setImageResource(R.drawable.arrowleft);
            rightArrow.setImageResource(R.drawable.arrowright_unable);

            leftArrow.setOnClickListener(clickHandler);
            rightArrow.setOnClickListener(clickHandler);
        }
    }

    @Override
    public void onClick(View v) {
        // Example with pageCount 3: from page 0 a left tap gives 1 and onPageIncreased(1), with
        // both arrows active. The next tap gives 2, the last page, so the callback fires and the
        // left arrow greys. A further tap goes to 3, is clamped back to 2 and fires nothing.
        if (v == leftArrow) {
            currentPage++;
            if (this.currentPage > pageCount - 1) {
                currentPage = pageCount - 1;
                leftArrow.setImageResource(R.drawable.arrowleft_unable);
                rightArrow.setImageResource(R.drawable.arrowright);
            } else if (currentPage == pageCount - 1) {
                if (pageListener != null) {
                    pageListener.onPageIncreased(currentPage);
                }
                leftArrow.setImageResource(R.drawable.arrowleft_unable);
                rightArrow.setImageResource(R.drawable.arrowright);
            } else {
                if (pageListener != null) {
                    pageListener.onPageIncreased(currentPage);
                }
                leftArrow.setImageResource(R.drawable.arrowleft);
                rightArrow.setImageResource(R.drawable.arrowright);
            }
        } else if (v == rightArrow) {
            // Mirrors the left branch: stepping below 0 is clamped back to 0 with no callback, and
            // reaching 0 fires onPageDecreased(0) and greys the right arrow.
            currentPage--;
            if (currentPage < 0) {
                currentPage = 0;
                leftArrow.setImageResource(R.drawable.arrowleft);
                rightArrow.setImageResource(R.drawable.arrowright_unable);
            } else if (currentPage == 0) {
                if (pageListener != null) {
                    pageListener.onPageDecreased(currentPage);
                }
                leftArrow.setImageResource(R.drawable.arrowleft);
                rightArrow.setImageResource(R.drawable.arrowright_unable);
            } else {
                if (pageListener != null) {
                    pageListener.onPageDecreased(currentPage);
                }
                leftArrow.setImageResource(R.drawable.arrowleft);
                rightArrow.setImageResource(R.drawable.arrowright);
            }
        }
    }

    public interface OnPageChangeListener {
        void onPageIncreased(int index);

        void onPageDecreased(int index);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}

/*
 * Shows a sliding window of registered text views, with left and right arrow images that scroll it
 * one step per tap. addTitle only records a view. refreshTitles rebuilds the children from the
 * list: the left arrow, then visibleCount titles starting at offset, then the right arrow, with
 * the arrows present only when there are more titles than fit. Each arrow's click handler moves
 * offset within range, swaps both arrow images between the move and unmove drawables, and calls
 * refreshTitles again. refreshTitles must run after addTitle or setMaxLen before the changes
 * appear.
 */
package com.sytenia.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenia.stock.R;

import java.util.Vector;

/**
 * 左右可移动的单选菜单框，主要用于tab
 */
public class CSubTitleBar extends LinearLayout {
    /**
     * Non-final and static, so changing it affects only bars created afterwards, because
     * visibleCount copies it at construction.
     */
    public static int DEFAULT_VISIBLE_COUNT = 3;
    public int visibleCount = DEFAULT_VISIBLE_COUNT;
    /**
     * Arrows get their natural width and fill the bar's height.
     */
    private static void setArrowImage(ImageView iv, int res) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT );
        iv.setLayoutParams(lp);
        iv.setImageResource(res);
    }

    protected Vector<TextView> titles = new Vector<TextView>();
    protected ImageView leftArrow = null;
    protected ImageView rightArrow = null;
    /**
     * Index of the first visible title; while scrolling is active it runs from 0 to titles.size()
     * - visibleCount.
     */
    protected int offset = 0;

    public CSubTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSubTitleBar(Context context) {
        super(context);
    }

    /**
     * idx indexes the full title list, not the visible children, so a selected title stays
     * selected while it is scrolled out of view; an out-of-range idx clears every title.
     */
    public final void selectTitle(int idx) {
        if (titles != null) {
            int count = titles.size();
            for (int i = 0; i < count; i++) {
                TextView tv = (TextView) titles.elementAt(i);
                if (tv != null) {
                    tv.setSelected(false);
                    if (i == idx) {
                        tv.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Null and already registered views are ignored; the view is not attached until refreshTitles
     * runs.
     */
    public final void addTitle(TextView view) {
        if (view != null) {
            if ((titles != null) && (!titles.contains(view))) {
                titles.add(view);
            }
        }
    }

    public final void clearTitles() {
        if (titles != null) {
            titles.removeAllElements();
        }
        removeAllViews();
    }

    public final void refreshTitles() {
        if (titles != null) {
            int count = titles.size();
            // Clears the old window first so each title is added only once; the cached arrows are
            // added again below rather than recreated.
            removeAllViewsInLayout();
            if (count > visibleCount) {
                // Arrows are created once and cached; their starting images match offset 0.
                if (leftArrow == null) {
                    leftArrow = new ImageView(getContext());
                    setArrowImage(leftArrow, R.drawable.yh_left_unmove);
                    leftArrow.setPadding(10, 5, 10, 5);
                    leftArrow.setOnClickListener(new OnClickListener() {
                        public final void onClick(View v) {
                            if (titles != null) {
                                int count = titles.size();
                                if (count > visibleCount) {
                                    // Clamps at 0, so a tap at the left edge only refreshes.
                                    if (offset > 0) {
                                        offset--;
                                    }
                                    if (rightArrow != null) {
                                        // Example with 5 titles and visibleCount 3: offset can be
                                        // 0, 1 or 2, and at 2 the right arrow shows the unmove
                                        // image.
                                        if (offset == count - visibleCount) {
                                            rightArrow
                                                    .setImageResource(R.drawable.yh_right_unmove);
                                        } else {
                                            rightArrow
                                                    .setImageResource(R.drawable.yh_right_move);
                                        }
                                    }
                                    if (leftArrow != null) {
                                        if (offset == 0) {
                                            leftArrow
                                                    .setImageResource(R.drawable.yh_left_unmove);
                                        } else {
                                            leftArrow
                                                    .setImageResource(R.drawable.yh_left_move);
                                        }
                                    }
                                    refreshTitles();
                                }
                            }
                        }
                    });
                }
                addView(leftArrow);
            }
            // With 5 titles, visibleCount 3 and offset 1, titles 1 to 3 are added; the count bound
            // ends the loop early when fewer titles remain.
            for (int i = offset; (i < offset + visibleCount) && (i < count); i++) {
                addView((View) titles.elementAt(i));
            }
            if (count > visibleCount) {
                if (rightArrow == null) {
                    rightArrow = new ImageView(getContext());
                    setArrowImage(rightArrow, R.drawable.yh_right_move);

                    rightArrow.setPadding(10, 5, 10, 5);
                    rightArrow.setOnClickListener(new OnClickListener() {
                        public final void onClick(View v) {
                            if (titles != null) {
                                int count = titles.size();
                                if (count > visibleCount) {
                                    // The upper bound count - visibleCount keeps the last window
                                    // full.
                                    if (offset < count - visibleCount) {
                                        offset++;
                                    }
                                    if (rightArrow != null) {
                                        if (offset == count - visibleCount) {
                                            rightArrow
                                                    .setImageResource(R.drawable.yh_right_unmove);
                                        } else {
                                            rightArrow
                                                    .setImageResource(R.drawable.yh_right_move);
                                        }
                                    }
                                    if (leftArrow != null) {
                                        if (offset == 0) {
                                            leftArrow
                                                    .setImageResource(R.drawable.yh_left_unmove);
                                        } else {
                                            leftArrow
                                                    .setImageResource(R.drawable.yh_left_move);
                                        }
                                    }
                                    refreshTitles();
                                }
                            }
                        }
                    });
                }
                addView(rightArrow);
            }
            requestLayout();
            invalidate();
        }// if
    }

    /**
     * Values of zero or less are ignored; the new width takes effect on the next refreshTitles.
     */
    public void setMaxLen(int len) {
        if (len > 0) {
            visibleCount = len;
        }
    }

}// class

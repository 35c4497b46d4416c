/*
 * GridView whose height is measured from all its rows, so it lays out every item instead of
 * scrolling within a bounded height.
 */
package cn.com.ralvilix.ics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class IcsShortCutGridView extends GridView {
    public IcsShortCutGridView(Context context) {
        super(context);
    }

    public IcsShortCutGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IcsShortCutGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take the full height of all its rows instead of scrolling
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MAX_VALUE shifted right by 2 is the largest size that fits the 30 size bits of a
        // MeasureSpec, whose top two bits hold the mode, and AT_MOST lets the grid size itself to
        // its rows.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

package cn.com.ralvilix.talent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a MeasureSpec, so
     * every row is measured.
     */
    @Override
    public void onMeasure(int wms, int hms) {
        // Measure with the largest AT_MOST height so all items are laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(wms, expandSpec);
    }
}

/*
 * LinearLayoutManager whose smooth scrolls run at a speed set by the public speedFactor field
 * instead of the default scroller speed.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * Milliseconds per density-independent pixel; raising it slows the scroll. It is read on each
     * smooth scroll, so a change applies to the next one.
     */
    public float speedFactor = 0.03f;
    public Context context;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public final PointF computeScrollVectorForPosition(int targetPosition) {
                        return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Dividing by density gives milliseconds per physical pixel: 0.03 at
                        // density 3 gives 0.01, so 1000 pixels take about 10 ms.
                        return speedFactor / displayMetrics.density;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}

/*
 * A RecyclerView that lays out a fixed number of steps in one row, because the GridLayoutManager's
 * span count equals the total. StepBarAdapter draws each step from its item count and current
 * step. setTotalStep must run before setCurStep, since the adapter is created there.
 */
package cn.com.ralvilix.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StepBar extends RecyclerView {
    private StepBarAdapter adapter;

    public StepBar(Context context) {
        super(context);
    }

    public StepBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public StepBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTotalStep(int totalStep) {
        setLayoutManager(new GridLayoutManager(getContext(), totalStep));
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new StepBarAdapter();
        setAdapter(adapter);
        // The count is set after setAdapter, so it is used when the next layout pass asks the
        // adapter for its items.
        adapter.itemCount = totalStep;
    }

    public void setCurStep(int curStep) {
        adapter.currentStep = curStep;
        adapter.notifyDataSetChanged();
    }
}

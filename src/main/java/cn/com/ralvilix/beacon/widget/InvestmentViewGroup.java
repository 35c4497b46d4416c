/*
 * A vertical LinearLayout that stacks InvestmentView rows, giving each one full width,
 * wrap-content height, the group's click listener and its items.
 */
package cn.com.ralvilix.beacon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

public class InvestmentViewGroup<Left, Right, V extends InvestmentView> extends LinearLayout {
    private InvestmentView.OnItemClickListener<Left, Right> itemClickListener;

    public InvestmentViewGroup(Context context) {
        super(context);
    }

    public InvestmentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InvestmentViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemClickListener(InvestmentView.OnItemClickListener<Left, Right> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Added views get the listener held at the time they are added, so setItemClickListener has to
     * be called first to reach them.
     */
    public final void addInvestmentView(V view, List<Left> leftItems, List<Right> rightItems) {
        addView(view);
        view.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view.setItemClickListener(itemClickListener);
        // Items are set after the listener and layout params, and setItems itself requests layout
        // and drawing.
        view.setItems(leftItems, rightItems);

        requestLayout();
    }
}

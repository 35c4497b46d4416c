/*
 * Vertical layout that stacks the empty tip for followed talent above a PublishedTalentBar; every
 * constructor builds it the same way through init.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FocusTalentNoDataView extends LinearLayout {
    private TalentFocusTip noDataPage;
    private TalentFindBar bar;

    public FocusTalentNoDataView(Context context) {
        super(context);
        init(context);
    }

    public FocusTalentNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FocusTalentNoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FocusTalentNoDataView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setOnBarClickListener(TalentFindBar.OnBarActionListener listener) {
        if (bar!=null) {
            // The bar is built with a null listener in init; this sets its callback afterwards and
            // does nothing if there is no bar.
            bar.callback = listener;
        }
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        bar = new PublishedTalentBar(context, null);
        noDataPage = new NoFocusTalentTip(context);
        // The tip view is added first so it sits above the bar in the vertical stack.
        addView(noDataPage.getView());
        addView(bar.mView);
    }
}

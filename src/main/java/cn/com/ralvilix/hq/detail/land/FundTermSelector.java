/*
 * Vertical column of clickable text labels, one per history range, with exactly one label drawn in
 * the highlight colour. setTerms builds the labels and tags each with its index; a click reads
 * that tag and goes through selectTerm, which moves the highlight and notifies the registered
 * listener. The selected index starts at 0 and survives across calls. Both colours come from theme
 * attributes read once at construction.
 */
package cn.com.ralvilix.hq.detail.land;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.hq.HistoryRange;

public class FundTermSelector extends LinearLayout implements View.OnClickListener {
    /**
     * View事件监听器
     */
    public interface TermSelectedListener {
        /**
         * 时间段选中事件
         * @param index 选中的下标
         **/
        void onTermSelected(int index);
    }

    /**
     * Indexed the same as the ranges passed to setTerms; null until setTerms is called.
     */
    private TextView[] termViews;
    private TermSelectedListener termSelectedListener;
    private int selectedColor;
    private int normalColor;
    /**
     * Defaults to 0, so the first term is highlighted when setTerms runs unless a selection was
     * made earlier.
     */
    private int selectedIndex;

    public FundTermSelector(Context context) {
        super(context);
        init(context);
    }

    public FundTermSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(11)
    public FundTermSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public FundTermSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        normalColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary);
        selectedColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_link);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position stored by setTerms, unboxed here for selectTerm.
        Integer index = (Integer)v.getTag();
        selectTerm(index);
    }

    /**
     * 设置要显示的时间段
     * @param ranges 显示的时间段
     */
    public void setTerms(HistoryRange[] ranges) {
        termViews = new TextView[ranges.length];
        // One LayoutParams object is shared by every label, giving each an 8dp top and bottom
        // margin.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int px = (int)ThemeUtils.dpToPx(getContext(), 8.0F);
        layoutParams.setMargins(0, px, 0, px);

        for(int i=0; i<ranges.length; i++) {
            HistoryRange range = ranges[i];
            TextView textView = new TextView(getContext());
            textView.setText(range.mName);
            textView.setTextColor(normalColor);
            textView.setTag(i);
            textView.setOnClickListener(this);
            termViews[i] = textView;
            addView(textView, layoutParams);
        }

        // Highlights the remembered selection; no listener is called from here.
        termViews[selectedIndex].setTextColor(selectedColor);
    }

    /**
     * 选中某个时间段
     * @param index 选中的下标
     */
    public final void selectTerm(int index) {
        // Selecting the current term again is a no-op, so the listener fires only on an actual
        // change.
        if(selectedIndex == index) {
            return;
        }

        // The old label is reset before the index moves, so just one label carries the selected
        // colour.
        termViews[selectedIndex].setTextColor(normalColor);
        selectedIndex = index;
        termViews[selectedIndex].setTextColor(selectedColor);
        if(termSelectedListener != null) {
            // The index passed on matches the range's position in the array given to setTerms.
            termSelectedListener.onTermSelected(index);
        }
    }

    /**
     * 设置时间段选中事件监听器
     * @param termSelectedListener 监听器
     */
    public void setOnTermSelectedListener(TermSelectedListener termSelectedListener) {
        this.termSelectedListener = termSelectedListener;
    }
}

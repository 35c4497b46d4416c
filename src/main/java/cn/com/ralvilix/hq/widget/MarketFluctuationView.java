/*
 * Builds a distribution panel: a SegmentProgressView bar above a container holding one name/value
 * row per non-null CellData. setFluctuationItems sums the item values, gives each item a bar
 * segment in proportion to its value, and appends a row for it. When the sum is zero, every row
 * shows "--" and the bar gets a single placeholder segment. The style attribute read in the
 * constructor sets both the bar's shape and the row layout. Rows and segments are only ever
 * appended, so removeAll must be called before new items replace old ones.
 */
package cn.com.ralvilix.hq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.List;

public class MarketFluctuationView extends LinearLayout {
    private @Nullable SegmentProgressView progressView;
    private @Nullable ViewGroup mContainer;
    /**
     * Style 0 stacks name above value; style 1 puts them on one line and removes the gaps between
     * bar segments. Any other value keeps the bar defaults and LinearLayout's default row
     * orientation.
     */
    private int mStyle = 0;
    private int invalidBgColor = 0;
    private int secondaryTextColor = 0;

    public MarketFluctuationView(Context context) {
        this(context, null);
    }

    public MarketFluctuationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarketFluctuationView);
        mStyle = typedArray.getInt(R.styleable.MarketFluctuationView_fluctuationStyle, 0);
        typedArray.recycle();

        // Resolved once from the theme: the invalid background fills the bar when all values sum
        // to zero, and the secondary color is used for the "--" placeholders.
        invalidBgColor = ThemeUtils.getThemeColor(context, R.attr.hq_hs_market_fluctuation_invalid_bg);
        secondaryTextColor = ThemeUtils.getThemeColor(context, R.attr.global_text_color_secondary);
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.hq_hs_market_fucltuation_view, this);
        mContainer = findViewById(R.id.container);
        progressView = findViewById(R.id.segView);
        switch (mStyle) {
            case 0:
                // A 90 degree slant makes the segment joins upright. The bar has no height yet, so
                // it only stores the angle until its own layout pass.
                progressView.setDegree(90);
                break;
            case 1:
                progressView.setDegree(90);
                progressView.setSpacing(0);
                break;
            default:
                break;
        }
    }

    public final void removeAll() {
        progressView.clear();
        mContainer.removeAllViews();
    }

    public final void setFluctuationItems(List<CellData> items) {
        // An empty list returns at once and leaves what is already shown untouched.
        if (items.isEmpty()) {
            return;
        }

        // Summed as an int, so values 30, 50 and 20 give a total of 100 and a bar split 3:5:2.
        int total = 0;
        for (CellData item : items) {
            if (item != null) {
                total += item.value;
            }
        }

        boolean zeroTotal = total == 0;
        for (CellData item : items) {
            if (item == null) {
                continue;
            }
            if (!zeroTotal) {
                // addSegment drops values of zero or below, so such an item still gets a row but
                // no bar segment.
                progressView.addSegment(item.valueColor, item.value);
            }

            LinearLayout itemWrapper = new LinearLayout(getContext());
            itemWrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            TextView nameTextView = new AppCompatTextView(getContext());
            nameTextView.setText(item.name);
            nameTextView.setTextColor(item.nameColor);
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeUtils.getDimension(getContext(), R.dimen.global_textsize_secondary));
            itemWrapper.addView(nameTextView);

            TextView valueTextView = new AppCompatTextView(getContext());
            if (zeroTotal) {
                valueTextView.setText("--");
                valueTextView.setTextColor(secondaryTextColor);
            } else {
                valueTextView.setText(String.valueOf(item.value));
                // colorIndex goes straight to setTextColor, so it must hold a color value, not an
                // index.
                valueTextView.setTextColor(item.colorIndex);
            }
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeUtils.getDimension(getContext(), R.dimen.global_textsize_secondary));
            itemWrapper.addView(valueTextView);

            switch (mStyle) {
                case 0:
                    itemWrapper.setOrientation(LinearLayout.VERTICAL);
                    break;
                case 1:
                    nameTextView.setPadding(0, 0, 10, 0);
                    itemWrapper.setOrientation(LinearLayout.HORIZONTAL);
                    break;
                default:
                    break;
            }
            mContainer.addView(itemWrapper);
        }
        if (zeroTotal) {
            // Added after the loop so the placeholder is the only segment; with weight 1 it spans
            // the whole bar.
            progressView.addSegment(invalidBgColor, 1f);
        }

        // 前面各项平分宽度，最后一个按内容宽度
        final int childCount = mContainer.getChildCount();
        // childCount includes rows left from earlier calls. With three rows, avgWeight is 0.5: the
        // first two get width 0 and weight 0.5 each, and share whatever space the wrapped third
        // row leaves.
        final float avgWeight = 1f/(childCount - 1);
        for (int i = 0; i < childCount; i++) {
            final View child = mContainer.getChildAt(i);
            final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (i == childCount - 1) {
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.weight = 0f;
            } else {
                layoutParams.width = 0;
                layoutParams.weight = avgWeight;
            }
        }
        // The layout params were changed in place, so a new layout pass is needed for them to take
        // effect.
        mContainer.requestLayout();
    }
}

/*
 * An edit field limited by two input filters, a DecimalDigitsFilter built from maxPrecision
 * (default 4) and a length cap from maxTextLength (default 20), both read from XML attributes.
 */
package cn.com.ralvilix.quantitative.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;

import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.text.DecimalDigitsFilter;
import cn.com.ralvilix.widget.NullMenuEditText;

public class PrecisionEditText extends NullMenuEditText {
    public PrecisionEditText(Context context) {
        this(context, null);
    }

    public PrecisionEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrecisionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PrecisionEditText);
        int textLen = a.getInt(R.styleable.PrecisionEditText_maxTextLength, 20);
        int precision = a.getInt(R.styleable.PrecisionEditText_maxPrecision, 4);
        a.recycle();

        // setFilters replaces any filters set earlier, including a maxLength from XML. Filters run
        // in array order, so the DecimalDigitsFilter sees input before the length cap.
        this.setFilters(new InputFilter[] {
                new DecimalDigitsFilter(precision),
                new InputFilter.LengthFilter(textLen)});
    }
}

package cn.com.ralvilix.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * The page dots under the first-launch guide and the talent video pager: the library's circle
 * indicator as the layouts declare it.
 */
public class ExCirclePageIndicator extends CirclePageIndicator {

    public ExCirclePageIndicator(Context context) {
        super(context);
    }

    public ExCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * Style object that a chart fills from its XML attributes through loadAttributes.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;
import android.util.AttributeSet;

public interface ChartConfigurable {
    void loadAttributes(Context context, AttributeSet attrs);
}

/*
 * Shows a QuoteTable as labelled float values by adapting it to the parent's FloatDataSource
 * interface, and reports where the rotate button goes. setData wraps the table in a ValueAdapter
 * inside a FloatValueAdapter with an empty second argument; null clears the adapter.
 */
package cn.com.ralvilix.hq.widget.datevalue;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.hq.widget.DateFloatValueView;
import cn.com.ralvilix.hq.widget.RotateButtonLocator;
import cn.com.ralvilix.model.hq.detail.QuoteTable;

public class DateValueView extends DateFloatValueView implements RotateButtonLocator {

    public DateValueView(Context context) {
        super(context);
    }

    public DateValueView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DateValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(QuoteTable data) {
        if (data != null) {
            setAdapter(new FloatValueAdapter(new ValueAdapter(data), ""));
        } else {
            setAdapter(null);
        }
    }

    @Override
    public Point getRotateButtonLocation() {
        // The button sits 40 dp in from the bottom right corner of the content area.
        float margin = ThemeUtils.dip2px(getContext(), 40f);
        return new Point(
                (int) (contentRect.right - margin), (int) (contentRect.bottom - margin)
        );
    }

    /**
     * Read-only adapter whose size, key labels, float values and precision all come straight from
     * the wrapped table.
     */
    private final static class ValueAdapter implements FloatDataSource {
        private final QuoteTable data;

        private ValueAdapter(QuoteTable data) {
            this.data = data;
        }

        @Override
        public final int getSize() {
            return data.size();
        }

        @Override
        public final String getLabel(int position) {
            return data.getKey(position);
        }

        @Override
        public final float getValue(int position) {
            return data.getFloatValue(position);
        }

        @Override
        public final int getPrecision() {
            return data.getPrecision();
        }
    }
}

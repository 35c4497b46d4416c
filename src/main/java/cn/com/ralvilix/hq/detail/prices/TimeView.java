/*
 * Inflates a time layout and attaches it to parent, keeping its one TextView so that setTime can
 * replace the shown string directly.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;

public final class TimeView {
    private TextView timeView;

    public TimeView(Context context, ViewGroup parent) {
        final View root = LayoutInflater.from(context).inflate(R.layout.stock_ts_time_view, parent, true);
        this.timeView = root.findViewById(R.id.time);
    }

    public final void setTime(String value) {
        this.timeView.setText(value);
    }
}

/*
 * Holds a minute-chart row: the shared stock texts plus a minute chart taken from the item layout.
 */
package cn.com.ralvilix.hq.zxg;

import android.view.View;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.widget.minutes.SimpleMinutesView;

public final class ZxgMinutesViewHolder extends ZxgStockViewHolder {

    SimpleMinutesView minutesView;

    public ZxgMinutesViewHolder(View itemView) {
        super(itemView);
        minutesView = (SimpleMinutesView) itemView.findViewById(R.id.minutesView);
    }

    /**
     * Also empties the minute chart.
     */
    @Override
    public final void clear() {
        super.clear();
        minutesView.setMinutesData(null);
    }
}

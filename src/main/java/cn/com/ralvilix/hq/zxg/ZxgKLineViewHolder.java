/*
 * Holds a K-line row: the shared name, code and price texts plus a K-line chart found in the item
 * layout.
 */
package cn.com.ralvilix.hq.zxg;

import android.view.View;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.widget.kline.KLineView;

public final class ZxgKLineViewHolder extends ZxgStockViewHolder {

    KLineView klineView;

    public ZxgKLineViewHolder(View itemView) {
        super(itemView);
        klineView = (KLineView) itemView.findViewById(R.id.klineView);
        klineView.setViewStyle(1);
    }

    /**
     * Also empties the chart by passing nulls and a zero start and limit.
     */
    @Override
    public final void clear() {
        super.clear();
        klineView.setData(null, null, null, null, 0, 0);
    }
}

/*
 * Starts the stock detail activity with the page type and stock passed as intent extras under the
 * keys "type" and "stock"; if either argument is null, nothing happens.
 */
package cn.com.ralvilix.ics;

import android.content.Context;
import android.content.Intent;

import cn.com.ralvilix.hq.StockDetailCommnActivity;
import cn.com.ralvilix.hq.detail.DetailPageType;
import cn.com.ralvilix.model.hq.StockItem;

public final class DetailNavigator {

    private Context mContext;

    public DetailNavigator(Context context) {
        mContext = context;
    }

    public final void openDetail(DetailPageType type, StockItem stockItem) {
        if (type != null && stockItem != null) {
            Intent intent = new Intent(mContext, StockDetailCommnActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("stock", stockItem);
            mContext.startActivity(intent);
        }
    }
}

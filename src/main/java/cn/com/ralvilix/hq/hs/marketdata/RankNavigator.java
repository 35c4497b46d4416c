/*
 * Opens HqRankListActivity with the chosen tab field and sort direction stored as extras under the
 * keys "Tab" and "OrderType". The activity has to read back those exact keys.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.content.Context;
import android.content.Intent;

import cn.com.ralvilix.hq.hs.rank.HqRankListActivity;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

public final class RankNavigator {
    public static void openRankList(Context context, QuoteField tab, SortDirection orderType) {
        Intent intent = new Intent(context, HqRankListActivity.class);
        intent.putExtra("Tab", tab);
        intent.putExtra("OrderType", orderType);
        context.startActivity(intent);
    }
}

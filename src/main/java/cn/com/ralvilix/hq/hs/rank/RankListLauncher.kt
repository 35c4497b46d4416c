/*
 * Opens HqRankListActivity with the field in the "Tab" extra and the sort direction in the
 * "OrderType" extra.
 */
package cn.com.ralvilix.hq.hs.rank

import android.content.Context
import android.content.Intent
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection

fun startRankActivity(context: Context, field: QuoteField, orderType: SortDirection) {
    Intent(context, HqRankListActivity::class.java).apply {
        putExtra("Tab", field)
        putExtra("OrderType", orderType)
    }.also {
        context.startActivity(it)
    }
}

/*
 * Starts trade-related screens with the extras each one reads. The stock picker and the
 * rights-setting screen return results under fixed request codes, while the news pager opens at a
 * chosen item.
 */
package cn.com.ralvilix.trade

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.com.ralvilix.hotnews.HotNewsDetailFragment
import cn.com.ralvilix.hotnews.HotNewsPagerActivity
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.trade.base.RightInfo
import cn.com.ralvilix.trade.data.NewsCategory
import cn.com.ralvilix.trade.data.NewsItem

fun startSelectMultiTypeStock(activity: Activity) {
    val intent = Intent(activity, SelectMultiTypeStockActivity::class.java)
    // The result comes back to this activity's onActivityResult with request code 1001.
    activity.startActivityForResult(intent, 1001)
}

fun openNewsPager(context: Context, list: ArrayList<NewsItem>, position: Int, type: NewsCategory) {
    HotNewsDetailFragment::class.java.canonicalName
    val intent = Intent(context, HotNewsPagerActivity::class.java)
    // JJGG items get the fund announcement title; every other category gets the news body title.
    intent.putExtra(HotNewsPagerActivity.TITLE_EXTRA, if (type == NewsCategory.JJGG) "基金公告" else "资讯正文")
    intent.putExtra("TYPE", type)
    intent.putParcelableArrayListExtra(HotNewsPagerActivity.LIST_EXTRA, list)
    intent.putExtra(HotNewsPagerActivity.POSITION_EXTRA, position)
    context.startActivity(intent)
}

fun Activity.gotoTradeRightSetActivity(loginType: LoginType, rightInfo: RightInfo, callBackName: String?) {
    val intent = Intent()
    // Targets the activity by a class-name string, so a rename there is not caught at compile
    // time; its result returns under request code 4.
    intent.setClassName(this, "cn.com.ralvilix.trade.rightset.TradeRightSetActivity")
    intent.putExtra("loginType", loginType)
    intent.putExtra("callBackName", callBackName)
    intent.putExtra("rightInfo", rightInfo)
    startActivityForResult(intent, 4)
}

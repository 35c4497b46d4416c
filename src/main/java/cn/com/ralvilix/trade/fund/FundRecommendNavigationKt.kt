/*
 * Opens the detail page for a recommended fund and reports the click to analytics. A page URL is
 * built from the item's code, URL-encoded name, display class and right token, and wrapped in a
 * TitleTextLink of type "G". An event naming the page, product and recommendation source is
 * reported first, and then InfoViewLauncher opens the link.
 */
@file:JvmName("FundRecommendNavigationKt")

package cn.com.ralvilix.trade.fund

import android.content.Context
import cn.com.ralvilix.infoview.InfoViewLauncher
import cn.com.ralvilix.infoview.TitleTextLink
import cn.com.ralvilix.trade.fund.recommend.FundRecommendItem
import cn.com.ralvilix.uac.reportEvent
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

fun Context.gotoRecommendFund(item: FundRecommendItem, uacPageName: String) {
    val url = StringBuilder("page:/financial/cpxq?code=${item.code}").apply {
        // If UTF-8 encoding throws, only the name parameter is dropped; the later parameters are
        // still appended.
        try {
            append("&name=${URLEncoder.encode(item.name,"UTF-8")}")
        } catch (e: UnsupportedEncodingException){
            e.printStackTrace()
        }
        append("&dispclass=${item.dispClass}")
        // The item's rightToken is sent as the authoritytype parameter.
        append("&authoritytype=${item.rightToken}")
    }.toString()

    val link = TitleTextLink().apply {
        type = "G"
        this.link = url
    }

    val map =  hashMapOf<String,String>().apply {
        put("pageName", uacPageName)
        put("rProductName",item.name)
        put("rProductCode",item.code)
        // Recommendation source reported to analytics; unknown types are sent empty
        put("relatedType",
            when(item.recomTypeFrom){
                "0"->"基金智能推荐"
                "1"->"智能交叉推荐"
                else->""
            }
        )
    }
    // The event is reported before the page opens.
    reportEvent("relatedProduct_Click",map)

    InfoViewLauncher.open(this, link)
}

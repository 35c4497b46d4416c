/*
 * Wraps a QuoteField as an always-sortable column whose title is its desc, except M5ZDF, which
 * gets a fixed label; the width is a dimension resource id.
 */
package cn.com.ralvilix.hq.widget

import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.model.hq.QuoteField

/** 排行列表，column绑定数据 */
class RankColumnItem(val pfield: QuoteField) :
    HeaderField {
    private val desc: String = if (pfield === QuoteField.M5ZDF) {
        "涨跌速"
    } else {
        pfield.desc
    }
    override fun getTitle(): String = desc
    override fun isSortable(): Boolean = true
    override fun getColumnWidth(): Int = R.dimen.sp_80
}

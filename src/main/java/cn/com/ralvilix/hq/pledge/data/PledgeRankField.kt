/*
 * Maps the rank service's JSON field codes to enum columns that serve as sortable table headers.
 * The companion builds a code-to-constant lookup when the class loads, so fromCode can resolve
 * incoming JSON keys and returns null for unknown ones.
 */
package cn.com.ralvilix.hq.pledge.data

import androidx.annotation.DimenRes
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.widget.HeaderField

enum class PledgeRankField(private val code: String, private val desc: String? = null) : HeaderField {
    Exchid("exchid"),
    StockCode("stkcode"),
    StockName("stkname"),
    MarketValue("market_value", "质押总市值"),
    Ratio("ratio", "质押比例"),
    Shares("shares", "质押总股数"),
    Poststr("poststr");


    /**
     * Constants built without a description, such as StockCode, get an empty title.
     */
    override fun getTitle() = desc ?: ""
    override fun isSortable() = enabled
    /**
     * Returns the dimen resource id held in textSizeRes, which is the same for every constant.
     */
    override fun getColumnWidth(): Int = textSizeRes

    private val enabled = true
    @DimenRes
    private var textSizeRes: Int = R.dimen.sp_80

    companion object {
        private val codeMap = HashMap<String, PledgeRankField>()

        init {
            PledgeRankField.values().forEach {
                // Codes are distinct, so each key maps to exactly one constant.
                codeMap[it.code] = it
            }
        }

        fun fromCode(fieldCode: String): PledgeRankField? = codeMap[fieldCode]
    }

}

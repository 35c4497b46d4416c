/*
 * Holds one ranking list and publishes it. The TrendRankModel reports each page to onRankResult,
 * which swaps the list into the single RankModel, turns off the placeholder and posts that same
 * RankModel to rankLiveData. RankModel exposes the rows through RankData.
 */
package cn.com.ralvilix.hq.hs.rank

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.hq.hs.markettrend.query.TrendRankModel
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import java.util.EnumMap

/**
 * 排行数据获取ViewModel
 */
internal class RankDataViewModel(private val classId: String, private val fields: Array<QuoteField>, orderField: QuoteField, orderType: SortDirection) : ViewModel() {
    val count = 6
    val rankLiveData = MutableLiveData<RankModel>()
    /**
     * This request asks for its own three fixed fields, not for the constructor's fields.
     */
    val rankRequest = TrendRankModel(classId, arrayOf(QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF), {}, {}, ::onRankResult)
    /**
     * 排序字段
     */
    var sortField = orderField
    var orderType = orderType
    private val rankModel = RankModel(fields)

    private fun onRankResult(start: Int, list: List<EnumMap<QuoteField, Any>>) {
        rankModel.list = list
        rankModel.showingPlaceholder = false
        // The same RankModel instance is posted every time, with only its contents changed.
        rankLiveData.value = rankModel
    }

    class RankModel(private val fields: Array<QuoteField>) : RankData {
        override fun getFields(): Array<QuoteField> = fields

        /**
         * count reads this list, so count throws until onRankResult has assigned it.
         */
        lateinit var list: List<EnumMap<QuoteField, Any>>

        var showingPlaceholder = false

        override val count: Int
            get() = list.size

        /**
         * While the placeholder flag is set, every index yields null, even though count still
         * reports the list size.
         */
        override fun getRow(index: Int) = if (showingPlaceholder) {
            null
        } else {
            list[index]
        }
    }
}

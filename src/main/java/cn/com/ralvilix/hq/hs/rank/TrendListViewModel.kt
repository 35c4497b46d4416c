/*
 * Loads a ranking list lazily. The count result creates a RankDataImpl of that size and publishes
 * it. After that, loadRankRange requests only the rows still missing, and onRankResult writes each
 * page at its start offset and clears loadingLiveData. Count errors are only logged.
 */
package cn.com.ralvilix.hq.hs.rank

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.hq.classcount.MarketCountRequest
import cn.com.ralvilix.hq.hs.markettrend.query.TrendRankModel
import cn.com.ralvilix.hq.util.findVisibleRange
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import cn.com.ralvilix.model.hq.Exchange
import com.talvirex.net.ErrorKind
import java.util.EnumMap

class TrendListViewModel(private val classId: String, private val fields: Array<QuoteField>, sortField: QuoteField, orderType: SortDirection) : ViewModel() {

    private lateinit var rankData: RankDataImpl
    var sortField: QuoteField = sortField
    var orderType: SortDirection = orderType
    val rankDataLiveData = MutableLiveData<RankDataImpl>()
    val loadingLiveData = MutableLiveData<Pair<Int, Int>?>()
    val countRequest = MarketCountRequest(Exchange.getStockIds(), classId, ::onCountError, ::onCountError, ::onCountResult)
    private val rankRequest = TrendRankModel(classId, fields, {}, {}, ::onRankResult)

    fun loadRankRange(start: Int, end: Int) {
        // rankData is lateinit, so this call fails if it runs before onCountResult. Rows that are
        // still null mark what findVisibleRange should load.
        val (s, e) = findVisibleRange(start, end, rankData.count) { rankData.getRow(it) == null }
        rankRequest.requestPage(sortField, orderType, s, e)
    }

    private fun onCountError(errKind: ErrorKind) {
        Log.i("TrendListViewModel", errKind.toString())
    }

    private fun onCountError(error: String) {
        Log.i("TrendListViewModel", error)
    }

    private fun onCountResult(count: Int) {
        // Each new count replaces the whole data set and drops any rows already loaded.
        rankData = RankDataImpl(fields, count)
        rankDataLiveData.value = rankData
    }

    private fun onRankResult(start: Int, list: List<EnumMap<QuoteField, Any>>) {
        for (i in list.indices) {
            // A page with start 20 and 10 rows fills indices 20 to 29.
            rankData.setRow(start + i, list[i])
        }
        loadingLiveData.value = null
    }
}

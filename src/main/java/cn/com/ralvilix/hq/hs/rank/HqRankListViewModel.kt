/*
 * Backs a rank list that fills in lazily. A MarketCountRequest first reports how many rows exist,
 * and onCountResult then posts an empty RankDataImpl of that size. As rows come into view,
 * loadRange queries RankListRequest with the current sort, and onRankResult stores each returned
 * row in the cached RankDataImpl by its absolute index. changeOrder switches the sort, pauses the
 * request and drops the cached rows.
 */
package cn.com.ralvilix.hq.hs.rank

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.hq.classcount.MarketCountRequest
import cn.com.ralvilix.hq.hs.rank2.RankListRequest
import cn.com.ralvilix.hq.util.findVisibleRange
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import cn.com.ralvilix.model.hq.Exchange
import com.talvirex.net.ErrorKind
import java.util.EnumMap

class HqRankListViewModel(
    exchId: String,
    classId: String,
    private val fields: Array<QuoteField>,
    private var sortField: QuoteField,
    private var orderType: SortDirection
) : ViewModel() {

    val rowsLiveData = MutableLiveData<RankDataImpl>()
    val rangeLiveData: MutableLiveData<Pair<Int, Int>?> = MutableLiveData()

    val countRequest = MarketCountRequest(
        Exchange.getStockIds(),
        classId,
        ::onCountError,
        ::onCountError,
        ::onCountResult
    )

    val rankRequest = RankListRequest(
        exchId,
        classId,
        fields,
        IgnoreNetError,
        IgnoreStringError,
        ::onRankResult
    )

    /**
     * The predicate marks rows not yet cached, and findVisibleRange works within rows.count. The
     * bounds it returns are queried with the current sort field and direction.
     */
    fun loadRange(begin: Int, end: Int) {
        val (newBegin, newEnd) =
            findVisibleRange(begin, end, rows.count) {
                rows.getRow(it) == null
            }
        rankRequest.sendQuery(sortField, orderType, newBegin, newEnd)
    }

    private fun onCountError(errorKind: ErrorKind) {
        Log.i(LOG_TAG, errorKind.toString())
    }

    private fun onCountError(errorKind: String) {
        Log.i(LOG_TAG, errorKind)
    }

    /**
     * A new count discards every cached row, since the replacement RankDataImpl starts empty.
     */
    private fun onCountResult(count: Int) {
        rows = RankDataImpl(fields, count)
        rowsLiveData.value = rows
    }

    private fun onRankResult(begin: Int, list: List<EnumMap<QuoteField, Any>>) {
        val array = rows
        // Rows are stored at begin + j, so begin 20 with three results fills indices 20, 21 and
        // 22.
        for(j in list.indices) {
            array.setRow(begin + j, list[j])
        }
        rangeLiveData.value = null
    }

    private var rows = RankDataImpl(fields, 0)

    fun changeOrder(orderField: QuoteField, orderType: SortDirection) {
        sortField = orderField
        this.orderType = orderType
        rankRequest.pause()
        // Posting the same cleared object again makes bound rows read null and go blank. With zero
        // rows there is nothing to clear.
        if(rows.count>0) {
            rows.rowsByIndex.clear()
            rowsLiveData.value = rows
        }
    }

    private object IgnoreNetError: (ErrorKind) -> Unit {
        override fun invoke(errorKind: ErrorKind) {
            /*no action needed*/
        }
    }

    private object IgnoreStringError: (String) -> Unit {
        override fun invoke(errorKind: String) {
            /*no actions needed*/
        }
    }

    private companion object {
        const val LOG_TAG = "HqRankListViewModel"
    }
}

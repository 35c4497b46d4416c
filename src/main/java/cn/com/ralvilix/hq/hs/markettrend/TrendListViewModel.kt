/*
 * Holds the data behind a trend list and fetches quotes for the rows on screen. load() asks for
 * the list rows; onTrendResult stores them in dataList and posts modelChanged. If the sort field
 * has no quote field, rows are sorted here and quotes for visible rows go into quoteCache, keyed
 * by code and exchange; otherwise the rank query returns quotes already in sort order, stored by
 * position in rankCache. Each quote or rank reply posts quoteUpdated, and activeRequest points at
 * whichever requester last ran so onPause, onResume and setSort can pause or resume it.
 */
package cn.com.ralvilix.hq.hs.markettrend

import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.com.ralvilix.hq.hs.markettrend.query.Pausable
import cn.com.ralvilix.hq.hs.markettrend.query.ResultTable
import cn.com.ralvilix.hq.hs.markettrend.query.TrendListRequest
import cn.com.ralvilix.hq.hs.markettrend.query.TrendQuoteModel
import cn.com.ralvilix.hq.hs.markettrend.query.TrendRankModel
import cn.com.ralvilix.hq.util.findVisibleRange
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import com.talvirex.net.ErrorKind
import java.util.EnumMap

class TrendListViewModel(private val trendType: TrendType) : ViewModel() {

    /**
     * Posted whenever the row set or its order changes; quoteUpdated only signals that cached
     * quotes arrived.
     */
    val modelChanged: MutableLiveData<TrendListViewModel> = MutableLiveData()
    val quoteUpdated = MutableLiveData<Unit>()
    /**
     * Set by requestRange to the requester it last used; null until then, so pause and resume do
     * nothing before the first range request.
     */
    private var activeRequest: Pausable? = null

    private val listRequester = TrendListRequest(
        trendType.fieldNames,
        { onTrendListError(it) },
        { onTrendListError(it) },
        { onTrendResult(this, it) }
    )

    private val quoteRequester = TrendQuoteModel(
        trendType.metricFields,
        IgnoreNetError,
        IgnoreMessage,
        { onTrendQuoteResult(this, it) }
    )

    private val rankRequester = TrendRankModel(
        trendType.classId,
        trendType.metricFields,
        IgnoreNetErrorCallback,
        IgnoreMessageCallback,
        { pos, list -> onTrendRankResult(this, pos, list) }
    )

    private var sortField: TrendField = trendType.sortField
    private var orderType: SortDirection = trendType.orderType
    /**
     * Starts empty, so count is 0 until the list result arrives.
     */
    private var dataList = ResultTable(emptyArray())

    /**
     * quoteCache is keyed by stock and survives re-sorting; rankCache is keyed by position in the
     * ranked order and is cleared when setSort picks a rank sort.
     */
    private val quoteCache = hashMapOf<CodeExch, EnumMap<QuoteField, Any>>()
    private val rankCache = SparseArray<EnumMap<QuoteField, Any>>()

    val fields: Array<TrendField> = trendType.fields

    // Without a quote field the list is sorted locally; otherwise the order comes from the rank query.
    private fun isPlainList() = sortField.hqField == null
    val count: Int
        get() = dataList.list.size

    /**
     * In plain mode index is a position in the locally sorted dataList; in rank mode it is a
     * position in the ranked order, and the matching row is found in dataList by code and exchange
     * with a linear scan. Either half of the pair is null while its data is missing.
     */
    fun getItem(index: Int): Pair<EnumMap<QuoteField, Any>?, ResultTable.Row?> {
        return if (isPlainList()) {
            return dataList.list[index].let { it ->
                val k = CodeExch(it.code, it.exchangeId)
                k to it
            }.run {
                quoteCache[this.first] to this.second
            }
        } else {
            val r = rankCache[index]
            val entryR = if (r == null) {
                null
            } else {
                dataList.list.find {
                    // CODE is compared with the row's code as is, while EXCHID is turned into a
                    // string first.
                    it.code == r[QuoteField.CODE] && it.exchangeId == r[QuoteField.EXCHID].toString()
                }
            }
            r to entryR
        }

    }

    fun load() {
        listRequester.requestTrendList(trendType.qryType)
    }

    private fun sortData() {
        // For big fields the text is parsed as a Double, so "9" sorts before "10"; other fields
        // compare their raw strings, where "10" comes before "9". Text that does not parse becomes
        // null.
        if (sortField.big) {
            val cmp: (ResultTable.Row) -> Comparable<*>? = {
                it[sortField.getName()]?.toDoubleOrNull()
            }
            // compareValues puts null first, so nulls lead an ascending sort and, with the
            // arguments swapped in the descending comparators, trail a descending one.
            if (orderType == SortDirection.DESCEND) {
                if (dataList.list.size > 1) {
                    dataList.list.sortWith(DescendingKeyComparator(cmp))
                }
            } else {
                if (dataList.list.size > 1) {
                    dataList.list.sortWith(AscendingKeyComparator(cmp))
                }
            }
        } else {
            val cmp: (ResultTable.Row) -> Comparable<*>? = {
                it[sortField.getName()]
            }
            if (orderType == SortDirection.DESCEND) {
                if (dataList.list.size > 1) {
                    dataList.list.sortWith(DescendingItemComparator(cmp))
                }
            } else {
                if (dataList.list.size > 1) {
                    dataList.list.sortWith(AscendingItemComparator(cmp))
                }
            }
        }
    }

    /**
     * findVisibleRange gets a test marking which indexes still lack cached data; the first + size
     * it returns must not exceed count, or subList throws.
     */
    fun requestRange(start: Int, previewCount: Int) {
        if (start < 0 || previewCount < 0) return
        if (sortField.hqField == null) {
            val (first, size) = findVisibleRange(start, previewCount, count) {
                !quoteCache.containsKey(
                    dataList.list[it].let { row ->
                        CodeExch(
                            row.code,
                            row.exchangeId
                        )
                    }
                )
            }
            // Quotes are asked for as "code.exchangeId" strings, e.g. code A1 on exchange X gives
            // "A1.X".
            val list = dataList.list.subList(first, first + size).map { "${it.code}.${it.exchangeId}" }
            quoteRequester.requestQuotes(list)
            activeRequest = quoteRequester
        } else {
            val (first, size) = findVisibleRange(start, previewCount, count) {
                rankCache[it] == null
            }
            // This branch only runs when hqField is non-null, so the !! holds here.
            rankRequester.requestPage(sortField.hqField!!, orderType, first, size)
            activeRequest = rankRequester
        }
    }

    /**
     * Plain mode re-sorts dataList in place; rank mode drops rankCache, because its positions
     * belong to the old order. modelChanged is posted last so observers see the new order.
     */
    fun setSort(sortField: TrendField, orderType: SortDirection) {
        this.sortField = sortField
        this.orderType = orderType
        if (isPlainList()) {
            sortData()
        } else {
            rankCache.clear()
        }
        activeRequest?.resume()
        modelChanged.value = this
    }


    fun onPause() {
        activeRequest?.pause()
    }

    fun onResume() {
        activeRequest?.resume()
    }

    /**
     * The Key and Item comparators share the same code; the descending pair reverse the order by
     * swapping which argument feeds v1.
     */
    private class AscendingKeyComparator<T>(private val key: (T) -> Comparable<*>?) :
        Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val v1 = key(o1)
            val v2 = key(o2)
            return compareValues(v1, v2)
        }
    }

    /**
     * Map key for quoteCache: equal when both code and exchange id match, with a hash built from
     * the same two values.
     */
    private class CodeExch(val code: String, val exchid: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is CodeExch) {
                if (code == other.code && exchid == other.exchid) return true
            }
            return false
        }

        override fun hashCode(): Int {
            var result = code.hashCode()
            result = 31 * result + exchid.hashCode()
            return result
        }

        override fun toString(): String {
            return "CodeExch(code=$code, exchid=$exchid)"
        }
    }

    private class AscendingItemComparator<T>(private val key: (T) -> Comparable<*>?) :
        Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val v1 = key(o1)
            val v2 = key(o2)
            return compareValues(v1, v2)
        }
    }

    private class DescendingKeyComparator<T>(private val key: (T) -> Comparable<*>?) :
        Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val v1 = key(o2)
            val v2 = key(o1)
            return compareValues(v1, v2)
        }
    }

    private class DescendingItemComparator<T>(private val key: (T) -> Comparable<*>?) :
        Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val v1 = key(o2)
            val v2 = key(o1)
            return compareValues(v1, v2)
        }
    }

    /**
     * Failures of quote and rank requests are dropped, so the affected cache entries stay empty
     * and their rows show blank fields.
     */
    object IgnoreNetError : (ErrorKind) -> Unit {
        override fun invoke(error: ErrorKind) {
        }
    }

    object IgnoreMessage : (String?) -> Unit {
        override fun invoke(message: String?) {
        }
    }

    object IgnoreNetErrorCallback : (ErrorKind) -> Unit {
        override fun invoke(error: ErrorKind) {
        }
    }

    object IgnoreMessageCallback : (String?) -> Unit {
        override fun invoke(message: String?) {
        }
    }

    companion object {
        /**
         * Only failures of the list request are logged.
         */
        fun onTrendListError(error: ErrorKind) {
            Log.i("TrendListViewModel", error.toString())
        }

        fun onTrendListError(message: String?) {
            Log.i("TrendListViewModel", message)
        }

        /**
         * LiveData.setValue must run on the main thread, so these callbacks have to arrive there.
         * Rank mode keeps the rows as received, since its display order comes from rankCache.
         */
        fun onTrendResult(viewModel: TrendListViewModel, data: ResultTable) {
            viewModel.dataList = data
            if (viewModel.isPlainList()) {
                viewModel.sortData()
            }
            viewModel.modelChanged.value = viewModel
        }

        fun onTrendRankResult(viewModel: TrendListViewModel, startIndex: Int, list: List<EnumMap<QuoteField, Any>>) {
            // A page starting at 20 with three quotes fills positions 20, 21 and 22.
            list.forEachIndexed { index, quote ->
                viewModel.rankCache.put(startIndex + index, quote)
            }
            // The value carries nothing; observers react only to the change.
            viewModel.quoteUpdated.value = null
        }

        fun onTrendQuoteResult(viewModel: TrendListViewModel, list: List<EnumMap<QuoteField, Any>>) {
            list.forEach {
                // The key is rebuilt from the text of the quote's CODE and EXCHID, so it matches a
                // row only when those strings equal the row's code and exchangeId.
                val ce = CodeExch(it[QuoteField.CODE].toString(), it[QuoteField.EXCHID].toString())
                viewModel.quoteCache[ce] = it
            }
            viewModel.quoteUpdated.value = null
        }
    }
}

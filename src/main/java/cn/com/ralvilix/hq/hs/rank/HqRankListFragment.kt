package cn.com.ralvilix.hq.hs.rank

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.BaseFragment
import cn.com.ralvilix.hq.StockDataRouter
import cn.com.ralvilix.hq.widget.RankColumnItem
import cn.com.ralvilix.hq.widget.RankNameCodeC3HeaderView
import cn.com.ralvilix.hq.widget.RankNameCodeHScrollHeaderView
import cn.com.ralvilix.hq.widget.createDivider
import cn.com.ralvilix.hq.widget.setupSortHeader
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import cn.com.ralvilix.recyclerview.addOnScrolledListener
import cn.com.ralvilix.widget.ScrollSync

/**
 * The whole ranking of the given markets and boards, sorted by one column: the count first, then
 * the rows that scroll into view. The header re-sorts it; an "OrderType" argument gives the first
 * order (descending without it). Subclasses fix the boards and columns.
 */
abstract class HqRankListFragment(
    private val exchId: String,
    private val classId: String,
    private val fields: Array<QuoteField>,
    private val sortField: QuoteField
) : BaseFragment() {
    private lateinit var viewModel: HqRankListViewModel
    private lateinit var listView: RecyclerView
    private val headerHelper = ScrollSync()
    private var orderType = SortDirection.DESCEND

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderType = arguments?.getSerializable("OrderType") as? SortDirection ?: SortDirection.DESCEND
        viewModel = HqRankListViewModel(exchId, classId, fields, sortField, orderType)
        // A count, or a new order, brings an empty row cache: the list shows it from the top.
        viewModel.rowsLiveData.observe(this, Observer {
            listView.adapter = createRankAdapter(it, headerHelper, context)
            viewModel.loadRange(0, PRELOAD_ROWS)
        })
        viewModel.rangeLiveData.observe(this, Observer { listView.adapter?.notifyDataSetChanged() })
        viewModel.countRequest.requestCount()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val header = createRankHeader(inflater.context, fields, sortField, orderType, headerHelper) { f, ot ->
            viewModel.changeOrder(f, ot)
        }
        listView = createRankListView(inflater.context) { first, count ->
            if (listView.adapter != null) viewModel.loadRange(first, count)
        }
        viewModel.rowsLiveData.value?.let { listView.adapter = createRankAdapter(it, headerHelper, context) }
        return LinearLayoutCompat(inflater.context).apply {
            orientation = LinearLayoutCompat.VERTICAL
            addView(header)
            addView(listView, LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.rankRequest.resume()
    }

    override fun onStop() {
        super.onStop()
        viewModel.rankRequest.pause()
    }

    companion object {
        /** Rows asked for above and below the first visible one. */
        const val PRELOAD_ROWS = 20
    }
}

/** More than three columns scroll sideways together with the header; three fit the row. */
internal fun createRankAdapter(rows: RankData, scroll: ScrollSync, context: Context?): RecyclerView.Adapter<*> =
    if (rows.getFields().size > 3) RankListAdapter(rows, scroll, StockDataRouter.createDataListener(context))
    else RankListAdapter2(rows, StockDataRouter.createDataListener(context))

internal fun createRankHeader(
    context: Context, fields: Array<QuoteField>, sortField: QuoteField, orderType: SortDirection,
    scroll: ScrollSync, onSort: (QuoteField, SortDirection) -> Unit
): View = if (fields.size > 3) {
    RankNameCodeHScrollHeaderView(context).apply {
        val columns = fields.map { RankColumnItem(it) }.toTypedArray()
        bindFields(scroll, columns, columns.first { it.pfield == sortField }, orderType) { f, ot ->
            onSort((f as RankColumnItem).pfield, ot)
        }
    }
} else {
    RankNameCodeC3HeaderView(context).apply { setupSortHeader(fields, sortField, orderType, onSort) }
}

/** The list reports its first visible row and how many rows show as it scrolls. */
internal fun createRankListView(context: Context, onScrolled: (Int, Int) -> Unit) = RecyclerView(context).apply {
    layoutManager = LinearLayoutManager(context)
    setHasFixedSize(true)
    addItemDecoration(createDivider(context))
    addOnScrolledListener(onScrolled)
}

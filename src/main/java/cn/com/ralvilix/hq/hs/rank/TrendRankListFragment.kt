package cn.com.ralvilix.hq.hs.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.BaseFragment
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import cn.com.ralvilix.widget.ScrollSync

/**
 * The whole of one server-side ranking class (yesterday's limit-ups, sub-new stocks, margin
 * targets, ...), sorted by one column: the count first, then the rows that scroll into view. A
 * header click re-sorts it from the top. Subclasses fix the class and columns.
 */
abstract class TrendRankListFragment(
    classId: String,
    private val fields: Array<QuoteField>,
    private val sortField: QuoteField
) : BaseFragment() {
    private val viewModel = TrendListViewModel(classId, fields, sortField, SortDirection.DESCEND)
    private lateinit var listView: RecyclerView
    private val headerHelper = ScrollSync()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.countRequest.requestCount()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val header = createRankHeader(inflater.context, fields, sortField, SortDirection.DESCEND, headerHelper) { f, ot ->
            viewModel.sortField = f
            viewModel.orderType = ot
            // a new count brings an empty row cache, loaded again from the top in the new order
            viewModel.countRequest.requestCount()
        }
        listView = createRankListView(inflater.context) { first, count ->
            if (listView.adapter != null) viewModel.loadRankRange(first, count)
        }
        viewModel.rankDataLiveData.observe(viewLifecycleOwner, Observer {
            listView.adapter = createRankAdapter(it, headerHelper, context)
            viewModel.loadRankRange(0, HqRankListFragment.PRELOAD_ROWS)
        })
        viewModel.loadingLiveData.observe(viewLifecycleOwner, Observer { listView.adapter?.notifyDataSetChanged() })
        return LinearLayoutCompat(inflater.context).apply {
            orientation = LinearLayoutCompat.VERTICAL
            addView(header)
            addView(listView, LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }
}

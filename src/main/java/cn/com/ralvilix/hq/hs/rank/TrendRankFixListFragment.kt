/*
 * A floor tab that holds a RankDataViewModel for one class and asks it for rows 0 to count in the
 * current order. The first LiveData value creates the adapter; later values only notify it. Header
 * clicks store the new field and order on the view model and request the page again, and start and
 * stop resume and pause the request.
 */
package cn.com.ralvilix.hq.hs.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.StockDataRouter
import cn.com.ralvilix.hq.widget.RankNameCodeC3HeaderView
import cn.com.ralvilix.hq.widget.createDivider
import cn.com.ralvilix.hq.widget.setupSortHeader
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection

/**
 * The first rows (RankDataViewModel.count) of one ranking class, under a three-column header
 * whose clicks re-sort it; a floor tab of the other-stocks trend floor. Subclasses fix the class.
 */
abstract class TrendRankFixListFragment(
    classId: String,
    private val fields: Array<QuoteField>,
    private val sortField: QuoteField
) : BaseFloorFragment() {
    /**
     * Built with the fragment, before onCreate, so the request in onCreate and the header listener
     * in onCreateView share one view model.
     */
    private val viewModel = RankDataViewModel(classId, fields, sortField, SortDirection.DESCEND)
    private lateinit var listView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.rankLiveData.observe(this, Observer {
            // Delivery waits for the started state, which comes after onCreateView has set the
            // lateinit listView.
            if (listView.adapter == null) {
                listView.adapter = RankListAdapter2(it, StockDataRouter.createDataListener(context))
            } else {
                listView.adapter!!.notifyDataSetChanged()
            }
        })
        // Uses the view model's stored field and order, which start out as the constructor's
        // sortField and DESCEND, from row 0.
        viewModel.rankRequest.requestPage(viewModel.sortField, viewModel.orderType, 0, viewModel.count)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val headerView = RankNameCodeC3HeaderView(inflater.context)
        // Storing the field and order on the view model keeps them in step with the page just
        // requested.
        headerView.setupSortHeader(fields, sortField, SortDirection.DESCEND) { f, ot ->
            viewModel.sortField = f
            viewModel.orderType = ot
            viewModel.rankRequest.requestPage(f, ot, 0, viewModel.count)
        }
        listView = RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            setHasFixedSize(true)
            addItemDecoration(createDivider(inflater.context))
        }
        return LinearLayoutCompat(inflater.context).apply {
            orientation = LinearLayoutCompat.VERTICAL
            addView(headerView)
            addView(listView, LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Overrides with no super call; the floor only resumes or pauses the rank request.
     */
    override fun start() {
        viewModel.rankRequest.resume()
    }

    override fun stop() {
        viewModel.rankRequest.pause()
    }
}

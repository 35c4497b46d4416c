/*
 * Shows a scrolling list of industries with change, PE and PB columns under a sortable header.
 * onCreate picks one of two preset TrendTypes from the "SortField" argument, wraps it in a
 * TrendListViewModel and starts loading. onCreateView then stacks the header above a RecyclerView.
 * Header sort taps go to viewModel.setSort, scrolling asks the view model for the visible range,
 * and its modelChanged and quoteUpdated events refresh the adapter. onStart and onStop resume and
 * pause the view model.
 */
package cn.com.ralvilix.hq.hs.marketval

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.hq.DataForwarder
import cn.com.ralvilix.hq.IgnoreDataAction
import cn.com.ralvilix.hq.hs.markettrend.TrendField
import cn.com.ralvilix.hq.hs.markettrend.TrendListAdapter2
import cn.com.ralvilix.hq.hs.markettrend.TrendListViewModel
import cn.com.ralvilix.hq.hs.markettrend.TrendType
import cn.com.ralvilix.hq.widget.RankNameCodeC3HeaderView
import cn.com.ralvilix.hq.widget.createDivider
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import cn.com.ralvilix.recyclerview.addOnScrolledListener

class IndustryValListFragment : androidx.fragment.app.Fragment()
{
    companion object
    {
        private val pbRatioField = TrendField("pbRatio", "市净率")
        private val peRatioField = TrendField("peRatio", "市盈率")

        // The two presets share class, query type, columns and ascending order, and differ only in
        // the sort field: peRatioField here, pbRatioField in pbSortTrend.
        private val peSortTrend = TrendType(classId = "10181", qryType = "101", fields = arrayOf(TrendField(QuoteField.ZDF), peRatioField, pbRatioField), sortField = peRatioField, orderType = SortDirection.ASCEND)

        private val pbSortTrend = TrendType(classId = "10181", qryType = "101", fields = arrayOf(TrendField(QuoteField.ZDF), peRatioField, pbRatioField), sortField = pbRatioField, orderType = SortDirection.ASCEND)
    }

    private lateinit var listView: RecyclerView
    private lateinit var viewModel: TrendListViewModel
    private lateinit var trendType: TrendType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument, or a value that is not a QuoteField, gives null and so falls to the
        // PE preset; only QuoteField.SJL selects the PB preset.
        val sortField = arguments?.getSerializable("SortField") as? QuoteField
        trendType = if (sortField == QuoteField.SJL) pbSortTrend
        else peSortTrend

        // trendType has to be set here, before onCreateView, which reads its fields and sort
        // settings for the header.
        viewModel = TrendListViewModel(trendType)
        viewModel.modelChanged.observe(this, Observer<TrendListViewModel> {
            if (listView.adapter == null) {
                val ctx = context
                // Without a context, row actions go to IgnoreDataAction rather than a
                // DataForwarder.
                listView.adapter = TrendListAdapter2(viewModel, if (ctx == null) IgnoreDataAction else DataForwarder(ctx))
            }
            else {
                // Once an adapter exists, the list jumps to the top and asks for rows from 0 for
                // as many rows as are laid out, then redraws.
                listView.scrollToPosition(0)
                viewModel.requestRange(0, listView.childCount)
                listView.adapter!!.notifyDataSetChanged()
            }
        })
        viewModel.quoteUpdated.observe(this, Observer<Any> {
            listView.adapter!!.notifyDataSetChanged()
        })
        viewModel.load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val nameBar = RankNameCodeC3HeaderView(inflater.context)
        // The header's chosen field is cast to TrendField before being passed on.
        nameBar.bindFields(trendType.fields, trendType.sortField, trendType.orderType) { field, direction ->
            viewModel.setSort(field as TrendField, direction)
        }
        listView = RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            setHasFixedSize(true)
            addItemDecoration(createDivider(inflater.context))
        }
        // The start and count reported while scrolling become the range the view model fetches.
        listView.addOnScrolledListener { start, displayCount ->
            viewModel.requestRange(start, displayCount)
        }

        val container = LinearLayoutCompat(inflater.context).apply {
            orientation = LinearLayoutCompat.VERTICAL
            addView(nameBar)
            // The list fills all the space left below the header.
            addView(listView, LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT))
        }

        return container
    }

    override fun onStart() {
        super.onStart()
        viewModel.onResume()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

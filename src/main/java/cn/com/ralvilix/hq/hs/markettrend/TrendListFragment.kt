/*
 * Shows one ranked stock list for a fixed TrendType, as a sort header above a RecyclerView.
 * onCreate builds the TrendListViewModel, observes it and starts loading before any view exists.
 * onCreateView builds the header, whose sort taps go to setSort, and the list, whose scroll ranges
 * go to requestRange. The adapter is installed only after the model first reports a change, either
 * by the observer or, for a later view, by onCreateView through modelLoaded. Quote updates only
 * redraw the rows, while a model change also jumps to the top and requests the visible range
 * again.
 */
package cn.com.ralvilix.hq.hs.markettrend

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
import cn.com.ralvilix.hq.widget.RankNameCodeC3HeaderView
import cn.com.ralvilix.hq.widget.RankNameCodeHScrollHeaderView
import cn.com.ralvilix.hq.widget.createDivider
import cn.com.ralvilix.recyclerview.addOnScrolledListener
import cn.com.ralvilix.widget.ScrollSync

/**
 * One ranked list per TrendType. The nested subclasses fix the tab, so each has the no-argument
 * constructor that fragment recreation requires.
 */
abstract class TrendListFragment(private val trendType: TrendType) : BaseFragment() {
    private lateinit var viewModel: TrendListViewModel
    private lateinit var listView: RecyclerView
    private val headerHelper = ScrollSync()
    /**
     * Lives on the fragment rather than the view, so it survives a view being destroyed and
     * rebuilt.
     */
    private var modelLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = TrendListViewModel(trendType)
        viewModel.modelChanged.observe(this, Observer {
            modelLoaded = true
            if (listView.adapter == null) {
                installAdapter()
            } else {
                listView.scrollToPosition(0)
                // Requests rows from 0 up to the number of rows currently attached; with 12 rows
                // on screen, that is 0 to 12.
                viewModel.requestRange(0, listView.childCount)
                listView.adapter!!.notifyDataSetChanged()
            }
        })
        viewModel.quoteUpdated.observe(this, Observer {
            listView.adapter!!.notifyDataSetChanged()
        })
        viewModel.load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Uses the same threshold as installAdapter. Five fields get the horizontally scrolling
        // header, which shares headerHelper with TrendListAdapter. Three or fewer fields get the
        // fixed three-column header.
        val header = if (trendType.fields.size > 3) {
            RankNameCodeHScrollHeaderView(inflater.context)
        } else {
            RankNameCodeC3HeaderView(inflater.context)
        }

        if (header is RankNameCodeHScrollHeaderView) {
            // The cast requires that every field the header hands back is a TrendField.
            header.bindFields(headerHelper, trendType.fields, trendType.sortField, trendType.orderType) { field, orderType ->
                viewModel.setSort(field as TrendField, orderType)
            }
        } else if (header is RankNameCodeC3HeaderView) {
            header.bindFields(trendType.fields, trendType.sortField, trendType.orderType) { field, orderType ->
                viewModel.setSort(field as TrendField, orderType)
            }
        }

        listView = RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            addItemDecoration(createDivider(context))
        }

        // Forwards the from/to range reported on each scroll, so the model knows which rows are on
        // screen.
        listView.addOnScrolledListener { from, to ->
            viewModel.requestRange(from, to)
        }

        // A view recreated after the model has loaded gets its adapter here, as the observer
        // does not fire again for a value it has already delivered.
        if (modelLoaded) installAdapter()

        return LinearLayoutCompat(inflater.context).apply {
            orientation = LinearLayoutCompat.VERTICAL
            addView(header)
            addView(listView, LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    private fun installAdapter() {
        // More than three columns need the horizontally scrolling layout
        listView.adapter = if (trendType.fields.size > 3) {
            // Both adapters read their rows from viewModel. The click listener comes from
            // StockDataRouter and is built from the current context.
            TrendListAdapter(viewModel, headerHelper,  StockDataRouter.createDataListener(context))
        } else {
            TrendListAdapter2(viewModel, StockDataRouter.createDataListener(context))
        }
    }

    override fun onStart() {
        super.onStart()
        // Updates are tied to start and stop, so they run while the fragment is visible, even if
        // it is not resumed.
        viewModel.onResume()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onPause()
    }

    class HighPrice60Days : TrendListFragment(TrendType.highPrice60Days)
    class HighPrice120Days : TrendListFragment(TrendType.highPrice120Days)
    class HighPrice250Days : TrendListFragment(TrendType.highPrice250Days)
    class LowPrice60Days : TrendListFragment(TrendType.lowPrice60Days)
    class LowPrice120Days : TrendListFragment(TrendType.lowPrice120Days)
    class LowPrice250Days : TrendListFragment(TrendType.lowPrice250Days)
    class Up3Days : TrendListFragment(TrendType.up3Days)
    class Down3Days : TrendListFragment(TrendType.down3Days)
    class BreakIpoPrice : TrendListFragment(TrendType.breakIpoPrice)
    class BreakPB : TrendListFragment(TrendType.breakPb)
    class JumpDown : TrendListFragment(TrendType.jumpDown)
}

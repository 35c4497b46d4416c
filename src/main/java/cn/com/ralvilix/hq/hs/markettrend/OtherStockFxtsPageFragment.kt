/*
 * Shows a sortable stock rank list for two market boards. A header row sits above a RecyclerView.
 * HqRankListModel is built in the constructor and sends the first query in onCreate. Its result
 * LiveData creates the adapter once and afterwards only notifies it. Tapping the header changes
 * the sort and sends a new query from offset 0. The floor's start and stop calls resume and pause
 * the list request.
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
import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.StockDataRouter
import cn.com.ralvilix.hq.hs.rank.HqRankListModel
import cn.com.ralvilix.hq.hs.rank.RankListAdapter2
import cn.com.ralvilix.hq.widget.RankNameCodeC3HeaderView
import cn.com.ralvilix.hq.widget.createDivider
import cn.com.ralvilix.hq.widget.setupSortHeader
import cn.com.ralvilix.model.hq.MarketBoard
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import cn.com.ralvilix.model.hq.Exchange

class OtherStockFxtsPageFragment : BaseFloorFragment() {
    companion object {
        private val defaultSortFields = arrayOf(QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF)
    }

    private lateinit var listView: RecyclerView
    private val rankViewModel: HqRankListModel

    /**
     * The model is created when the fragment is constructed. It covers both boards, joined with
     * "|", and is sorted by ZDF in descending order.
     */
    init {
        val ids = Exchange.getStockIds()
        val mStockULevelIds = MarketBoard.FXJS.code + "|" + MarketBoard.TSZL.code
        rankViewModel = HqRankListModel(ids, mStockULevelIds, defaultSortFields, QuoteField.ZDF, SortDirection.DESCEND)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer uses the fragment's lifecycle, so it is called only once the fragment is
        // started, after onCreateView has set listView. Later results call notifyDataSetChanged on
        // the adapter that was built from the first list.
        rankViewModel.resultLiveData.observe(this, Observer {
            if (listView.adapter == null) {
                listView.adapter = RankListAdapter2(it, StockDataRouter.createDataListener(context))
            } else {
                listView.adapter!!.notifyDataSetChanged()
            }
        })
        rankViewModel.listRequest.sendQuery(rankViewModel.sortField, rankViewModel.orderType, 0, rankViewModel.count)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val headerView = RankNameCodeC3HeaderView(inflater.context)
        // The callback stores the new sort field and order, pauses the running request and marks
        // the model as loading. It then queries again from offset 0.
        headerView.setupSortHeader(defaultSortFields, QuoteField.ZDF, SortDirection.DESCEND) { f, ot ->
            rankViewModel.sortField = f
            rankViewModel.orderType = ot
            rankViewModel.listRequest.pause()
            rankViewModel.rankModel.loading = true
            rankViewModel.listRequest.sendQuery(f, ot, 0, rankViewModel.count)
        }
        listView = RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            setHasFixedSize(true)
            addItemDecoration(createDivider(inflater.context))
        }
        // When the view is recreated, the new RecyclerView has no adapter. This line attaches one
        // at once if a result is already held.
        rankViewModel.resultLiveData.value?.let { listView.adapter = RankListAdapter2(it, StockDataRouter.createDataListener(context)) }
        return LinearLayoutCompat(inflater.context).apply {
            orientation = LinearLayoutCompat.VERTICAL
            addView(headerView)
            addView(listView, LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT))
        }
    }

    override fun start() {
        rankViewModel.listRequest.resume()
    }

    override fun stop() {
        rankViewModel.listRequest.pause()
    }

    override fun refresh() {
    }
}

/*
 * Shows the sortable pledge ranking as a RankNameCodeC3HeaderView stacked over a RecyclerView. The
 * view model loads pages, and each listLiveData emission either creates the adapter (first time)
 * or notifies it. Changing the sort in the header resets the list and reloads from offset 0.
 * Scrolling near the end asks for more through EndlessScrollListener. Tapping a row that has both
 * a code and an exchange id opens PledgeDetailActivity.
 */
package cn.com.ralvilix.hq.pledge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.ralvilix.BaseFragment
import cn.com.ralvilix.hq.pledge.data.PledgeRankField
import cn.com.ralvilix.hq.widget.RankNameCodeC3HeaderView
import cn.com.ralvilix.hq.widget.createDivider
import cn.com.ralvilix.model.hq.SortDirection
import cn.com.ralvilix.recyclerview.EndlessScrollListener

import java.util.EnumMap

class PledgeRankListFragment : BaseFragment() {
    private lateinit var listView: RecyclerView

    /**
     * Created as a plain field rather than through a ViewModelProvider, so it lives exactly as
     * long as this fragment instance. Its starting sort (Ratio, descending) matches the header,
     * since rankFields[0] is Ratio.
     */
    private val viewModel = PledgeRankListViewModel(rankFields, PledgeRankField.Ratio, SortDirection.DESCEND)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val header = RankNameCodeC3HeaderView(inflater.context)
        // Order matters on a sort change: scroll to top, store the new field and direction, empty
        // items and notify so no stale rows are drawn, then load. With items empty, loadData sends
        // a null poststr. The cast expects the header to report only entries of rankFields.
        header.bindFields(rankFields, rankFields[0], SortDirection.DESCEND) { field, sortType ->
            listView.scrollToPosition(0)
            viewModel.sortField = field as PledgeRankField
            viewModel.orderType = sortType

            viewModel.items.clear()
            listView.adapter?.notifyDataSetChanged()
            viewModel.loadData(0)
        }

        listView = RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)

            addItemDecoration(createDivider(context))
        }

        // The offset from EndlessScrollListener goes straight to the view model, which uses it to
        // size the request.
        listView.addOnScrollListener(object : EndlessScrollListener() {
            override fun onLoadMore(offset: Int) {
                viewModel.loadData(offset)
            }
        })

        return LinearLayoutCompat(inflater.context).apply {
            orientation = LinearLayoutCompat.VERTICAL
            addView(header)
            addView(listView, LinearLayoutCompat.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val onItemClick = { item: EnumMap<PledgeRankField, Any?> ->
            val stockCode = item[PledgeRankField.StockCode]?.toString()
            val exchid = item[PledgeRankField.Exchid]?.toString()
            if (stockCode != null && exchid != null) {
                PledgeDetailActivity.start(context, stockCode, exchid)
            }
        }

        viewModel.listLiveData.observe(viewLifecycleOwner, Observer<List<EnumMap<PledgeRankField, Any?>>> {
            // The adapter keeps the first list it receives. Later emissions carry that same items
            // list from the view model, so a notify is enough.
            if (listView.adapter == null) {
                listView.adapter = PledgeRankListAdapter(rankFields, it!!, onItemClick)
            } else {
                listView.adapter!!.notifyDataSetChanged()
            }
        })

        // First load; items is empty here, so the request starts from the top of the ranking.
        viewModel.loadData(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val rankFields = arrayOf(
                PledgeRankField.Ratio,
                PledgeRankField.Shares,
                PledgeRankField.MarketValue
        )
    }

}

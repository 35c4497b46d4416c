/*
 * Shows a grid of ranking tags and, on a tap, opens the rank screen for the matching quote field
 * and sort direction. onViewCreated builds a TagAdapter over a fixed list of labels and gives it
 * this::onClick, which receives the tapped position. refresh does nothing, since the list never
 * changes.
 */
package cn.com.ralvilix.hq.hs.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.hs.ThemedInflater
import cn.com.ralvilix.hq.hs.rank.startRankActivity
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import cn.com.ralvilix.widget.TagView

class HsListFragment: BaseFloorFragment() {
    private var context: Context? = null
    /**
     * Returns the themed context captured in onCreateView; before that, the !! throws.
     */
    override fun getContext(): Context? {
        return context!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val themedInflater = ThemedInflater.inflateWithTheme(activity, inflater)
        context = themedInflater.context
        val view = themedInflater.inflate(R.layout.hs_list_fragment, container, false)

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: onClick maps by index, so adding or moving a label needs the same change
        // in its when.
        val mTagList = listOf("涨幅榜", "涨速榜", "换手率榜", "振幅榜", "跌幅榜", "跌速榜", "成交量榜")

        val mTagAdapter = TagAdapter(mTagList, this::onClick)

        requireView().findViewById<TagView>(R.id.mTagView).init()

        with(requireView().findViewById<TagView>(R.id.mTagView), {
            setAdapter(mTagAdapter)
        })
    }

    // Opens the ranking list matching the tapped tag position
    private fun onClick(position: Int) {
        if (getContext() == null) return
        // Positions 0 and 4 use the same field in opposite directions, as do 1 and 5; any position
        // outside 0 to 6 is ignored.
        when(position) {
            0 -> { startRankActivity(getContext()!!, QuoteField.ZDF, SortDirection.DESCEND) }
            1 -> { startRankActivity(getContext()!!, QuoteField.M5ZDF, SortDirection.DESCEND) }
            2 -> { startRankActivity(getContext()!!, QuoteField.HSL, SortDirection.DESCEND) }
            3 -> { startRankActivity(getContext()!!, QuoteField.ZHF, SortDirection.DESCEND) }
            4 -> { startRankActivity(getContext()!!, QuoteField.ZDF, SortDirection.ASCEND) }
            5 -> { startRankActivity(getContext()!!, QuoteField.M5ZDF, SortDirection.ASCEND) }
            6 -> { startRankActivity(getContext()!!, QuoteField.CJSL, SortDirection.DESCEND) }
            else -> {}
        }
    }

    override fun refresh() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

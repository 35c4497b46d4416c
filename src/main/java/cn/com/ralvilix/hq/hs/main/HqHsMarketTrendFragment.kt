/*
 * Shows a sideways-scrolling row of trend items and a title bar that opens the full trend screen.
 * The fragment builds its presenter in onCreateView, passes the floor's start, stop and refresh
 * calls on to it, and in onViewCreated observes its dataLiveData. Each emitted list replaces the
 * adapter's list and redraws every row. For each TrendItem, the url sets the tip text and what a
 * tip tap opens. The values map supplies the name, price, change and text color, and is handed to
 * StockNavigator when the name or index is tapped.
 */
package cn.com.ralvilix.hq.hs.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.hs.ThemedInflater
import cn.com.ralvilix.hq.hs.markettrend.HqHsMarketTrendActivity
import cn.com.ralvilix.hq.hs.markettrend.query.TrendItem
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.widget.HqTitleBar
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.navigation.StockNavigator
import cn.com.ralvilix.util.NumberParser
import cn.com.ralvilix.util.formatField
import cn.com.ralvilix.util.getZdColor
import cn.com.ralvilix.widget.ThrottledClickListener

class HqHsMarketTrendFragment : BaseFloorFragment() {

    private lateinit var titleBar: HqTitleBar
    private lateinit var adapter: MarketTrendAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Stays null until onCreateView, so start, stop and refresh called before the view exists are
     * skipped.
     */
    private var presenter : MainMarketTrendFragment? = null
    private lateinit var mRecyclerView: RecyclerView


    override fun start() {
        super.start()
        presenter?.start()
    }

    override fun stop() {
        super.stop()
        presenter?.stop()
    }

    override fun refresh() {
        presenter?.refresh()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = ThemedInflater.inflateWithTheme(activity,inflater).inflate(R.layout.hs_market_trend_fragment, container, false)
        mRecyclerView = view.findViewById(R.id.mRecyclerView)
        adapter = MarketTrendAdapter()
        layoutManager = LinearLayoutManager(activity)
        // Horizontal orientation lays the items side by side, so the row scrolls sideways.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter
        titleBar = view.findViewById(R.id.title_bar)
        titleBar.findViewById<TextView>(R.id.firstTitle).text = "行情动向"
        presenter = MainMarketTrendFragment()
        mRecyclerView.parent.requestDisallowInterceptTouchEvent(true) //禁止parent拦截事件
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed. The
        // data!! means a null emission throws instead of clearing the list.
        presenter?.dataLiveData?.observe(viewLifecycleOwner, Observer { data ->
            adapter.list = data!!
            // The whole list is rebound with no diffing, so every visible row reruns
            // onBindViewHolder.
            adapter.notifyDataSetChanged()
        })
        // The click is routed through ThrottledClickListener's dispatchClick, which opens
        // HqHsMarketTrendActivity from the host activity.
        titleBar.setOnClickListener(object : ThrottledClickListener(){
            override fun dispatchClick(v: View) {
                HqHsMarketTrendActivity.launch(activity)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    class MarketTrendAdapter : RecyclerView.Adapter<MarketTrendAdapter.ItemViewHolder>(){
        /**
         * Null until the first emission; getItemCount reports 0 until then, so no row is bound.
         */
        var list: List<TrendItem>? = null

        class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v){
            val itemLayout: ConstraintLayout = v.findViewById(R.id.mItemView)
            val tipView: TextView = v.findViewById(R.id.tip)
            val nameView: TextView = v.findViewById(R.id.name)
            val indexView: TextView = v.findViewById(R.id.index)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.hs_market_trend_item_view, parent, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // The url may be null when the list or item is missing, and it is passed to
            // MarketTrendTextUtils as it is.
            MarketTrendTextUtils.setTrendText(holder.tipView, list?.get(position)?.url)
            // values!! throws if an item has no values map.
            holder.nameView.text = list?.get(position)?.values!!.get(QuoteField.NAME).toString()
            // Falls back to 0f when ZHD cannot be parsed; for example "1.25" gives 1.25f. The
            // parsed number picks the index text color.
            val zhd = (NumberParser.parse(list?.get(position)?.values!!.get(QuoteField.ZHD).toString(), 0f) as Float)
            holder.indexView.setTextColor(getZdColor(holder.itemView.context, zhd))
            // Joins the formatted ZJCJ and ZDF fields with two spaces between them.
            holder.indexView.text = formatField(list?.get(position)?.values!!, QuoteField.ZJCJ) + "  " + formatField(list?.get(position)?.values!!, QuoteField.ZDF)
            // Listeners are rebuilt on every bind. They capture position but read list when
            // clicked, so after the list is replaced a tap uses the new item at that position.
            holder.tipView.setOnClickListener(ThrottledClickListener(View.OnClickListener {
                MarketTrendTextUtils.openTrendPage(holder.itemLayout.context, list?.get(position)?.url)
            }))
            // Name and index taps do the same thing. A missing values map makes the tap do
            // nothing.
            holder.nameView.setOnClickListener(ThrottledClickListener(View.OnClickListener {
                list?.get(position)?.values?.let {
                    StockNavigator.openStockFromFields(holder.itemLayout.context, it)
                }
            }))
            holder.indexView.setOnClickListener(ThrottledClickListener(View.OnClickListener {
                list?.get(position)?.values?.let {
                    StockNavigator.openStockFromFields(holder.itemLayout.context, it)
                }
            }))
        }

        override fun getItemCount(): Int {
            return list?.size ?: 0
        }

    }

}

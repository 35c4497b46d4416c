/*
 * Shows the full list of industry sectors (MarketBoard.SECTION_HANGYE) as a three-column grid,
 * with a row of rise/fall distribution items above it. onViewCreated wires up the grid and starts
 * the view model's query. The total observer then fills the grid with empty QuoteItem2
 * placeholders, and each plateList page overwrites part of that list, starting at the index last
 * stored by the scroll listener. The scroll listener, the index field and the plateList observer
 * share the placeholder list, so they must agree on where a page begins. The query stops in
 * onDestroyView.
 */
package cn.com.ralvilix.hq.hs.section

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.hq.hs.main.HotPlateViewModel
import cn.com.ralvilix.hq.hs.main.model.QuoteItem2
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.widget.GridSpacingDecoration
import cn.com.ralvilix.hq.widget.MarketFluctuationView
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.MarketBoard
import cn.com.ralvilix.navigation.StockNavigator
import cn.com.ralvilix.recyclerview.LinearScrollListener
import cn.com.ralvilix.util.NumberParser
import cn.com.ralvilix.util.formatField
import cn.com.ralvilix.util.getZdColor
import cn.com.ralvilix.widget.ThrottledClickListener
import java.util.EnumMap

class HqHsIndustryPlateDetailFragment : Fragment() {
    /**
     * Slot where the next arriving page is written. It is set from the first value passed to
     * onScrolled, so a page that arrives before any scroll is written from slot 0.
     */
    private var index: Int = 0
    /**
     * Null until total has been observed. After that its size equals the latest total, and pages
     * overwrite its slots in place.
     */
    private var plateItems: MutableList<QuoteItem2>? = null
    private val adapter = DetailPlateAdapter()
    private val viewModel = HotPlateViewModel(MarketBoard.SECTION_HANGYE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.hq_hs_industry_concept_detail_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fixed at three columns; the item decoration below spaces the cells with the
        // hs_market_grid_horizon_width dimension.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        val itemInterval = resources.getDimensionPixelSize(R.dimen.hs_market_grid_horizon_width)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            .addItemDecoration(GridSpacingDecoration(itemInterval))
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            .addOnScrollListener(object : LinearScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) {
                    index = dx
                    // Both scroll values go to the view model, which decides which range to load;
                    // the reply comes back through plateList.
                    viewModel.loadRange(dx, dy)
                }
            })
        viewModel.startQuery()
        // One placeholder per item; the loaded pages replace them as they arrive
        viewModel.total.observe(this, Observer {
            // Example: a total of 50 gives 50 blank placeholders, so the grid shows 50 empty cells
            // before any page arrives.
            plateItems = MutableList(it) { QuoteItem2() }
            adapter.setData(plateItems!!)
            // The adapter's item count comes from this field, not from the list size, so it must
            // be set together with the list.
            adapter.count = it
            adapter.notifyDataSetChanged()
        })
        // A loaded page starts at the current index
        viewModel.plateList.observe(this, Observer {
            // Example: with index 12 and a page of 6 items, slots 12 to 17 receive it[0] to it[5].
            // The page must fit inside plateItems, so index plus page size may not exceed the
            // total.
            for (count in index..index + it.size - 1) {
                plateItems?.set(count, it[count - index])
            }
            adapter.setData(plateItems!!)
        })
        viewModel.plateMap.observe(this, Observer {
            updateFluctuation(it)
        })
    }

    /**
     * Clears the current items before setting the ones built from the latest fields, so the view
     * only reflects this update.
     */
    private fun updateFluctuation(quoteFields: EnumMap<QuoteField, Any?>) {
        requireView().findViewById<MarketFluctuationView>(R.id.mMarketFluctuationView).removeAll()
        requireView().findViewById<MarketFluctuationView>(R.id.mMarketFluctuationView).setFluctuationItems(
            PlateZdfItemBuilder.buildZdfItems(context, quoteFields as EnumMap<QuoteField, Any>))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.stopQuery()
    }

    class DetailPlateAdapter : RecyclerView.Adapter<DetailPlateAdapter.DetailItemViewHolder>() {
        /**
         * Row count reported to the RecyclerView. The list must hold at least this many entries
         * whenever a row is bound.
         */
        var count = 0
        private var list: List<QuoteItem2>? = null

        override fun onBindViewHolder(viewHolder: DetailItemViewHolder, position: Int) {
            // Placeholders, and the empty fallback used while list is null, go through the
            // null-values branch and show as blank cells.
            val item = list?.get(position) ?: QuoteItem2()
            val values = item.values
            if (values == null) {
                viewHolder.nameView.text = null
                viewHolder.valueView.text = null
                viewHolder.stockNameView.text = null
                viewHolder.stockValueView.text = null
                // Drops any listener left from an earlier binding, so a recycled cell cannot open
                // the previous sector's stocks.
                viewHolder.itemContainer.setOnClickListener(null)
            } else {
                viewHolder.nameView.text = values[QuoteField.NAME].toString()
                val zdf = values[QuoteField.ZDF].toString()
                // Text that cannot be parsed counts as 0, and that value picks the rise/fall
                // colour.
                viewHolder.valueView.setTextColor(getZdColor(viewHolder.itemView.context, NumberParser.parseNumber(zdf, 0f).toFloat()))
                viewHolder.valueView.text = formatField(values, QuoteField.ZDF)
                viewHolder.stockNameView.text = values[QuoteField.BK_LZ_NAME].toString()
                // Shows the sector's leading stock as price and change, separated by three spaces.
                viewHolder.stockValueView.text = "${formatField(values, QuoteField.BK_LZ_ZJCJ)}   ${formatField(values, QuoteField.BK_LZ_ZDF)}"
                // Wrapped in ThrottledClickListener so that rapid repeated taps are throttled
                // before they reach navigation.
                val viewClickListener = ThrottledClickListener(DetailItemViewHolder.DetailItemClickListener(values, viewHolder))
                viewHolder.itemContainer.setOnClickListener(viewClickListener)
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): DetailItemViewHolder =
            DetailItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.hq_hot_plate_item, viewGroup, false))

        override fun getItemCount(): Int = count

        fun setData(hsMarketItems: List<QuoteItem2>) {
            list = hsMarketItems
            notifyDataSetChanged()
        }

        class DetailItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val itemContainer: LinearLayout
            val nameView: TextView
            val valueView: TextView
            val stockNameView: TextView
            val stockValueView: TextView

            class DetailItemClickListener(
                private val values: EnumMap<QuoteField, Any>?,
                private val holder: DetailItemViewHolder): View.OnClickListener {
                /**
                 * Opens the sector's stock list from its quote fields; a listener built with null
                 * values does nothing.
                 */
                override fun onClick(view: View?) {
                    values?.let { StockNavigator.openStockListFromFields(holder.itemContainer.context, it) }
                }
            }

            init {
                itemContainer = v.findViewById(R.id.item_view)
                // Each cell gets its own background drawable from SectionDrawables.
                itemContainer.background = SectionDrawables.gridItemBackground(itemContainer.context)
                nameView = v.findViewById(R.id.item_name)
                valueView = v.findViewById(R.id.item_value)
                stockNameView = v.findViewById(R.id.item_stock_name)
                stockValueView = v.findViewById(R.id.item_stock_value)
            }
        }
    }
}

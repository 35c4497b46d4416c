/*
 * Shows a compact industry-sector grid as one floor of a larger page, with a title bar that opens
 * the full sector screen through HqHsPlateActivity. The view model's query runs only between
 * onStart and onStop, and refresh() delegates to it. Every plateList emission replaces the
 * adapter's list as a whole, so no paging or placeholders are involved. Every plateMap emission
 * rebuilds the rise/fall distribution view. Both observers are bound to viewLifecycleOwner, so
 * they detach when the view is destroyed.
 */
package cn.com.ralvilix.hq.hs.section

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.hs.main.HotPlateViewModel
import cn.com.ralvilix.hq.hs.main.model.QuoteItem2
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.widget.GridSpacingDecoration
import cn.com.ralvilix.hq.widget.HqTitleBar
import cn.com.ralvilix.hq.widget.MarketFluctuationView
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.MarketBoard
import cn.com.ralvilix.navigation.StockNavigator
import cn.com.ralvilix.util.NumberParser
import cn.com.ralvilix.util.formatField
import cn.com.ralvilix.util.getZdColor
import cn.com.ralvilix.widget.ThrottledClickListener
import java.util.EnumMap

class HqHsIndustryPlateFragment : BaseFloorFragment() {
    /**
     * Assigned in onViewCreated; reading it earlier throws.
     */
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Created with the fragment, before any view exists, so it outlives view recreation.
     */
    private val viewModel = HotPlateViewModel(3, true, MarketBoard.SECTION_HANGYE)
    private val adapter = PlateAdapter()

    /**
     * Called by the floor container; the view model performs the reload and results return through
     * the observers below.
     */
    override fun refresh() {
        viewModel.refresh()
    }

    override fun onStart() {
        super.onStart()
        // Pairs with stopQuery in onStop, so quotes are only requested while the fragment is
        // started.
        viewModel.startQuery()
    }

    override fun onStop() {
        super.onStop()
        viewModel.stopQuery()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.hq_hs_industry_concept_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<HqTitleBar>(R.id.mHqTitleBar).apply {
            // The title bar's own click listener opens the full industry-sector screen.
            findViewById<TextView>(R.id.firstTitle).text = "行业板块"
            setOnClickListener(object : ThrottledClickListener() {
                override fun dispatchClick(v: View?) {
                    // Passes "industryPlate" with a null extra to select the industry list on that
                    // screen.
                    HqHsPlateActivity.startActivity(activity, "industryPlate", null)
                }
            })
        }

        layoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager
        val itemInterval = resources.getDimensionPixelSize(R.dimen.hs_market_grid_horizon_width)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            .addItemDecoration(GridSpacingDecoration(itemInterval))
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter

        // Each emission swaps in the whole list and redraws every cell.
        viewModel.plateList.observe(viewLifecycleOwner, Observer {
            adapter.list = it
            adapter.notifyDataSetChanged()
        })
        viewModel.plateMap.observe(viewLifecycleOwner, Observer {
            // Existing items are cleared before the new ones are built from the latest fields.
            requireView().findViewById<MarketFluctuationView>(R.id.mMarketFluctuationView).removeAll()
            requireView().findViewById<MarketFluctuationView>(R.id.mMarketFluctuationView).setFluctuationItems(
                PlateZdfItemBuilder.buildZdfItems(context, it)
            )
        })
    }

    override fun onDestroyView() {
        // The query is already stopped in onStop, so there is nothing further to release here.
        super.onDestroyView()

    }

    class PlateAdapter : RecyclerView.Adapter<PlateAdapter.PlateItemViewHolder>() {

        /**
         * Null until the first plateList emission; while null the grid has no rows.
         */
        var list: List<QuoteItem2>? = null

        override fun onBindViewHolder(viewHolder: PlateItemViewHolder, position: Int) {
            // A missing list, item or values map gives a blank cell with no click action.
            val values = list?.get(position)?.values
            if (values == null) {
                viewHolder.nameView.text = null
                viewHolder.valueView.text = null
                viewHolder.stockNameView.text = null
                viewHolder.stockValueView.text = null
                // Clears the listener so a recycled cell cannot open the sector it showed before.
                viewHolder.itemContainer.setOnClickListener(null)
            } else {
                // Unparseable change text falls back to 0 before it picks the colour.
                val percentage = NumberParser.parseNumber(values[QuoteField.ZDF].toString(), 0f)
                viewHolder.valueView.setTextColor(
                    getZdColor(viewHolder.itemView.context, percentage)
                )
                viewHolder.nameView.text = values[QuoteField.NAME].toString()
                viewHolder.valueView.text = formatField(values, QuoteField.ZDF)
                viewHolder.stockNameView.text = values[QuoteField.BK_LZ_NAME].toString()
                // Leading stock's price and change, separated by three spaces.
                viewHolder.stockValueView.text = "${formatField(values, QuoteField.BK_LZ_ZJCJ)}   ${formatField(values, QuoteField.BK_LZ_ZDF)}"
                // Throttled wrapper around the navigation listener, so that rapid repeated taps
                // are throttled before they reach navigation.
                val viewClickListener = ThrottledClickListener(PlateItemViewHolder.PlateItemClickListener(values, viewHolder))
                viewHolder.itemContainer.setOnClickListener(viewClickListener)
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PlateItemViewHolder =
            PlateItemViewHolder(LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.hq_hot_plate_item, viewGroup, false))

        /**
         * Follows the list size directly, unlike the detail screen, which keeps a separate count.
         */
        override fun getItemCount(): Int = list?.size ?: 0

        class PlateItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val itemContainer: LinearLayout
            val nameView: TextView
            val valueView: TextView
            val stockNameView: TextView
            val stockValueView: TextView

            init {
                itemContainer = v.findViewById(R.id.item_view)
                // Background comes from SectionDrawables, so both sector grids share the same cell
                // style.
                itemContainer.background = SectionDrawables.gridItemBackground(itemContainer.context)
                nameView = v.findViewById(R.id.item_name)
                valueView = v.findViewById(R.id.item_value)
                stockNameView = v.findViewById(R.id.item_stock_name)
                stockValueView = v.findViewById(R.id.item_stock_value)
            }

            class PlateItemClickListener(
                val values: EnumMap<QuoteField, Any>,
                val holder: PlateItemViewHolder): View.OnClickListener {
                /**
                 * Opens the stock list for this sector from its quote fields.
                 */
                override fun onClick(view: View?) {
                    StockNavigator.openStockListFromFields(holder.itemContainer.context, values)
                }
            }
        }
    }
}

/*
 * Shows a three-column preview of concept sectors and their rise/fall distribution as one floor of
 * a larger market screen, with a title bar that opens the full plate screen. BaseFloorFragment's
 * start, stop and refresh hooks are forwarded to HotPlateViewModel, so the floor's host decides
 * when quotes are queried. Observers on plateList and plateMap are bound to the view lifecycle. On
 * every emission they replace the grid's list and rebuild the fluctuation view. There is no
 * paging: the grid shows whatever list the view model publishes.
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
import cn.com.ralvilix.model.hq.QuoteField.BK_LZ_NAME
import cn.com.ralvilix.model.hq.QuoteField.BK_LZ_ZDF
import cn.com.ralvilix.model.hq.QuoteField.BK_LZ_ZJCJ
import cn.com.ralvilix.model.hq.QuoteField.NAME
import cn.com.ralvilix.model.hq.QuoteField.ZDF
import cn.com.ralvilix.model.hq.MarketBoard
import cn.com.ralvilix.navigation.StockNavigator
import cn.com.ralvilix.util.NumberParser
import cn.com.ralvilix.util.formatField
import cn.com.ralvilix.util.getZdColor
import cn.com.ralvilix.widget.ThrottledClickListener
import java.util.EnumMap

class HqHsConceptPlateFragment: BaseFloorFragment() {
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Created directly with the fragment; its query is driven only by start and stop below, not by
     * the view lifecycle.
     */
    private val viewModel = HotPlateViewModel(3, true, MarketBoard.SECTION_GAINIAN)
    private val adapter = ConceptPlateAdapter()

    /**
     * Called by the floor host; the view model refetches, and new data reaches the grid through
     * the plateList observer.
     */
    override fun refresh() {
        viewModel.refresh()
    }

    override fun start() {
        super.start()
        viewModel.startQuery()
    }

    /**
     * Stops querying when the host stops this floor; start resumes it.
     */
    override fun stop() {
        super.stop()
        viewModel.stopQuery()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hq_hs_industry_concept_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title text is set in code on the title bar's firstTitle view.
        requireView().findViewById<HqTitleBar>(R.id.mHqTitleBar).findViewById<TextView>(R.id.firstTitle).text = "概念板块"
        requireView().findViewById<HqTitleBar>(R.id.mHqTitleBar).setOnClickListener(object : ThrottledClickListener(){
            override fun dispatchClick(v: View) {
                // Clicks pass through ThrottledClickListener's dispatchClick and open the plate
                // activity with the "conceptPlate" key.
                HqHsPlateActivity.startActivity(activity, "conceptPlate", null)
            }
        })
        // Three columns, matching the detail screen's grid.
        layoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager
        val gridSpacing = resources.getDimensionPixelSize(R.dimen.hs_market_grid_horizon_width)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(GridSpacingDecoration(gridSpacing))
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        val plates = viewModel.plateList
        // Observing with viewLifecycleOwner ends delivery when the view is destroyed, so a
        // recreated view registers fresh observers without duplicates.
        plates.observe(viewLifecycleOwner, Observer {
            // Each emission replaces the whole list; with no diff computed, notifyDataSetChanged
            // rebinds every row.
            adapter.list = it
            adapter.notifyDataSetChanged()
        })
        viewModel.plateMap.observe(viewLifecycleOwner, Observer {
            // Old items are cleared before the rebuilt ones are added, so each emission fully
            // replaces the strip.
            requireView().findViewById<MarketFluctuationView>(R.id.mMarketFluctuationView).removeAll()
            requireView().findViewById<MarketFluctuationView>(R.id.mMarketFluctuationView).setFluctuationItems(
                    PlateZdfItemBuilder.buildZdfItems(context, it)
            )
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The item count follows the list size directly, so it is 0 until the first plateList
     * emission.
     */
    internal class ConceptPlateAdapter: RecyclerView.Adapter<ConceptPlateAdapter.ConceptPlateViewHolder>() {
        var list: List<QuoteItem2>? = null

        class ConceptPlateViewHolder (itemView: View):RecyclerView.ViewHolder(itemView) {
            val itemContainer: LinearLayout = itemView.findViewById(R.id.item_view)
            val nameView: TextView = itemView.findViewById(R.id.item_name)
            val valueView: TextView = itemView.findViewById(R.id.item_value)
            val stockNameView: TextView = itemView.findViewById(R.id.item_stock_name)
            val stockValueView: TextView = itemView.findViewById(R.id.item_stock_value)

            init {
                itemContainer.background = SectionDrawables.gridItemBackground(itemContainer.context)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConceptPlateViewHolder {
             val view = LayoutInflater.from(parent.context).inflate(R.layout.hq_hot_plate_item, parent, false)
            return ConceptPlateViewHolder(view)
        }

        override fun onBindViewHolder(holder: ConceptPlateViewHolder, position: Int) {
            val list = list
            // A null list yields null values, which takes the blank branch below.
            val values = if (list == null) null else list[position].values

            // Holders are recycled, so the blank branch must clear all four texts and the click
            // listener.
            if (values != null) {
                val zdfText = values[ZDF].toString()
                // 0f is passed as the default for the change text, and the resulting number
                // selects the text colour through getZdColor.
                val zdf = NumberParser.parseNumber(zdfText, 0f) as Float
                holder.valueView.setTextColor(getZdColor(holder.itemView.context, zdf))
                holder.nameView.text = values[NAME].toString()
                holder.valueView.text = formatField(values, ZDF)
                holder.stockNameView.text = values[BK_LZ_NAME].toString()
                // The formatted BK_LZ_ZJCJ and BK_LZ_ZDF values share one text view, separated by
                // three spaces.
                holder.stockValueView.text = (formatField(values, BK_LZ_ZJCJ) + "   " + formatField(values, BK_LZ_ZDF))

                // The click opens the stock list for this row's value map, and
                // ThrottledClickListener wraps the plain listener.
                holder.itemContainer.setOnClickListener(ThrottledClickListener(ConceptPlateClickListener(values, holder)))
            } else {
                holder.nameView.text = null
                holder.valueView.text = null
                holder.stockNameView.text = null
                holder.stockValueView.text = null
                holder.itemContainer.setOnClickListener(null)
            }
        }

        /**
         * Holds the value map and holder captured at bind time; the holder only supplies a Context
         * for navigation.
         */
        internal class ConceptPlateClickListener(private val values: EnumMap<QuoteField, Any>, private val holder: ConceptPlateViewHolder): View.OnClickListener {
            override fun onClick(v: View) {
                StockNavigator.openStockListFromFields(holder.itemContainer.context, values)
            }
        }

        override fun getItemCount(): Int {
            return list?.size ?: 0
        }
    }
}

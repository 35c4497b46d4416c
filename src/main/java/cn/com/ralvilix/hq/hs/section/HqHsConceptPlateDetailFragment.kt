/*
 * Shows every concept sector in a three-column grid that is filled page by page, with a rise/fall
 * distribution strip above it. HotPlateViewModel drives everything through three LiveData streams.
 * total sizes a list of empty QuoteItem2 placeholders. plateList delivers one loaded page, which
 * is copied into those placeholders at the offset the scroll listener last recorded. plateMap
 * feeds the fluctuation view. Scrolling both records that offset and requests the matching range,
 * and the query runs from view creation until the view is destroyed.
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
import cn.com.ralvilix.model.hq.QuoteField.BK_LZ_NAME
import cn.com.ralvilix.model.hq.QuoteField.BK_LZ_ZDF
import cn.com.ralvilix.model.hq.QuoteField.BK_LZ_ZJCJ
import cn.com.ralvilix.model.hq.QuoteField.NAME
import cn.com.ralvilix.model.hq.QuoteField.ZDF
import cn.com.ralvilix.model.hq.MarketBoard
import cn.com.ralvilix.navigation.StockNavigator
import cn.com.ralvilix.recyclerview.LinearScrollListener
import cn.com.ralvilix.util.NumberParser
import cn.com.ralvilix.util.formatField
import cn.com.ralvilix.util.getZdColor
import cn.com.ralvilix.widget.ThrottledClickListener
import java.util.EnumMap

class HqHsConceptPlateDetailFragment: Fragment() {
    private val adapter = ConceptDetailAdapter()
    /**
     * Offset, taken from the scroll listener's dx, at which the next page from plateList is
     * written; it must be set before that page arrives or rows land in the wrong slots.
     */
    private var index :Int = 0
    /**
     * Placeholder rows, one per sector reported by total; null until total has emitted, and
     * rebuilt from scratch on each later emission.
     */
    private var items: MutableList<QuoteItem2>? = null
    /**
     * Built directly with the fragment, so it lives only as long as this instance; its query is
     * started in onViewCreated and stopped in onDestroyView.
     */
    private val viewModel = HotPlateViewModel(MarketBoard.SECTION_GAINIAN)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hq_hs_industry_concept_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Three columns per row; the same RecyclerView is looked up again for each setup step.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        val gridSpacing = resources.getDimensionPixelSize(R.dimen.hs_market_grid_horizon_width)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(GridSpacingDecoration(gridSpacing))
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : LinearScrollListener() {
            override fun onScrolled(dx: Int, dy: Int) {
                // The offset is stored before the range is requested, so the plateList observer
                // writes the answer to the same position.
                index = dx
                viewModel.loadRange(dx, dy)
            }
        })
        // The query starts before the observers are attached; LiveData still hands its latest
        // value to an observer registered afterwards.
        viewModel.startQuery()

        val total = viewModel.total

        total.observe(this, Observer {
            // A new total discards any rows already loaded, and each slot holds a fresh QuoteItem2
            // until a page overwrites it.
            items = MutableList(it) { QuoteItem2() }
            adapter.setData(items!!)
            // The adapter's row count comes from count, not from the list size, so it is set here
            // to the total.
            adapter.count = it
            adapter.notifyDataSetChanged()
        })

        // Copy the loaded page into the placeholder list, starting at the current index
        viewModel.plateList.observe(this, Observer { list ->
            val start = index
            // Inclusive last slot: index 30 and a 20-item page fill slots 30 to 49 from list[0] to
            // list[19], while an empty page gives an empty range and nothing is copied.
            val limit = index + list.size - 1
            for (i in start..limit) {
                items?.set(i, list[i - index])
            }
            adapter.setData(items!!)
        })

        // Each emission of the sector-wide figures redraws the fluctuation view in full.
        viewModel.plateMap.observe(this, Observer {
            showFluctuation(it)
        })
    }

    /**
     * The view is cleared before the newly built items are added, so repeated emissions replace
     * rather than append.
     */
    private fun showFluctuation(map: EnumMap<QuoteField, Any>) {
        requireView().findViewById<MarketFluctuationView>(R.id.mMarketFluctuationView).removeAll()
        requireView().findViewById<MarketFluctuationView>(R.id.mMarketFluctuationView).setFluctuationItems(
                PlateZdfItemBuilder.buildZdfItems(context, map)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the query started in onViewCreated; a recreated view starts it again.
        viewModel.stopQuery()
    }

    /**
     * getItemCount reports a fixed length from count while rows may still be placeholders, and
     * setData swaps in the backing list.
     */
    internal class ConceptDetailAdapter: RecyclerView.Adapter<ConceptDetailAdapter.ConceptDetailViewHolder>() {
        private var list: List<QuoteItem2>? = null
        /**
         * Set by the fragment from total and returned as-is by getItemCount, so it and the list
         * are expected to agree in length.
         */
        var count = 0

        class ConceptDetailViewHolder (itemView: View):RecyclerView.ViewHolder(itemView) {
            val itemContainer: LinearLayout = itemView.findViewById(R.id.item_view)
            val nameView: TextView = itemView.findViewById(R.id.item_name)
            val valueView: TextView = itemView.findViewById(R.id.item_value)
            val stockNameView: TextView = itemView.findViewById(R.id.item_stock_name)
            val stockValueView: TextView = itemView.findViewById(R.id.item_stock_value)

            init {
                // The background comes from SectionDrawables once per holder at creation, not on
                // every bind.
                itemContainer.background = SectionDrawables.gridItemBackground(itemContainer.context)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConceptDetailViewHolder {
             val view = LayoutInflater.from(parent.context).inflate(R.layout.hq_hot_plate_item, parent, false)
            return ConceptDetailViewHolder(view)
        }

        override fun onBindViewHolder(holder: ConceptDetailViewHolder, position: Int) {
            // Before any list is set, a fresh QuoteItem2 stands in for the row.
            val item = list?.get(position) ?: QuoteItem2()
            val values = item.values

            // Holders are recycled, so the blank branch must clear every text and the click
            // listener, or a previous sector's data and navigation would stay on the row.
            if (values != null) {
                holder.nameView.text = values[NAME].toString()
                val zdfText = values[ZDF].toString()
                // The change value is parsed from its string form with 0f passed as the default,
                // and getZdColor picks the text colour from that number.
                holder.valueView.setTextColor(getZdColor(holder.itemView.context, NumberParser.parseNumber(zdfText, 0f).toFloat()))
                holder.valueView.text = formatField(values, ZDF)
                holder.stockNameView.text = values[BK_LZ_NAME].toString()
                // The formatted BK_LZ_ZJCJ and BK_LZ_ZDF values share one text view, separated by
                // three spaces.
                holder.stockValueView.text = (formatField(values, BK_LZ_ZJCJ) + "   " + formatField(values, BK_LZ_ZDF))
                holder.itemContainer.setOnClickListener(ThrottledClickListener(ConceptDetailClickListener(values, holder)))
            } else {
                holder.nameView.text = null
                holder.valueView.text = null
                holder.stockNameView.text = null
                holder.stockValueView.text = null
                holder.itemContainer.setOnClickListener(null)
            }
        }
        /**
         * Captures the row's value map at bind time, so a click opens the stock list for the
         * sector the row last showed; onBindViewHolder wraps it in ThrottledClickListener.
         */
        internal class ConceptDetailClickListener(private val values: EnumMap<QuoteField, Any>, private val holder: ConceptDetailViewHolder): View.OnClickListener {
            override fun onClick(v: View) {
                StockNavigator.openStockListFromFields(holder.itemContainer.context, values)
            }
        }

        override fun getItemCount(): Int {
            return count
        }

        /**
         * Replaces only the reference; the fragment passes the same mutable list again after
         * filling a page, and notifyDataSetChanged rebinds every visible row.
         */
        fun setData(list: List<QuoteItem2>){
            this.list = list
            notifyDataSetChanged()
        }
    }

}

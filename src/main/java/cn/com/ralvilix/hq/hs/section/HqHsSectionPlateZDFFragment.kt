/*
 * Shows a three-column grid of plate quotes for MarketBoard.SECTION_DIQU, with each cell colored
 * by its ZDF value. The isFloor argument picks one of two modes. In floor mode the grid has three
 * cells, filled straight from the view model's plateList. Otherwise, the total LiveData sizes a
 * placeholder list, and each plateList page is written into it from the last scroll start index.
 * Scrolling requests the visible range, and queries run only while the fragment is started and
 * visible.
 */
package cn.com.ralvilix.hq.hs.section

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.hq.hs.main.HotPlateViewModel
import cn.com.ralvilix.hq.hs.main.model.QuoteItem2
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.widget.GridSpacingDecoration
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.MarketBoard
import cn.com.ralvilix.navigation.StockNavigator
import cn.com.ralvilix.util.NumberParser
import cn.com.ralvilix.util.formatField
import cn.com.ralvilix.widget.ThrottledClickListener
import java.util.EnumMap

class HqHsSectionPlateZDFFragment : androidx.fragment.app.Fragment() {

    private var adapter: PlateAdapter? = null
    private var viewModel: HotPlateViewModel? = null
    /**
     * Holds the first visible position from the last scroll callback; plateList pages are written
     * into items from this offset.
     */
    private var index: Int = 0
    private var items: MutableList<QuoteItem2>? = null
    companion object {
        /**
         * isFloor is read back in onViewCreated; a fragment created without arguments gets no view
         * model.
         */
        fun newInstance(isFloor: Boolean): HqHsSectionPlateZDFFragment {
            val fragment = HqHsSectionPlateZDFFragment()
            val bundle = Bundle()
            bundle.putBoolean("isFloor", isFloor)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hq_hs_section_plate_detail_item_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = PlateAdapter()
        view.findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = androidx.recyclerview.widget.GridLayoutManager(activity, 3)
        val spacing = resources.getDimensionPixelSize(R.dimen.hs_market_grid_horizon_width)
        view.findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(GridSpacingDecoration(spacing))
        view.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter

        arguments?.let {
            if(it.getBoolean("isFloor")== true){
                // Floor mode always shows exactly three cells, whatever plateList holds; positions
                // past the list length bind as blanks.
                adapter?.setCount(3)
                viewModel = HotPlateViewModel(3, false, MarketBoard.SECTION_DIQU).apply {
                    plateList?.observe(this@HqHsSectionPlateZDFFragment, Observer { items ->
                        adapter?.setData(items)
                    })

                }
            }else{
                viewModel = HotPlateViewModel(MarketBoard.SECTION_DIQU).apply {
                    total?.observe(this@HqHsSectionPlateZDFFragment, Observer { total ->
                        val newItems = ArrayList<QuoteItem2>(total)
                        for (i in 0 until total) {
                            newItems.add(QuoteItem2())
                        }
                        items = newItems
                        adapter?.setCount(total)
                    })
                    plateList?.observe(this@HqHsSectionPlateZDFFragment, Observer { plateList ->
                        for (position in index..index + plateList.size - 1) {
                            items?.set(position, plateList[position - index])
                        }

                        // The whole placeholder list is passed, so slots outside this page keep
                        // what they held before.
                        adapter?.setData(items!!)
                    })
                }
            }
        }

        // Each scroll reports the visible span. index is stored before loadRange so that the page
        // which answers is written from that start.
        view.findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(object : cn.com.ralvilix.recyclerview.LinearScrollListener() {
            override fun onScrolled(startIndex: Int, endIndex: Int) {
                index = startIndex
                viewModel?.loadRange(startIndex, endIndex)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // setUserVisibleHint can run before onViewCreated, while viewModel is still null and the
        // call is skipped. So onStart repeats the start for a fragment that is already marked
        // visible.
        if (userVisibleHint)
            viewModel?.startQuery()
    }

    override fun onStop() {
        super.onStop()
        viewModel?.stopQuery()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            viewModel?.startQuery()
        } else {
            viewModel?.stopQuery()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The cell count is set apart from the data list, so the grid can show more cells than there
     * are rows; those extra positions bind as blanks.
     */
    class PlateAdapter() :
            RecyclerView.Adapter<PlateAdapter.PlateViewHolder>() {

        private var itemCount = 0
        private var list: List<QuoteItem2>? = null

        override fun onBindViewHolder(holder: PlateViewHolder, position: Int) {

            // Marking holders non-recyclable keeps RecyclerView from reusing a holder bound to one
            // position for another.
            holder.setIsRecyclable(false)

            val quoteItem: QuoteItem2? = if (this.list != null && position < this.list!!.size) {
                list?.get(position)
            } else {
                null
            }
            quoteItem?.values?.let {
                // The ZDF entry is turned into text and parsed, with 0f as the fallback; this one
                // float drives the background and both text colors.
                val zdfValue = NumberParser.parse(it[QuoteField.ZDF].toString(), 0f) as Float

                holder.itemContainer.background = SectionDrawables.zdfBackground(holder.itemContainer.context, zdfValue)

                // textIndex 0 picks the primary ZDF palette for three views; index 1 picks the
                // secondary palette for the stock name.
                val textColor1 = ZdfColorHelper.zdfTextColor(holder.itemView.context, zdfValue, 0)
                holder.nameView.setTextColor(textColor1)
                holder.valueView.setTextColor(textColor1)
                holder.stockValueView.setTextColor(textColor1)

                val textColor2 = ZdfColorHelper.zdfTextColor(holder.itemView.context, zdfValue, 1)
                holder.stockNameView.setTextColor(textColor2)

                holder.nameView.text = it[QuoteField.NAME]?.toString()?: ""
                holder.stockNameView.text = it[QuoteField.BK_LZ_NAME]?.toString()?:""
                holder.valueView.text = formatField(it, QuoteField.ZDF)
                // The BK_LZ_ZJCJ and BK_LZ_ZDF values share one line, separated by three spaces.
                holder.stockValueView.text =  "${formatField(it, QuoteField.BK_LZ_ZJCJ)}   ${formatField(it, QuoteField.BK_LZ_ZDF)}"
                holder.itemContainer.setOnClickListener(ThrottledClickListener(View.OnClickListener { _ ->
                    StockNavigator.openStockListFromFields(holder.itemContainer.context, it as EnumMap<QuoteField, Any>)
                }))
            }

            // A missing row, including any position past the list, gets its four texts and its
            // click listener cleared.
            if(quoteItem?.values == null) {
                holder.nameView.text = null
                holder.valueView.text = null
                holder.stockNameView.text = null
                holder.stockValueView.text = null
                holder.itemContainer.setOnClickListener(null)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlateViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.hq_section_plate_item,parent, false)
            return PlateViewHolder(view)
        }

        override fun getItemCount(): Int {

            return this.itemCount
        }

        fun setData(it: List<QuoteItem2>){
            this.list = it
            notifyDataSetChanged()
        }

        fun setCount(count: Int){
            this.itemCount = count
            notifyDataSetChanged()
        }

        class PlateViewHolder(v: View): RecyclerView.ViewHolder(v) {
            val itemContainer: LinearLayout = itemView.findViewById(R.id.item_view)
            val nameView: TextView = itemView.findViewById(R.id.item_name)
            val valueView: TextView = itemView.findViewById(R.id.item_value)
            val stockNameView = itemView.findViewById<TextView>(R.id.item_stock_name)
            val stockValueView = itemView.findViewById<TextView>(R.id.item_stock_value)
        }
    }
}

/*
 * Shows a three-column grid of plate items fed by a SectionListViewModel, while subclasses supply
 * the adapter that binds each cell. onCreate reads the "isFloor" flag and picks the view model
 * from the "type" argument. onViewCreated then wires the grid layout, the scroll paging and the
 * LiveData observers. The view model is started from onStart when the user-visible hint is true
 * and from setUserVisibleHint(true), and it is stopped from onStop or a false hint. In floor mode,
 * both the requested page and the shown list are capped at three items.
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
import cn.com.ralvilix.BaseFragment
import cn.com.ralvilix.hq.hs.section.position.HoldingItem
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.widget.GridSpacingDecoration
import cn.com.ralvilix.navigation.StockNavigator
import cn.com.ralvilix.recyclerview.addOnScrolledListener
import cn.com.ralvilix.widget.ThrottledClickListener

abstract class HqHsBaseSectionPlateDetailFragment: BaseFragment() {

    /**
     * When true, page requests are fixed to positions 0 to 3 and each emitted list is cut to its
     * first three items.
     */
    private var isFloor = false

    /**
     * Stays null when "type" matches none of the four labels below; every use goes through ?., so
     * the grid then stays empty.
     */
    private var plateViewModel: SectionListViewModel? = null
    private var adapter: PlateDetailAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(
            R.layout.hq_hs_section_plate_detail_item_fragment, container, false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isFloor = it.getBoolean("isFloor")
        }

        // Each recognised label maps to one key passed to the view model; any other value, or a
        // missing argument, leaves no view model.
        val type = arguments?.get("type")
        if (type == "营收") {
            plateViewModel = SectionListViewModel("income")
        } else if (type == "市值") {
            plateViewModel = SectionListViewModel("val")
        } else if (type == "净利润") {
            plateViewModel = SectionListViewModel("profit")
        } else if (type == "数量") {
            plateViewModel = SectionListViewModel("qty")
        }
        // The limit is reset here, before the first start call, so the first load already uses
        // floor mode.
        if (isFloor) {
            plateViewModel?.resetLimit()
        }
        adapter = createAdapter()
    }

    override fun onStart() {
        super.onStart()
        // A page hidden by its hint does not load on start; setUserVisibleHint starts it once it
        // is shown.
        if (userVisibleHint) {
            plateViewModel?.start()
        }
    }

    override fun onStop() {
        super.onStop()
        plateViewModel?.stop()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            plateViewModel?.start()
        } else {
            plateViewModel?.stop()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = createAdapter()

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(view.context, 3)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            .addItemDecoration(
                GridSpacingDecoration(
                    resources.getDimensionPixelSize(R.dimen.hs_market_grid_horizon_width)
                )
            )
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrolledListener { firstVisible, lastVisible ->
            // In floor mode only the first three items are requested
            if (isFloor) {
                plateViewModel?.setPage(0, 3)
            } else {
                plateViewModel?.setPage(firstVisible, lastVisible)
            }
        }

        // Both LiveData streams fill the same adapter, so whichever emits last is shown; in floor
        // mode a list of 10 items displays items 0, 1 and 2.
        plateViewModel?.listLiveData?.observe(viewLifecycleOwner, Observer {
            if (isFloor) {
                adapter?.setData(it.take(3))
            } else {
                adapter?.setData(it)
            }
        })
        plateViewModel?.dataLiveData?.observe(viewLifecycleOwner, Observer {
            if (isFloor) {
                adapter?.setData(it.take(3))
            } else {
                adapter?.setData(it)
            }
        })
        // Values are discarded; the subscription only keeps this LiveData observed.
        plateViewModel?.messageLiveData?.observe(this, NoopObserver)
    }

    abstract fun createAdapter(): PlateDetailAdapter

    /**
     * Holds the current list and inflates one cell layout per item; binding is left to subclasses,
     * which can use getItem and bindItemClick.
     */
    abstract class PlateDetailAdapter : RecyclerView.Adapter<PlateDetailAdapter.PlateViewHolder>() {
        var list: List<HoldingItem>? = null
            private set

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlateViewHolder {
            val v =
                LayoutInflater.from(parent.context).inflate(R.layout.hq_section_plate_item, parent, false)
            return PlateViewHolder(v)
        }

        override fun getItemCount() = list?.size ?: 0

        fun setData(list: List<HoldingItem>) {
            this.list = list
            notifyDataSetChanged()
        }

        /**
         * Returns an empty HoldingItem only when no list is set; a position outside a set list
         * still throws.
         */
        fun getItem(position: Int) = list?.get(position) ?: HoldingItem()

        /**
         * Holders are recycled, so an item without values clears any earlier listener. The
         * listener reads the list again at click time, so after setData it opens whichever item
         * then sits at that position.
         */
        fun bindItemClick(position: Int, holder: PlateViewHolder) {
            list?.get(position)?.values?.let { fields ->
                holder.itemContainer.setOnClickListener(ThrottledClickListener {
                    list?.get(position)?.values?.let { fields ->
                        StockNavigator.openStockListFromFields(holder.itemContainer.context, fields)
                    }
                })
            } ?: holder.itemContainer.setOnClickListener(null)
        }

        class PlateViewHolder(v:View): RecyclerView.ViewHolder(v) {
            val itemContainer: LinearLayout = itemView.findViewById(R.id.item_view)

            val nameView: TextView = itemView.findViewById(R.id.item_name)
            val valueView: TextView = itemView.findViewById(R.id.item_value)
            val stockNameView: TextView = itemView.findViewById(R.id.item_stock_name)
            val stockValueView: TextView = itemView.findViewById(R.id.item_stock_value)
        }
    }
}

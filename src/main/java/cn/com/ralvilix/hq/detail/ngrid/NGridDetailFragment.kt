/*
 * Shows a quote detail screen for one StockItem passed in the fragment arguments, with a header,
 * an NGridView chart and the interval, base, pressure and support values read back from that
 * chart. onCreate builds an NGridViewModel from the item and observes its detail and minutes
 * LiveData, writing each update straight into the inflated views. onResume sets the view model's
 * detailModel to minute mode and refreshes it, and onPause cancels it, so updates arrive only
 * between those calls. Clicks go through a throttled delegate into onClick, which opens search,
 * help pages or the order menu.
 */
package cn.com.ralvilix.hq.detail.ngrid

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import cn.com.ralvilix.BaseFragment
import cn.com.ralvilix.hq.detail.R
import cn.com.ralvilix.hq.detail.StockDetailHost
import cn.com.ralvilix.hq.detail.hq.QuickOrderMapper
import cn.com.ralvilix.hq.detail.hq.QuickOrderProvider
import cn.com.ralvilix.model.format.NumberFormatter
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.StockItem
import cn.com.ralvilix.themeutil.widget.ThemeTextView
import cn.com.ralvilix.trade.quickorder.QuickOrderInfo
import cn.com.ralvilix.util.formatField
import cn.com.ralvilix.util.getZdColor
import cn.com.ralvilix.util.setPriceAndColor
import cn.com.ralvilix.widget.InfoMsgViewStatic
import cn.com.ralvilix.widget.ThrottledClickListener

class NGridDetailFragment : BaseFragment(), View.OnClickListener,QuickOrderProvider {

    /**
     * Created only when a stockItem argument is present; every later use goes through a null-safe
     * call except getQuickOrder.
     */
    private var gridViewModel: NGridViewModel? = null
    private var orderMenuListener: StockDetailHost? = null
    private var orderMenu: NGridOrderMenu? = null
    /**
     * Read from the arguments in onCreate and passed to the search screen on click.
     */
    private var canChangeLoginType: Boolean? = false

    private var stockItem: StockItem? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity is kept as the listener handed to the order menu; any other host
            // fails here with a ClassCastException.
            orderMenuListener = context as StockDetailHost
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnOrderMenuSelectListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are read before the view model is built, because the view model and the
        // order menu need the item.
        stockItem = arguments?.getParcelable("stockItem")
        canChangeLoginType = arguments?.getBoolean("canChangeLoginType", false)

        // Without a stockItem argument nothing is observed and no order menu exists, so the screen
        // keeps its layout defaults.
        stockItem?.let { si ->
            gridViewModel = NGridViewModel(si)
            gridViewModel?.let { vm ->
                // 绑定详情数据
                vm.detailLiveData.observe(this, Observer { map ->
                    map?.let {
                        requireView().findViewById<TextView>(R.id.name).text = it[QuoteField.NAME]?.toString()
                        requireView().findViewById<TextView>(R.id.code).text = it[QuoteField.CODE]?.toString()
                        requireView().findViewById<TextView>(R.id.price).run {
                            setPriceAndColor(map, QuoteField.ZJCJ)
                        }
                        // One up/down colour is derived from the sign field and reused for the
                        // change text and the percent badge background.
                        val zdColor = getZdColor(context, (map[QuoteField.ZDSYMBOL] as Int).toFloat())
                        requireView().findViewById<TextView>(R.id.zd).text = formatField(map, QuoteField.ZHD)
                        requireView().findViewById<TextView>(R.id.zd).setTextColor(zdColor)
                        requireView().findViewById<TextView>(R.id.zdf).text = formatField(map, QuoteField.ZDF)
                        requireView().findViewById<TextView>(R.id.zdf).setBackgroundDrawable(GradientDrawable().apply {
                            // Eight values give the x and y radius for each of the four corners,
                            // all 10 pixels.
                            cornerRadii = floatArrayOf(10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f)
                            setColor(zdColor)
                        })

                        // The timestamp string is sliced by position: characters 4–5 and 6–7
                        // become MM-DD, and 8–13 become HH:MM:SS. It needs at least 14 characters.
                        val dateTime = map[QuoteField.HQDATETIME].toString()
                        requireView().findViewById<TextView>(R.id.date).text = "${dateTime.substring(4, 6)}-${dateTime.substring(6, 8)}"
                        requireView().findViewById<TextView>(R.id.time).text = "${dateTime.substring(8, 10)}:${dateTime.substring(10, 12)}:${dateTime.substring(12, 14)}"
                        requireView().findViewById<TextView>(R.id.jrkp).run {
                            setPriceAndColor(map, QuoteField.JRKP)
                        }
                        requireView().findViewById<TextView>(R.id.zgcj).run {
                            setPriceAndColor(map, QuoteField.ZGCJ)
                        }
                        requireView().findViewById<TextView>(R.id.zdcj).run {
                            setPriceAndColor(map, QuoteField.ZDCJ)
                        }
                    }
                })

                // 绑定分时数据
                vm.minutesLiveData.observe(this, Observer {minutesData->
                    minutesData?.let {
                        requireView().findViewById<NGridView>(R.id.ngridView).setData(it)
                        // Shows the chart's grid interval at the data's precision and as per mille
                        // of the middle price. For example, interval 0.05 and middle 10.0 give
                        // 0.05 × 1000 / 10 = 5.00‰. A zero middle shows the placeholder instead of
                        // dividing by zero.
                        requireView().findViewById<TextView>(R.id.gridInterval).text = if(requireView().findViewById<NGridView>(R.id.ngridView).middle==0.0f) "-- --\u2030" else "${NumberFormatter.format(requireView().findViewById<NGridView>(R.id.ngridView).gridInterval.toDouble(), it.getPrecision())} ${NumberFormatter.format(requireView().findViewById<NGridView>(R.id.ngridView).gridInterval.toDouble() * 1000 / requireView().findViewById<NGridView>(R.id.ngridView).middle, 2)}\u2030"
                        requireView().findViewById<TextView>(R.id.base).text = NumberFormatter.format(requireView().findViewById<NGridView>(R.id.ngridView).middle.toDouble(), it.getPrecision())
                        requireView().findViewById<TextView>(R.id.pressure).text = NumberFormatter.format(requireView().findViewById<NGridView>(R.id.ngridView).pressure.toDouble(), it.getPrecision())
                        requireView().findViewById<TextView>(R.id.support).text = NumberFormatter.format(requireView().findViewById<NGridView>(R.id.ngridView).support.toDouble(), it.getPrecision())
                    }
                })

                // The menu gets the host listener stored in onAttach, which runs before onCreate.
                orderMenu = NGridOrderMenu(activity, orderMenuListener, si)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ngrid_detail_fagment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All four clickable views share one throttled wrapper, and it forwards accepted clicks to
        // onClick.
        view.findViewById<TextView>(R.id.searchBar).setOnClickListener(clickDelegate)
        view.findViewById<ImageView>(R.id.ngridInstruction).setOnClickListener(clickDelegate)
        view.findViewById<TextView>(R.id.order).setOnClickListener(clickDelegate)
        view.findViewById<ThemeTextView>(R.id.risk).setOnClickListener(clickDelegate)
        // The tip view is cleared of drawables and then given its info key.
        view.findViewById<InfoMsgViewStatic>(R.id.tip).clearDrawables()
        view.findViewById<InfoMsgViewStatic>(R.id.tip).setInfoKey("ngrid_mzsm")
    }

    /**
     * Initialised at construction, so it already exists when onViewCreated attaches it.
     */
    private val clickDelegate = ThrottledClickListener(this)
    override fun onClick(view: View) {
        // The clicked view is compared by identity with each view looked up again by id, so only
        // these four ids are handled.
        when(view) {
            requireView().findViewById<TextView>(R.id.searchBar) -> NGridNavigator.openSearch(activity, canChangeLoginType!!)
            requireView().findViewById<ImageView>(R.id.ngridInstruction) -> NGridNavigator.openCommon(activity, "introduction")
            requireView().findViewById<TextView>(R.id.order) -> orderMenu?.showAtBottom(view)
            requireView().findViewById<ThemeTextView>(R.id.risk) -> NGridNavigator.openCommon(activity, "riskTip")
        }
    }


    override fun onResume() {
        super.onResume()
        gridViewModel?.run {
            // Minute mode is set before refresh, so each resume reloads the data in that mode.
            this.detailModel.useMinuteMode()
            this.detailModel.refresh()
        }
    }

    override fun onPause() {
        super.onPause()
        gridViewModel?.run {
            // Stops the detail model's loading while the screen is not in the foreground, and
            // onResume starts it again.
            this.detailModel.cancel()
        }
    }

    /**
     * Combines the stored item with the latest detail map. Before the first detail update, that
     * map is the LiveData's null value.
     */
    override fun getQuickOrder(): QuickOrderInfo {
        return QuickOrderMapper.toQuickOrder(stockItem, gridViewModel!!.detailLiveData.value)
    }
}

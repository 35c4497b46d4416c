/*
 * Shows a trade analysis for one stock: a header with accumulated payoff, one row per trade record
 * with its K-line and period, and a footer notice. The fragment reads the stock and market codes
 * from its arguments in onCreate, asks PortraitViewModel2 for the analysis in onViewCreated, and
 * observes its LiveData. Each analysis result replaces the adapter's data and redraws the whole
 * list. It also hands the stock name to the host activity through FragmentAnalysListener, so the
 * host must implement that interface before the fragment is attached.
 */
package cn.com.ralvilix.assets.portrait

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.assets.AssetsNavigator
import cn.com.ralvilix.assets.R
import cn.com.ralvilix.assets.portrait.klineview.BSKLineView
import cn.com.ralvilix.assets.profit.SelfPortraitData
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.notice.InfoMsgQuery
import cn.com.ralvilix.model.notice.NoticeInfo
import cn.com.ralvilix.trade.GlobalBaseTradeFragment
import cn.com.ralvilix.widget.NullMenuEditText
import cn.com.ralvilix.widget.ThrottledClickListener
import java.text.DecimalFormat
import java.text.SimpleDateFormat

class StockTradeAnalysFragment : GlobalBaseTradeFragment() {


    /**
     * Set in onAttach and used by the analysis observer to pass the stock name up to the host
     * activity.
     */
    private lateinit var listener: FragmentAnalysListener

    private var stockCode: String? = null
    private var tradeMarketCode: String? = null

    private val viewModel = PortraitViewModel2()

    private val presenter = Interactives.forFragment(this)

    /**
     * The host activity implements this to receive the stock name whenever a new analysis result
     * arrives, which may be null.
     */
    interface FragmentAnalysListener {
        fun setStockName(stockName: String?)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Any exception from this cast, including one from a null activity, is rethrown as a
            // ClassCastException that names the activity.
            listener = activity as FragmentAnalysListener
        } catch (e: Exception) {
            throw ClassCastException(
                "${activity} must implement StockTradeAnalysFragment.FragmentAnalysListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // With no arguments both codes stay null, and onViewCreated then sends no request.
        if (args != null) {
            stockCode = args.getString(stockCodeKey)
            tradeMarketCode = args.getString(tradeMarketCodeKey)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.portrait_stocktradeanalys_fragment, container, false)
    }

    private lateinit var adapter: TradeAnalysAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter gets the fragment's loginType so that its detail screen opens under the same
        // login.
        adapter = TradeAnalysAdapter(this, loginType)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = recyclerView.adapter

        requireView().findViewById<NullMenuEditText>(R.id.searchEdit).setOnClickListener(
            ThrottledClickListener(
                View.OnClickListener {
                    AssetsNavigator.startFunctionWithArgs(
                        activity, loginType, "replaySearch",null)
                }
            )
        )

        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        // The request is sent only when a legacy page exists for this login type and both codes
        // are non-null and non-empty; otherwise the list shows only the header and the footer.
        val lgp = AccountManager.getLegacyPage(loginType)
        if (lgp != null) {
            if (stockCode!=null&&stockCode!!.isNotEmpty()&&tradeMarketCode!=null&&tradeMarketCode!!.isNotEmpty()) {
                // When requestAnalysis returns true, showToastCode is called, and the analysis
                // observer later calls dismissDialogs.
                if (viewModel.requestAnalysis(lgp, stockCode, tradeMarketCode)) {
                    presenter.showToastCode(null, 0)
                }
            }
        }


        // The observers are registered after the request is sent, but LiveData delivers its latest
        // value on observe, so a result that is already set still arrives. They are bound to
        // viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel.analysisLiveData.observe(viewLifecycleOwner, Observer {
            presenter.dismissDialogs()
            listener.setStockName(it?.stockName)
            // The whole data object is replaced and the list is fully redrawn, because row count
            // and content depend on tradeRecords.
            adapter.analysisData = it
            adapter.notifyDataSetChanged()

        })
        viewModel.messageLiveData.observe(viewLifecycleOwner, Observer { })
        // Null errors are ignored; a non-null error is shown through the presenter.
        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                presenter.showNetError(it)
            }
        })
    }

    /**
     * Lays the rows out as one header at position 0, one row per trade record, and one footer at
     * the last position. Each trade row reads record position - 1.
     */
    private class TradeAnalysAdapter(private val fragment: Fragment, private val tradeLoginType:LoginType)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var analysisData: SelfPortraitData? = null

        private fun createMonthDateFormat(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-mm-dd")
        }

        private fun createDayDateFormat(): SimpleDateFormat {
            return SimpleDateFormat("yyyymmdd")
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when(viewType) {
                0 -> {
                    val root = LayoutInflater.from(parent.context).inflate(R.layout.assets_stock_trade_analys_header_item_view, parent,false)
                    HeaderHolder(root)
                }
                1 -> {
                    val root = LayoutInflater.from(parent.context).inflate(R.layout.assets_stock_trade_analys_item_view,parent,false)
                    TradeItemHolder(root)
                }
                2 -> {
                    val root = LayoutInflater.from(parent.context).inflate(R.layout.assets_stock_trade_analys_footer_item_view, parent,false)
                    FooterHolder(root)
                }
                else -> {
                    val root = LayoutInflater.from(parent.context).inflate(R.layout.assets_stock_trade_analys_item_view,parent)
                    TradeItemHolder(root)
                }
            }
        }

        override fun getItemCount(): Int {
            // The header and footer are always counted. For example, 3 records give 5 rows (0
            // header, 1 to 3 records 0 to 2, 4 footer), and null data gives 2 rows.
            return 2 + (analysisData?.tradeRecords?.size ?: 0)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is HeaderHolder) {
                val data = analysisData
                holder.accumulatedView.text = data?.aggrPayoff
                holder.numView.text = data?.tradePeriodCount
                // A null rate counts as 0. The rate is scaled by 100 and shown with two decimals,
                // so 0.1234 becomes "12.34%".
                val ratio = (data?.aggrPayoffRate ?: 0f)
                val ratioStr = DecimalFormat("0.00").format(ratio * 100)
                holder.ratioView.text = "$ratioStr%"
                // Zero and positive rates get the red background, and negative rates get the green
                // one.
                if (ratio >= 0) {
                    holder.accumulatedContentView.setBackgroundColor(holder.itemView.resources.getColor(R.color.stock_trade_analyze_header_back_red))
                } else {
                    holder.accumulatedContentView.setBackgroundColor(holder.itemView.resources.getColor(R.color.stock_trade_analyze_header_back_green))
                }
                holder.accumulateView.setOnClickListener(ThrottledClickListener(View.OnClickListener {
                    // Each info tap creates a new DialogPresenter bound to the fragment with that
                    // entry's key.
                    DialogPresenter().bind("cfrl2_ggsyzbsm", fragment)
                }))
                holder.tradeView.setOnClickListener(ThrottledClickListener(View.OnClickListener {
                    DialogPresenter().bind("cfrl2_jyzq", fragment)
                }))

            } else if (holder is TradeItemHolder) {
                val itemData = analysisData?.tradeRecords?.get(position - 1)
                //设置 K线数据
                holder.klineView.setData(itemData?.klines)
                // Start and end dates are parsed with the day format and written again with the
                // month format, then wrapped in parentheses around the 至 separator.
                val dateForamt = createMonthDateFormat()
                val numberFormat = createDayDateFormat()

                val startDateStr = itemData?.startDate
                val endDateStr = itemData?.endDate

                val dateStr = "(${dateForamt.format(numberFormat.parse(startDateStr))}至${dateForamt.format(numberFormat.parse(endDateStr))})"
                holder.tradeDateView.text = dateStr

                val profitVal = itemData?.profit
                // The profit string is converted to a float only to choose its colour, and null
                // counts as 0. The original string is what gets displayed.
                val SettledPL = (profitVal?.toFloat() ?: 0f)
                if (SettledPL >= 0) {
                    holder.tradeView.setTextColor(holder.itemView.resources.getColor(R.color.plus_ratio))
                } else {
                    holder.tradeView.setTextColor(holder.itemView.resources.getColor(R.color.sub_ratio))
                }
                holder.tradeView.text = profitVal

                // The same rules as the header apply: null counts as 0, the colour is chosen by
                // sign with zero counted as positive, and the value is scaled by 100 and shown
                // with two decimals.
                val ratio = itemData?.payoffRate ?: 0f
                if (ratio >= 0) {
                    holder.ratioView.setTextColor(holder.itemView.resources.getColor(R.color.plus_ratio))
                } else {
                    holder.ratioView.setTextColor(holder.itemView.resources.getColor(R.color.sub_ratio))
                }
                val ratioStr = DecimalFormat("0.00").format(ratio * 100)
                holder.ratioView.text = "$ratioStr%"

                holder.dayView.text = itemData?.holdDays
                holder.numView.text = itemData?.trdFreq
                // The click reads analysisData again when it fires, so it uses the record at this
                // position in the data current at that time. It opens stockBargainList with the
                // stock, the market and that record's date range.
                holder.moreDetailView.setOnClickListener {
                    AssetsNavigator.startFunctionWithArgs(fragment.activity, tradeLoginType, "stockBargainList",
                            StockBargainListFragment.createArguments(analysisData?.stockCode,
                                    analysisData?.tradeMarket,
                                    analysisData?.tradeRecords?.get(position - 1)?.startDate,
                                    analysisData?.tradeRecords?.get(position - 1)?.endDate))
                }
                // The buy and out icons take legend colours 0 and 1 from the K-line view, so they
                // match the chart's markers.
                PortraitPainter.setCircleBackground(holder.buyIcon,holder.klineView.legendColor[0])
                PortraitPainter.setCircleBackground(holder.outIcon,holder.klineView.legendColor[1])
            }
        }

        /**
         * Position 0 is checked first, and since itemCount is never below 2, the header and footer
         * never share a position. Every position between them is a trade row.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return 0
            } else if (position == itemCount - 1) {
                return 2
            } else {
                return 1
            }
        }

        private class HeaderHolder(view: View):RecyclerView.ViewHolder(view) {
            val accumulatedView: TextView = view.findViewById<TextView>(R.id.mAccumulatedTv)
            val numView: TextView = view.findViewById<TextView>(R.id.num)
            val ratioView: TextView = view.findViewById<TextView>(R.id.ratio)
            val accumulatedContentView: View = view.findViewById<View>(R.id.mAccumulatedContentView)
            private val accumulatedInfoIcon: ImageView = view.findViewById<ImageView>(R.id.mAccumulatedInfo)
            private val tradeInfoIcon: ImageView = view.findViewById<ImageView>(R.id.tradeInfo)
            val accumulateView: View = view.findViewById<View>(R.id.accumulate)
            val tradeView: View = view.findViewById<View>(R.id.trade)
        }

        private class FooterHolder(view: View) : RecyclerView.ViewHolder(view), InfoMsgQuery.NoticeCallback {
            private val infoView: TextView = view.findViewById<TextView>(R.id.info)
            /**
             * The notice query runs once for each footer holder that is created, not on each bind.
             * The text appears when onInfo is called back.
             */
            init {
                InfoMsgQuery(this).queryInfo("cfrl2_ggjyfx_fxtips")
            }
            override fun onInfo(info: NoticeInfo) {
                infoView.setText(info.content)
            }
        }

        private class TradeItemHolder(view: View): RecyclerView.ViewHolder(view) {
            var klineView: BSKLineView = view.findViewById<BSKLineView>(R.id.bsKLineView)
            val tradeDateView: TextView = view.findViewById<TextView>(R.id.tradeDate)
            val tradeView: TextView = view.findViewById<TextView>(R.id.trade)
            val ratioView: TextView = view.findViewById<TextView>(R.id.ratio)
            val numView: TextView = view.findViewById<TextView>(R.id.num)
            val dayView: TextView = view.findViewById<TextView>(R.id.day)
            val moreDetailView: TextView = view.findViewById<TextView>(R.id.moreDetail)
            val buyIcon: ImageView = view.findViewById<ImageView>(R.id.buy)
            val  outIcon: ImageView = view.findViewById<ImageView>(R.id.out)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
    companion object {
        /**
         * These keys are shared by createArguments and onCreate. Both must use the same names or
         * the codes read back as null.
         */
        private var stockCodeKey:String = "stockCode"
        private var tradeMarketCodeKey:String = "tradeMarketCode"
        /**
         * Builds the arguments for this fragment. Both codes are non-null here, but onCreate still
         * handles them being missing.
         */
        fun createArguments(stockCode:String, tradeMarketCode:String):Bundle {
            return Bundle().apply {
                putString(stockCodeKey, stockCode)
                putString(tradeMarketCodeKey, tradeMarketCode)
            }
        }
    }


}

/*
 * Shows a column chart of valuation ranges for one ValuationType, with a legend row under it for
 * each column that opens the market detail screen. newInstance packs the type and the floor flag
 * into the arguments. onViewCreated reads them back, builds a ColumnChartPresenter for the type
 * and a RatioAdapter, and feeds the adapter from the presenter's data LiveData. refresh, start and
 * stop go straight to the presenter, so they do nothing until onViewCreated has made one. In floor
 * mode the adapter hides every legend row.
 */
package cn.com.ralvilix.hq.hs.main

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.hs.ThemedInflater
import cn.com.ralvilix.hq.hs.marketval.HqHsMarketDetailActivity
import cn.com.ralvilix.hq.hs.marketval.trend.ValuationType
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.widget.chart.RecyclerChartAdapter
import cn.com.ralvilix.hq.widget.chart.column.ColumnAdapter
import cn.com.ralvilix.hq.widget.chart.column.ColumnItem
import cn.com.ralvilix.hq.widget.chart.column.HqColumnChartView
import cn.com.ralvilix.util.ThemeUtils
import cn.com.ralvilix.widget.ThrottledClickListener
import com.talvirex.net.ErrorKind

class HqHsPEAndPBRatioFragment: BaseFloorFragment() {

    private var context: Context? = null
    private var marketType: ValuationType? = null
    private var adapter: RatioAdapter? = null
    private var presenter: ColumnChartPresenter? = null
    /**
     * Defaults to true and is overwritten from the "isFloor" argument; when true, every legend row
     * is hidden.
     */
    private var isFloor: Boolean = true


    companion object {
        /**
         * The keys "marketType" and "isFloor" must match the ones read back in onViewCreated.
         */
        fun newInstance(marketType: ValuationType, isFloor: Boolean) : BaseFloorFragment {
            val fragment = HqHsPEAndPBRatioFragment()
            val bundle = Bundle()
            bundle.putSerializable("marketType", marketType)
            bundle.putBoolean("isFloor", isFloor)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun refresh() {
        presenter?.refresh()
    }

    /**
     * Returns the themed context captured in onCreateView rather than the host's, so theme
     * attributes resolve against that theme. Called before onCreateView, the !! throws.
     */
    override fun getContext(): Context? {
        return context!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val themedInflater = ThemedInflater.inflateWithTheme(activity, inflater)
        context = themedInflater.context
        return themedInflater.inflate(R.layout.hq_hs_pe_pb_ratio_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // The cast expects a ValuationType under "marketType", and a bundle without one makes
            // it fail, so the fragment should be created through newInstance.
            marketType = getSerializable("marketType") as ValuationType
            isFloor = getBoolean("isFloor")
        }

        // A presenter exists only when a type was given; without one, presenter stays null and the
        // chart never gets data.
        marketType?.run {
            presenter = ColumnChartPresenter(this)
        }

        adapter = RatioAdapter(marketType, isFloor)
        requireView().findViewById<HqColumnChartView>(R.id.mHqColumnChartView).setAdapter(adapter!!)
        // Uses the same theme attribute as the legend dot in RatioItemHolder, so the columns and
        // the dots share a colour. getContext here relies on onCreateView having run.
        presenter?.setColor(ThemeUtils.getThemeColor(getContext(), R.attr.hq_hs_columnView_columnColor))

        presenter?.run {
            // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. Each
            // emitted list, including null, goes straight to the adapter.
            dataLiveData?.observe(viewLifecycleOwner, object : Observer<List<ColumnItem>?> {
                override fun onChanged(items: List<ColumnItem>?) {
                    adapter?.setItems(items)
                }
            })

            // Errors and messages are observed, but their values are dropped.
            errorLiveData?.observe(viewLifecycleOwner, IgnoreObserver)

            messageLiveData?.observe(viewLifecycleOwner, IgnoreStringObserver)
        }
    }

    override fun start() {
        presenter?.start()
    }

    override fun stop() {
        presenter?.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private object IgnoreObserver : Observer<ErrorKind?> {
        override fun onChanged(it: ErrorKind?) { }
    }
    private object IgnoreStringObserver : Observer<String?> {
        override fun onChanged(it: String?) { }
    }

    /**
     * Builds the legend rows for the chart: each row labels one column, shows its count and opens
     * the detail screen.
     */
    class RatioAdapter(val marketType:ValuationType?, private val isFloor: Boolean): ColumnAdapter() {
        override fun createViewHolder(context: Context, parent: ViewGroup): RecyclerChartAdapter.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.hq_hs_market_value_float_item, parent, false)
            return RatioItemHolder(view, isFloor)
        }

        override fun bindViewHolder(holder: RecyclerChartAdapter.ViewHolder, position: Int) {
            // In floor mode the row is hidden and no text or click handler is set.
            if (isFloor) {
                holder.itemView.visibility = View.GONE
                return
            }else {
                if (holder is RatioItemHolder) {
                    if (marketType != null) {
                        // Only PB and PE get a label prefix; any other type leaves numText as it
                        // is.
                        when(marketType) {
                            ValuationType.PB -> {
                                holder.numText.text = "市净率 ${getItem(position).name}"
                            }
                            ValuationType.PE -> {
                                holder.numText.text = "市盈率 ${getItem(position).name}"
                            }
                            else -> {}
                        }
                    }


                    // Worked example: a value of 12 gives "共12家", length 4, so the span covers
                    // indexes 1 until 3, and only the digits take the primary text colour.
                    val count = getItem(position).value
                    val countStr = count.toInt().toString()
                    val spannableString = SpannableString("共$countStr" + "家")
                    val textColor = ThemeUtils.getThemeColor(
                            holder.itemLayout.context,
                            R.attr.global_text_color_primary
                    )
                    spannableString.setSpan(
                            ForegroundColorSpan(textColor),
                            1,
                            spannableString.length - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.countText.text = spannableString
                    // A tap opens HqHsMarketDetailActivity with the type under "func" and the
                    // item's tag under both "bundle" and "defaultRange"; position is the one
                    // captured at bind time.
                    holder.itemLayout.setOnClickListener(ThrottledClickListener(object:View.OnClickListener{override fun onClick(v: View?) {
                        val context = holder.itemView.context
                        val type = marketType as ValuationType
                        val ext = getItem(position).tag
                        val intent = Intent(context, HqHsMarketDetailActivity::class.java)
                        intent.putExtra("func", type)
                        intent.putExtra("bundle", ext)
                        intent.putExtra("defaultRange", ext)
                        context?.startActivity(intent)
                    }}))
                }
            }
        }

        /**
         * Looks up the row views once per holder; in floor mode the whole item layout is hidden
         * from the start.
         */
        class RatioItemHolder(view: View, isFloor: Boolean): RecyclerChartAdapter.ViewHolder(view) {
            val itemLayout: ConstraintLayout
            var numText: TextView
            var countText: TextView

            private val mView: View
            init {
                itemLayout = view.findViewById<ConstraintLayout>(R.id.item_view)
                numText = view.findViewById<TextView>(R.id.num)
                countText = view.findViewById<TextView>(R.id.count)
                mView = view.findViewById<View>(R.id.pointView)
                if (isFloor){
                    itemLayout.visibility = View.GONE
                }
                // The pointView background must be a GradientDrawable or this cast throws; it is
                // tinted with the chart's column colour.
                val bg = mView.background as GradientDrawable
                bg.setColor(ThemeUtils.getThemeColor(itemLayout.context, R.attr.hq_hs_columnView_columnColor))
            }
        }
    }
}

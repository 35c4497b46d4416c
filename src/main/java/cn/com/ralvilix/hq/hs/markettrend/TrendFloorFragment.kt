/*
 * Shows one market-trend floor: a titled card whose grid lists stocks for a single trend type,
 * taken from the "type" fragment argument. onCreate reads that argument and builds a loader, and
 * start, stop and refresh are forwarded to it, so the loader follows the floor's lifecycle.
 * onViewCreated wires the title bar to the full-list screen for the type, sets up a three-column
 * grid, picks the explanatory text and observes the loader's LiveData. Each emission replaces the
 * adapter's list. The adapter and view holder use the same type string to decide how each cell's
 * tag is styled.
 */
package cn.com.ralvilix.hq.hs.markettrend

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.BaseViewModel
import cn.com.ralvilix.hq.BaseFloorFragment
import cn.com.ralvilix.hq.hs.markettrend.query.TrendItem
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.hq.widget.HqTitleBar
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.navigation.StockNavigator
import cn.com.ralvilix.recyclerview.GridDividerDecoration
import cn.com.ralvilix.util.NumberParser
import cn.com.ralvilix.util.getZdColor
import cn.com.ralvilix.util.ThemeUtils
import cn.com.ralvilix.widget.ThrottledClickListener
import java.util.EnumMap

class TrendFloorFragment : BaseFloorFragment() {
    private lateinit var type: String
    /**
     * Nullable because it is only assigned in onCreate; the safe calls make refresh, start and
     * stop do nothing before then.
     */
    private var loader: BaseViewModel<List<TrendItem>>? = null

    override fun refresh() {
        loader?.refresh()
    }

    override fun start() {
        super.start()
        loader?.start()
    }

    override fun stop() {
        super.stop()
        loader?.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both the arguments bundle and its "type" entry are required; a fragment created without
        // them throws here.
        val args = arguments!!
        type = args.getString("type")!!
        loader = TrendFloorFactory.createDataSource(floorType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hq_hs_market_trend_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolBar = requireView().findViewById<HqTitleBar>(R.id.title_bar)
        val switchBtn = toolBar.findViewById<TextView>(R.id.firstTitle)
        // The type string itself is shown as the floor's title.
        switchBtn.text = type
        // Tapping the title bar opens the full list screen for this trend type
        toolBar.setOnClickListener(ThrottledClickListener(View.OnClickListener {
            val context = context ?: return@OnClickListener
            // Only the listed type strings navigate; for any other type a tap does nothing.
            when (type) {
                "连涨三天以上" -> {
                    startTrendUp3Days(context)
                }
                "破净" -> {
                    startTrendBreakPb(context)
                }
                "破发" -> {
                    startTrendBreakIpoPrice(context)
                }
                "价格新低" -> {
                    startTrendLowPrice(context)
                }
                "价格新高" -> {
                    startTrendHighPrice(context)
                }
                "连跌三天以上" -> {
                    startTrendDown3Days(context)
                }
                "出现下跳空缺口" -> {
                    startTrendJumpDown(context)
                }
            }
        }))
        val rv = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        val top = resources.getDimensionPixelOffset(R.dimen.dp_4)
        // The same 4dp offset is used for both the vertical and the horizontal gaps between grid
        // cells.
        val horizontal = resources.getDimensionPixelOffset(R.dimen.dp_4)
        rv.addItemDecoration(GridDividerDecoration(top, horizontal))
        // Three columns, so, for example, seven items fill two full rows and one cell of a third
        // row.
        rv.layoutManager = GridLayoutManager(activity, 3)
        // The adapter starts with a null list, so getItemCount returns 0 until the first LiveData
        // value arrives.
        rv.adapter = HsMarketTrendAdapter(type)
        val info = requireView().findViewById<TextView>(R.id.info)
        info.text = getString(when (type) {
            "价格新低" -> R.string.hq_hs_market_trend_price_is_low_info
            "价格新高" -> R.string.hq_hs_market_trend_price_is_high_info
            "破净" -> R.string.hq_hs_market_trend_broke_info
            "连涨三天以上" -> R.string.hq_hs_market_trend_even_higher_info
            "连跌三天以上" -> R.string.hq_hs_market_trend_even_the_fall_info
            "出现下跳空缺口" -> R.string.hq_hs_market_trend_jump_opening_info
            "破发" -> R.string.hq_hs_market_trend_break_info
            else -> 0
        })
        // Observing with viewLifecycleOwner ties the subscription to this view, so it ends when
        // the view is destroyed, and a recreated view subscribes again.
        loader?.dataLiveData?.observe(viewLifecycleOwner, Observer {
            val adapter = requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter as HsMarketTrendAdapter
            // A null emission throws here. Otherwise the list is swapped wholesale and
            // notifyDataSetChanged rebinds every visible cell, with no diffing.
            adapter.list = it!!
            adapter.notifyDataSetChanged()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds TrendItem rows into grid cells. The type is handed to every holder, so tag styling is
     * fixed when a holder is created, not on each bind.
     */
    class HsMarketTrendAdapter(private val type: String) : RecyclerView.Adapter<HsMarketTrendAdapter.HsMarketTrendViewHolder>() {
        var list: List<TrendItem>? = null

        override fun onBindViewHolder(holder: HsMarketTrendViewHolder, position: Int) {
            // Binding relies on list being set; while it is null getItemCount reports 0, so no
            // bind is requested.
            val item = list!![position]
            holder.tipView.text = item.tag
            // values is indexed by QuoteField; a missing field is printed as "null" by toString.
            holder.tagKey.text = item.values[QuoteField.NAME].toString()
            // The ZDF text is parsed to a float only to choose the colour, falling back to 0 when
            // it does not parse.
            val zd = NumberParser.parseOrDefault(item.values[QuoteField.ZDF].toString(), 0f)
            // Builds "<ZJCJ> <ZDF>%", e.g. price 12.34 and change 1.56 give "12.34 1.56%".
            val builder = StringBuilder(item.values[QuoteField.ZJCJ].toString())
                .append(" ").append(item.values[QuoteField.ZDF])
                .append("%")
            val ss = SpannableString(builder.toString())
            val color = getZdColor(holder.itemView.context, zd)
            // Color everything from the first space on, i.e. the change percentage
            ss.setSpan(ForegroundColorSpan(color), builder.indexOf(" ", 0), ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.index.text = ss
            holder.itemLayout.setOnClickListener(ThrottledClickListener(View.OnClickListener {
                // The item is looked up in the list current at click time, using the position from
                // this bind, and its values map is cast to EnumMap for the navigator.
                StockNavigator.openStockFromFields(holder.itemLayout.context, list?.get(position)?.values as EnumMap<QuoteField, Any>)
            }))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HsMarketTrendViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.hq_hs_market_trend_detail_item_view, parent, false)
            // Every holder gets the adapter's type, so all cells of one adapter share the same tag
            // styling.
            return HsMarketTrendViewHolder(view, type)
        }

        override fun getItemCount(): Int {
            return list?.size ?: 0
        }

        /**
         * Tag styling is set once in init. Binds only change text, so backgrounds, icons and
         * visibility stay the same when holders are recycled.
         */
        class HsMarketTrendViewHolder(v: View, type: String) : RecyclerView.ViewHolder(v) {
            val itemLayout = v.findViewById<ConstraintLayout>(R.id.mItemView)
            val tipView = v.findViewById<TextView>(R.id.tip)!!
            val tagKey = v.findViewById<TextView>(R.id.name)
            val index = v.findViewById<TextView>(R.id.index)
            init {
                // Makes a rounded rectangle whose fill comes from a theme colour array, index 0
                // for up and 1 for down. The corner radius comes from hs_market_bg_cornerradius.
                fun createBackground(context: Context, isUp: Boolean): Drawable {
                    val colorType = ThemeUtils.resolveAttr(context, R.attr.hq_hs_trend_priceZdTitleColorArr)
                    val colors = ThemeUtils.resolveColorArray(context, colorType)
                    val width = context.resources.getDimensionPixelSize(R.dimen.hs_market_bg_cornerradius)
                    return GradientDrawable().apply {
                        setColor(if (isUp) colors[0] else colors[1])
                        cornerRadius = width.toFloat()
                    }
                }
                // A type matching no branch keeps the tag's layout defaults.
                when (type) {
                    "价格新低" -> {
                        tipView.background = createBackground(v.context, false)
                    }
                    "价格新高" -> {
                        tipView.background = createBackground(v.context, true)
                    }
                    "破净" -> {
                        // The tag text is still set on bind for this type but is not shown.
                        tipView.visibility = View.GONE
                    }
                    "破发", "出现下跳空缺口" -> {
                        tipView.visibility = View.GONE
                    }
                    "连涨三天以上" -> {
                        tipView.background = createBackground(v.context, true)
                        // Puts a white up arrow to the left of the tag text, on the up-coloured
                        // background.
                        tipView.setCompoundDrawablesWithIntrinsicBounds(v.context.resources.getDrawable(R.drawable.hq_hs_icon_uparrow_white), null, null, null)
                    }
                    "连跌三天以上" -> {
                        tipView.background = createBackground(v.context, false)
                        // Puts a white down arrow to the left of the tag text, on the
                        // down-coloured background.
                        tipView.setCompoundDrawablesWithIntrinsicBounds(v.context.resources.getDrawable(R.drawable.hq_hs_icon_downarrow_white), null, null, null)
                    }
                }
            }
        }
    }

    companion object
}

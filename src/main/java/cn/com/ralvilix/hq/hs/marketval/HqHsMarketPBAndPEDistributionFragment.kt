/*
 * Shows a ranked list of stocks by price-to-book or price-to-earnings, depending on a
 * ValuationType passed in the arguments. newInstance stores the type under ARG_TYPE_KEY, and
 * onAttach reads it back into marketType. Every type-dependent override reads that field: title
 * key, select label, range title, header layout, queried field and the adapter's ratio column.
 * DistributionAdapter binds the name, code, change percent and ratio, and sends taps to
 * StockDataRouter.
 */
package cn.com.ralvilix.hq.hs.marketval

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.hq.StockDataRouter
import cn.com.ralvilix.hq.hs.marketdata.BaseMarketDataDistriFragment
import cn.com.ralvilix.hq.hs.marketdata.MarketDataAdapter
import cn.com.ralvilix.hq.hs.marketval.trend.ValuationType
import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection
import cn.com.ralvilix.util.NumberParser
import cn.com.ralvilix.util.formatField
import cn.com.ralvilix.util.getZdColor

class HqHsMarketPBAndPEDistributionFragment : BaseMarketDataDistriFragment() {
    private var marketType : ValuationType? = null

    /**
     * The !! throws when marketType is null, that is, when the arguments carried no type. The
     * select label and range title below fall back to "" instead.
     */
    override fun getTitleKey(): String = marketType?.let {
            when (it) {
                ValuationType.PB -> "hqsy_sjlqj_title"
                ValuationType.PE -> "hqsy_sylqj_title"
            }
        }!!
    override fun getSelectLabel(): String = marketType?.let {
            when (it) {
                ValuationType.PB -> getString(R.string.hq_hs_market_pb_distribution_select)
                ValuationType.PE -> getString(R.string.hq_hs_market_pe_distribution_select)
            }
        } ?: ""
    override fun getRangeTitle(): String = marketType?.let {
            when (it) {
                ValuationType.PB -> getString(R.string.hq_hs_market_pb_distribution)
                ValuationType.PE -> getString(R.string.hq_hs_market_pe_distribution)
            }
        } ?: ""

    /**
     * PB queries QuoteField.SJL and PE queries SYL, each ordered ascending on that same field. The
     * trailing !! throws only when marketType is null, because let returns Unit otherwise.
     */
    override fun initViewModel() {
        super.initViewModel()
        marketType?.let {
            when (it) {
                ValuationType.PB -> {
                    listModel.queryMarkets(arrayOf(QuoteField.SJL))
                    listModel.queryMarketOrder(QuoteField.SJL,SortDirection.ASCEND)
                }
                ValuationType.PE -> {
                    listModel.queryMarkets(arrayOf(QuoteField.SYL))
                    listModel.queryMarketOrder(QuoteField.SYL, SortDirection.ASCEND)
                }
            }
        }!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            // A value under this key that is not a ValuationType fails the cast.
            getSerializable(ARG_TYPE_KEY)?.run {
                marketType = this as ValuationType
            }
        }
    }

    override fun createAdapter(): MarketDataAdapter<*> {
        // The cast throws if onAttach found no type, so the adapter is never built with a null
        // type.
        return DistributionAdapter(marketType as ValuationType)
    }

    override fun getListHeaderLayout(): Int {
        return when (marketType as ValuationType) {
            ValuationType.PB -> R.layout.hq_hs_market_pb_title
            ValuationType.PE -> R.layout.hq_hs_market_pe_title
        }
    }

    private class DistributionAdapter(private val marketType: ValuationType) : MarketDataAdapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.hq_hs_market_value_list_item, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemViewHolder) {
                holder.run {
                    // Each field is read again from getItemData(position); a null row leaves that
                    // text null.
                    nameView.text = getItemData(position)?.let { it[QuoteField.NAME].toString() }
                    codeView.text = getItemData(position)?.let { it[QuoteField.CODE].toString() }
                    // toString() on a null row or a missing value gives "null", which is passed to
                    // parseOrDefault with 0f as the fallback. That number drives getZdColor.
                    val zdf = NumberParser.parseOrDefault(getItemData(position)?.get(QuoteField.ZDF).toString(),0f)
                    zdfView.setTextColor(getZdColor(itemView.context,zdf))
                    zdfView.text = getItemData(position)?.let { formatField(it, QuoteField.ZDF) }
                    when (marketType) {
                        // The ratio column shows SJL for PB and SYL for PE, matching the field
                        // queried in initViewModel.
                        ValuationType.PB -> {ratioView.text = getItemData(position)?.let { formatField(it, QuoteField.SJL) }}
                        ValuationType.PE -> {ratioView.text = getItemData(position)?.let { formatField(it, QuoteField.SYL) }}
                    }
                }
                // The listener looks the row up by the position captured at bind time, then passes
                // the row data to the quote router.
                holder.itemView.setOnClickListener { getItemData(position)?.let { StockDataRouter.applyQuoteData(holder.itemView.context, it) } }
            }
        }

        /**
         * Views are found once per holder, so each bind only sets text and color.
         */
        class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val zdfView : TextView = itemView.findViewById(R.id.mZdf)
            val codeView: TextView = itemView.findViewById(R.id.mNumber)
            val nameView : TextView = itemView.findViewById(R.id.mName)
            val ratioView: TextView = itemView.findViewById(R.id.mRatio)
        }
    }

    companion object {
        private const val ARG_TYPE_KEY = "type_key"
        /**
         * The range goes in under the literal key "defaultRange", alongside the type stored under
         * ARG_TYPE_KEY.
         */
        fun newInstance(type: ValuationType, defaultRange: String?) : HqHsMarketPBAndPEDistributionFragment {
            return HqHsMarketPBAndPEDistributionFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_TYPE_KEY, type)
                    putString("defaultRange", defaultRange)
                }
            }
        }
    }
}

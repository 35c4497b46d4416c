/*
 * Binds condition-order rows to a RecyclerView, where each row is a group of ColumnInfo
 * field/value pairs supplied by the grouped base adapter. The mode passed in (0, 1 or 2) decides
 * which time field, status label, buttons and price views a row shows. getItemViewType sends
 * groups whose PRODTYPE value is "5" to ConditionOrderViewHolder and all other groups to
 * ItemViewHolder, and adds one trailing footer when mode is not 0. onBindViewHolder turns each
 * group into a field-name map and fills the row from it; several views are touched only when their
 * field is present. User actions go back through OrderActionListener: delete and detail clicks
 * read the holder's current list, and the postpone click opens SelectDialog before delayOrder is
 * called.
 */
package cn.com.ralvilix.quantitative.conorder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.model.notice.NoticeConfig
import cn.com.ralvilix.model.trade.data.ColumnInfo
import cn.com.ralvilix.quantitative.R
import cn.com.ralvilix.quantitative.conorder.request.ConOrderField
import cn.com.ralvilix.quantitative.widget.SelectDialog
import cn.com.ralvilix.trade.format.ContractDataUtil
import cn.com.ralvilix.trade.query.GroupedItemsAdapter
import cn.com.ralvilix.util.setColorBySign
import cn.com.ralvilix.util.ThemeUtils
import cn.com.ralvilix.util.setSpannableText
import cn.com.ralvilix.widget.ThrottledClickListener
import cn.com.ralvilix.widget.drawable.RoundCornerDrawable

/**
 * mode is also handed to ConditionOrderViewHolder. context is used only to resolve theme colours
 * for the buy/sell tag and the status background.
 */
class ConditionOrderAdapter(
    private val mListener: OrderActionListener,
    private val fragmentManager: FragmentManager,
    private val mode: Int, private val context: Context
) : GroupedItemsAdapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. Any value
     * other than the first two produces the footer.
     */
    private val viewTypeT0 = 1
    private val viewTypeItem = 2
    private val viewTypeFoot = 3
    /**
     * Mode 0 gets no footer. Modes 1 and 2 get one extra row after the data.
     */
    private var footerCount = if (mode == 0) {
        0
    } else 1
    /**
     * Number of data groups, or 0 when groups is null. Footer positions start at this index.
     */
    private val dataCount get() = groups?.count() ?: 0

    /**
     * The footer test runs first, so getGroup is never asked for the footer position. For example,
     * with 3 groups in mode 1, position 3 is the footer.
     */
    override fun getItemViewType(position: Int) = when {
        footerCount != 0 && position >= dataCount -> viewTypeFoot
        // A null group, or a group without a PRODTYPE field, falls through to the ordinary item
        // layout.
        getGroup(position)?.firstOrNull {
            it.fieldName == ConOrderField.PRODTYPE.key
        }?.columnValue == "5" -> viewTypeT0
        else -> viewTypeItem
    }

    /**
     * The footer is added only when there is data, so an empty list shows no tip row in any mode.
     * Example: mode 2 with 4 groups gives 5 items; with 0 groups it gives 0.
     */
    override fun getItemCount() = dataCount.let {
        if (it > 0) {
            it + footerCount
        } else it
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            viewTypeT0 -> {
                // Unlike ItemViewHolder, this holder is given mode and the listener explicitly
                // instead of reaching them as an inner class.
                ConditionOrderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.trade_condition_list_item_t0, parent, false), mode, mListener)
            }
            viewTypeItem -> {
                ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.trade_conditionlist_item, parent, false))
            }
            else -> {
                FooterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.conditionlist_foot, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holder type, not the position, selects the binding branch, matching the type chosen in
        // onCreateViewHolder.
        if (holder is ConditionOrderViewHolder) {
            val dataList = getGroup(position)
            // The holder keeps the raw list so its own handlers can read the row that is currently
            // bound.
            holder.list = dataList
            dataList?.let { list ->
                val columnMap = HashMap<String, ColumnInfo>()
                // If a field name appears twice, the later entry wins in the map. The orderstatus
                // and per-order status lookups below use firstOrNull on the list instead, so they
                // take the earlier one.
                list.forEach {
                    columnMap[it.fieldName] = it
                }
                // 名称
                ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.stkNameTv), columnMap, ConOrderField.STKNAME.key)
                // 代码
                ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.stkCodeTv), columnMap, ConOrderField.STKCODE.key)
                // 涨跌幅
                val zdf = columnMap[ConOrderField.ZDF.key]?.columnValue
                // Price and change rate are written only when ZDF exists. Otherwise these views
                // keep whatever the recycled holder last showed.
                zdf?.run {
                    // 新价
                    ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.newPriceTv), columnMap, ConOrderField.ZJCJ.key)
                    // Both colour calls receive the same zdf string, so the price text is coloured
                    // to match the change rate.
                    setColorBySign(holder.containerView.findViewById<TextView>(R.id.newPriceTv), zdf)
                    // 涨跌幅
                    holder.containerView.findViewById<TextView>(R.id.changeRateTv).text = "$zdf%"
                    setColorBySign(holder.containerView.findViewById<TextView>(R.id.changeRateTv), zdf)
                }
                // 有效期
                holder.containerView.findViewById<TextView>(R.id.timedescTv).text = "有效期至"
                ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.timeTv), columnMap, "expdate")
                // 删除按钮
                val firstorderStatus = list.firstOrNull {
                    it.fieldName == "orderstatus"
                }
                // Only an orderstatus of "3" hides the delete button. A missing field or any other
                // value shows it.
                if (firstorderStatus?.columnValue == "3") {
                    holder.containerView.findViewById<View>(R.id.deleteBtn).visibility = View.GONE
                } else {
                    holder.containerView.findViewById<View>(R.id.deleteBtn).visibility = View.VISIBLE
                }
                // 订单一
                holder.containerView.findViewById<TextView>(R.id.firstOrderValue).setSpannableText(columnMap["firstorder"]?.columnValue)
                // Price and quantity for the first order use literal keys rather than
                // ConOrderField entries.
                ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.firstPriceValue), columnMap, "firstorderprice")
                ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.firstAmountValue), columnMap, "firstorderqty")
                // The status text is set only when the field exists; otherwise the recycled view
                // keeps its old text.
                list.firstOrNull { info ->
                    info.fieldName == "firstorderstatus"
                }?.let { info ->
                    holder.containerView.findViewById<TextView>(R.id.firstOrderStatus).text = info.columnValue
                }
                // 订单二
                holder.containerView.findViewById<TextView>(R.id.secondOrderValue).setSpannableText(columnMap["secondorder"]?.columnValue)
                ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.secondPriceValue), columnMap, "secondorderprice")
                ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.secondAmountValue), columnMap, "secondorderqty")
                list.firstOrNull { info ->
                    info.fieldName == "secondorderstatus"
                }?.let { info ->
                    holder.containerView.findViewById<TextView>(R.id.secondOrderStatus).text = info.columnValue
                }
            }
        } else if (holder is ItemViewHolder) {
            holder.list = getGroup(position)
            // Unlike the T0 branch, the map is built by ContractDataUtil from the list together
            // with every ConOrderField key.
            val columnMap = ContractDataUtil.buildColumnMap(holder.list, ConOrderField.getAllKeys())
            // 合约名称
            ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.stkNameTv), columnMap, ConOrderField.STKNAME.key)
            // 合约代码
            ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.stkCodeTv), columnMap, ConOrderField.STKCODE.key)
            // 显示名称
            holder.containerView.findViewById<TextView>(R.id.stkNameRef).text = holder.containerView.findViewById<TextView>(R.id.stkNameTv).text

            // 涨跌幅
            val zdf = columnMap[ConOrderField.ZDF.key]?.columnValue
            // As in the T0 branch, newPriceTv and changeRateTv are filled only when ZDF is
            // present.
            zdf?.run {
                // 新价
                ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.newPriceTv), columnMap, ConOrderField.ZJCJ.key)
                setColorBySign(holder.containerView.findViewById<TextView>(R.id.newPriceTv), zdf)
                // 涨跌幅
                holder.containerView.findViewById<TextView>(R.id.changeRateTv).text = "$zdf%"
                setColorBySign(holder.containerView.findViewById<TextView>(R.id.changeRateTv), zdf)
            }

            // 买卖标志
            ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.bsFlagTv), columnMap, ConOrderField.PRODTYPESTR.key)

            // 按照不同的模式绑定数据
            when (mode) {
                // Mode 0 shows the delete button and the expiry time, and makes price and rate
                // visible. A mode outside 0 to 2 matches no branch and leaves these views
                // untouched.
                0 -> {
                    // 未生效
                    holder.containerView.findViewById<TextView>(R.id.statusTv).visibility = View.GONE
                    holder.containerView.findViewById<View>(R.id.deleteBtn).visibility = View.VISIBLE
                    // 有效期
                    holder.containerView.findViewById<TextView>(R.id.timedescTv).text = "有效期至"
                    ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.timeTv), columnMap, ConOrderField.EXPTIME.key)
                    holder.containerView.findViewById<TextView>(R.id.newPriceTv).visibility = View.VISIBLE
                    holder.containerView.findViewById<TextView>(R.id.changeRateTv).visibility = View.VISIBLE
                }
                // Mode 1 hides the delete button and the price views and shows TRIGGERTIME under
                // the execution-time label.
                1 -> {
                    // 已执行
                    holder.containerView.findViewById<TextView>(R.id.statusTv).visibility = View.GONE
                    holder.containerView.findViewById<View>(R.id.deleteBtn).visibility = View.GONE
                    // 触发时间
                    holder.containerView.findViewById<TextView>(R.id.timedescTv).text = "执行时间"
                    ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.timeTv), columnMap, ConOrderField.TRIGGERTIME.key)
                    holder.containerView.findViewById<TextView>(R.id.newPriceTv).visibility = View.GONE
                    holder.containerView.findViewById<TextView>(R.id.changeRateTv).visibility = View.GONE
                }
                // Mode 2 shows a grey rounded status tag filled from STATUS, hides the delete
                // button and price views, and shows UPDATETIME.
                2 -> {
                    // 已失效
                    holder.containerView.findViewById<TextView>(R.id.statusTv).visibility = View.VISIBLE
                    // A new drawable is created on every bind. Its corner colour comes from the
                    // theme of the context passed to the adapter.
                    RoundCornerDrawable().apply {
                        setCornerColor(ThemeUtils.getThemeColor(context, R.attr.global_background_grey))
                    }.run {
                        holder.containerView.findViewById<TextView>(R.id.statusTv).setBackgroundDrawable(this)
                    }
                    ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.statusTv), columnMap, ConOrderField.STATUS.key)
                    holder.containerView.findViewById<View>(R.id.deleteBtn).visibility = View.GONE
                    // 失效时间
                    holder.containerView.findViewById<TextView>(R.id.timedescTv).text = "失效时间"
                    ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.timeTv), columnMap, ConOrderField.UPDATETIME.key)
                    holder.containerView.findViewById<TextView>(R.id.newPriceTv).visibility = View.GONE
                    holder.containerView.findViewById<TextView>(R.id.changeRateTv).visibility = View.GONE
                }
            }

            // 委托价格
            ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.orderPriceTv), columnMap, ConOrderField.ORDERPRICE.key)
            // 委托数量
            ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.orderQtyTv), columnMap, ConOrderField.ORDERCOUNT.key)
            // 根据买卖设置字体颜色
            columnMap[ConOrderField.ORDERBS.key]?.let { orderBs ->
                ConditionTextFormatter.setColorByFlag(holder.containerView.findViewById<TextView>(R.id.orderPriceTv), orderBs.columnValue)
                // Price and quantity are coloured from the ORDERBS value. All of this styling is
                // skipped when ORDERBS is absent.
                ConditionTextFormatter.setColorByFlag(holder.containerView.findViewById<TextView>(R.id.orderQtyTv), orderBs.columnValue)

                // 设置买卖标签颜色
                if (mode == 2) {
                    // 已失效模式只设置字体颜色
                    if (orderBs.columnValue == "1") {
                        // In mode 2 only "1" (red) and "0" (link colour) change the tag text
                        // colour. Any other value keeps the current colour.
                        holder.containerView.findViewById<TextView>(R.id.bsFlagTv).setTextColor(NoticeConfig.redColor)
                    } else if (orderBs.columnValue == "0") {
                        holder.containerView.findViewById<TextView>(R.id.bsFlagTv).setTextColor(ThemeUtils.getThemeColor(context, R.attr.global_text_color_link))
                    }
                } else {
                    // 其他模式设置标签背景色
                    RoundCornerDrawable().apply {
                        // Outside mode 2, "0" gives a link-coloured tag background and every other
                        // value, including "1", gives red.
                        setCornerColor(
                            if (orderBs.columnValue == "0") {
                                ThemeUtils.getThemeColor(context, R.attr.global_text_color_link)
                            } else {
                                NoticeConfig.redColor
                            }
                        )
                    }.run {
                        holder.containerView.findViewById<TextView>(R.id.bsFlagTv).setBackgroundDrawable(this)
                    }
                }

            }

            // 产品类型
            columnMap[ConOrderField.PRODTYPE.key]?.let { info ->
                if (info.columnValue == "3") {
                    // 显示另一种布局
                    holder.containerView.findViewById<View>(R.id.typethreeLL).visibility = View.VISIBLE
                    // A PRODTYPE of "3" swaps in the alternate block and repeats price and
                    // quantity there with the same buy/sell colouring. If PRODTYPE is missing,
                    // neither block's visibility is changed.
                    holder.containerView.findViewById<View>(R.id.defaultLL).visibility = View.GONE
                    ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.orderPrice3Tv), columnMap, ConOrderField.ORDERPRICE.key)
                    ContractDataUtil.bindColumnText(holder.containerView.findViewById<TextView>(R.id.orderQty3Tv), columnMap, ConOrderField.ORDERCOUNT.key)

                    // 根据买卖设置字体颜色
                    columnMap[ConOrderField.ORDERBS.key]?.let { orderBs ->
                        ConditionTextFormatter.setColorByFlag(holder.containerView.findViewById<TextView>(R.id.orderPrice3Tv), orderBs.columnValue)
                        ConditionTextFormatter.setColorByFlag(holder.containerView.findViewById<TextView>(R.id.orderQty3Tv), orderBs.columnValue)
                    }
                } else {
                    // 显示默认布局
                    holder.containerView.findViewById<View>(R.id.typethreeLL).visibility = View.GONE
                    holder.containerView.findViewById<View>(R.id.defaultLL).visibility = View.VISIBLE
                }
            }

            // 警告文本
            ConditionTextFormatter.showAlertText(holder.containerView.findViewById<TextView>(R.id.alertTv), columnMap)

            // The listener captures this bind's map, so a later delay choice uses the contract and
            // expiry of the row bound at that moment.
            val listener = holder.MonthSelectListener(columnMap)
            // 顺延设置
            columnMap[ConOrderField.POSTPONE.key]?.let { postpone ->
                holder.containerView.findViewById<View>(R.id.delaySp).visibility = if (postpone.columnValue == "1") View.VISIBLE else View.GONE
            } ?: run {
                // This runs only when POSTPONE is absent: the let block above returns Unit, never
                // null. So the postpone control shows only for the value "1".
                holder.containerView.findViewById<View>(R.id.delaySp).visibility = View.GONE
            }
            // The click listener is replaced on every bind so it always wraps the listener built
            // for the current map.
            holder.containerView.findViewById<View>(R.id.delaySp).setOnClickListener(holder.DelayClickListener(listener))
        } else if (holder is FooterViewHolder) {
            // Only modes 1 and 2 set a tip. Mode 0 never creates a footer.
            when (mode) {
                1 -> holder.showTip(holder.itemView.context.getString(R.string.showDoneInMonth3Tip))
                2 -> holder.showTip(holder.itemView.context.getString(R.string.showInvalidInMonth3Tip))
            }
        }
    }

    /**
     * Callbacks the adapter uses to hand user actions back to its owner.
     */
    interface OrderActionListener {
        fun deleteOrders(orders: ArrayList<ColumnInfo>)
        fun delayOrder(contractCode: String, month: String, expTime: String)
        fun openDetail(contractCode: String, prodType: String)
    }

    /**
     * Declared inner so its handlers can reach mListener and fragmentManager from the adapter.
     */
    inner class ItemViewHolder(val containerView: View) :
            RecyclerView.ViewHolder(containerView) {
        /**
         * Assigned in onBindViewHolder. It stays null until the first bind, and clicks before that
         * do nothing.
         */
        var list: ArrayList<ColumnInfo>? = null

        init {
            // Both handlers are installed once per holder and read list at click time, so they
            // follow whatever row was bound last. ThrottledClickListener wraps each one.
            containerView.findViewById<View>(R.id.deleteBtn).setOnClickListener(ThrottledClickListener(View.OnClickListener {
                list?.run {
                    mListener.deleteOrders(this)
                }
            }))
            // The detail callback fires only when the row has both a CONTRACTID and a PRODTYPE
            // field. Otherwise the tap is ignored.
            itemView.setOnClickListener(ThrottledClickListener(View.OnClickListener {
                // 打开详情
                val contractObj = list?.firstOrNull { it.fieldName == ConOrderField.CONTRACTID.key }
                val prodTypeObj = list?.firstOrNull { it.fieldName == ConOrderField.PRODTYPE.key }
                if (contractObj != null && prodTypeObj != null) {
                    mListener.openDetail(contractObj.columnValue, prodTypeObj.columnValue)
                }
            }))
        }

        /**
         * Opens the selection dialog with periodLabels as the choices. The chosen index is
         * delivered to the MonthSelectListener built during bind.
         */
        inner class DelayClickListener(private val listener: MonthSelectListener) : View.OnClickListener {
            override fun onClick(v: View) {
                SelectDialog.show(fragmentManager,
                    itemView.context.getString(R.string.warn_delay_title),
                    itemView.context.getString(R.string.warn_delay_confirm),
                    periodLabels, listener)
            }
        }

        /**
         * Holds the field map of the row it was built for, not the holder's list, so it reflects
         * the bind that created it.
         */
        inner class MonthSelectListener(private val map: Map<String, ColumnInfo>) : SelectDialog.SelectCallback {
            /**
             * `pos` indexes periodLabels and is turned into a month value by
             * ConditionTextFormatter.getMonth. The request is sent only when both the contract id and
             * the expiry time exist.
             */
            override fun onSelect(pos: Int) {
                val contractId = map[ConOrderField.CONTRACTID.key]
                val expTime = map[ConOrderField.EXPTIME.key]
                if (contractId != null && expTime != null) {
                    // The chosen index is turned into a month value by
                    // ConditionTextFormatter.monthsForPeriod before being sent with the contract
                    // id and the expiry time.
                    mListener.delayOrder(contractId.columnValue, ConditionTextFormatter.monthsForPeriod(pos), expTime.columnValue)
                }
            }
        }

    }

    /**
     * The tip view is looked up once when the holder is created. showTip only replaces its text.
     */
    private class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tipView: TextView = itemView.findViewById(R.id.threemonthTv)
        fun showTip(tip: String) {
            tipView.text = tip
        }
    }

    companion object {
        /**
         * Four choices offered by the delay dialog. Their index is the pos passed to
         * MonthSelectListener.onSelect.
         */
        private val periodLabels = arrayOf("一月", "三月", "半年", "一年")
    }
}

/*
 * Adapts a list of SimpleItem entries for a spinner. The closed spinner shows only the item's name
 * in a platform single-text row, and each drop-down row uses its own layout to show the name and
 * the amount. Item ids are just list positions.
 */
package cn.com.ralvilix.trade.rzrq

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.com.ralvilix.model.trade.stock.SimpleItem
import cn.com.ralvilix.trade.R

internal class FundPositionAdapter(context: Context, private val positions: List<SimpleItem>) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)

    override fun getItem(position: Int): Any = positions[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = positions.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused as it is. The cast below holds because the root of this
        // platform layout is a TextView.
        val view = convertView ?: inflater.inflate(
            android.R.layout.simple_spinner_dropdown_item,
            parent,
            false
        )
        (view as TextView).text = positions[position].name
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView
            ?: inflater.inflate(R.layout.trade_credit_buy_fund_position_item, parent, false)
        view.findViewById<TextView>(R.id.fundPosName).text = positions[position].name
        // The amount string is shown as it is, with no formatting.
        view.findViewById<TextView>(R.id.fundPosVal).text = positions[position].amount
        return view
    }
}

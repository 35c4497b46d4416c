/*
 * Handles taps on one condition-order row. The row's column list is kept in a mutable field that
 * is filled in after construction, and both click handlers read it only when a tap happens. The
 * delete button passes the whole list to the listener's deleteOrders, and a tap on the row opens
 * the detail for the contract-ID column's value.
 */
package cn.com.ralvilix.quantitative.conorder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.model.trade.data.ColumnInfo
import cn.com.ralvilix.quantitative.R
import cn.com.ralvilix.quantitative.conorder.request.ConOrderField
import cn.com.ralvilix.widget.ThrottledClickListener

class ConditionOrderViewHolder(val containerView: View, private val itemType: Int, private val listener: ConditionOrderAdapter.OrderActionListener) : RecyclerView.ViewHolder(containerView) {

    /**
     * Stays null until it is assigned from outside, and while it is null both clicks do nothing.
     * Rebinding a reused holder only needs this field replaced, because the listeners are attached
     * once in init.
     */
    var list: ArrayList<ColumnInfo>? = null

    init {
        with(containerView) {
            findViewById<ImageView>(R.id.deleteBtn).setOnClickListener(
                ThrottledClickListener(View.OnClickListener {
                    list?.let { listener.deleteOrders(it) }
                })
            )
        }

        itemView.setOnClickListener(ThrottledClickListener(View.OnClickListener {
            // A row whose list has no contract-ID column ignores the tap, and if the column
            // appears more than once, the first one wins.
            list?.firstOrNull {
                it.fieldName == ConOrderField.CONTRACTID.key
            }?.let {
                listener.openDetail(it.columnValue, "5")
            }
        }))
    }
}

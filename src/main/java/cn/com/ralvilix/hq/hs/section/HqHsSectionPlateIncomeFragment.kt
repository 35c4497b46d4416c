/*
 * Supplies the 营收 tab of the section plate pages: a fragment whose only override is its adapter,
 * and an adapter that binds each plate row. newInstance stores the tab type and the floor flag in
 * the arguments Bundle.
 */
package cn.com.ralvilix.hq.hs.section

import android.os.Bundle
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.util.NumberParser
import cn.com.ralvilix.util.formatField
import cn.com.ralvilix.util.getZdColor

class HqHsSectionPlateIncomeFragment : HqHsBaseSectionPlateDetailFragment() {

    override fun createAdapter(): PlateDetailAdapter {
        return IncomeAdapter()
    }

    companion object {
        fun newInstance(type: String, isFloor: Boolean): HqHsSectionPlateIncomeFragment {
            val fragment = HqHsSectionPlateIncomeFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putBoolean("isFloor", isFloor)
            fragment.arguments = bundle
            return fragment
        }
    }

    class IncomeAdapter : PlateDetailAdapter() {
        override fun onBindViewHolder(holder: PlateViewHolder, position: Int) {
            val context = holder.itemContainer.context
            val valueText = this.getItem(position).income
            // The background comes from the item's value field, while the shown amount is its
            // income field. The label is always 总营收.
            holder.itemContainer.background = SectionDrawables.amountBackground(context, this.getItem(position).value)
            holder.nameView.text = "${this.getItem(position).values[QuoteField.NAME]}"
            holder.stockNameView.text = "总营收"
            holder.stockValueView.text = valueText
            //判断是否涨跌
            val v = NumberParser.parse("${this.getItem(position).values[QuoteField.ZDF]}", 0f)
            holder.valueView.setTextColor(getZdColor(holder.itemView.context, v))
            holder.valueView.text = formatField(this.getItem(position).values, QuoteField.ZDF)
            bindItemClick(position, holder)
        }
    }
}

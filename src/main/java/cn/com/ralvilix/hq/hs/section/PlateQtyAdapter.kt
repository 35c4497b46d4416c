/*
 * Binds one plate row for constituent count. The background is scaled by the item's value, then
 * the name, the fixed label "成份股" and the qty text are set. Finally the ZDF change is set, colored
 * from its parsed number, and the click is wired.
 */
package cn.com.ralvilix.hq.hs.section

import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.util.NumberParser
import cn.com.ralvilix.util.formatField
import cn.com.ralvilix.util.getZdColor

/**
 * 沪深板块banner成分股
 */
class PlateQtyAdapter : HqHsBaseSectionPlateDetailFragment.PlateDetailAdapter() {

    override fun onBindViewHolder(holder: PlateViewHolder, position: Int) {
        val context = holder.itemContainer.context
        // countBackground receives value converted with toInt, while the profit and market value
        // adapters pass value unchanged.
        holder.itemContainer.background = SectionDrawables.countBackground(context, getItem(position).value.toInt())
        holder.nameView.text = getItem(position).values?.get(QuoteField.NAME).toString()
        holder.stockNameView.text = "成份股"
        holder.stockValueView.text = getItem(position).qty


        // ZDF text that cannot be parsed becomes 0f for the color.
        val zdf = NumberParser.parseOrDefault(list?.get(position)?.values!![QuoteField.ZDF].toString(), 0f)
        getZdColor(holder.itemView.context, zdf).apply { holder.valueView.setTextColor(this) }
        holder.valueView.text = formatField(getItem(position).values, QuoteField.ZDF)
        // Click binding comes last, after every view is filled.
        bindItemClick(position, holder)
    }


}

/*
 * Binds one plate row for net profit. The background comes from the item's value, then the plate
 * name, a fixed label and the profit text are set. Finally the ZDF change is set, colored from its
 * parsed number, and the click is wired.
 */
package cn.com.ralvilix.hq.hs.section

import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.util.NumberParser
import cn.com.ralvilix.util.formatField
import cn.com.ralvilix.util.getZdColor

/**
 * 沪深板块banner总净利润
 */
class PlateProfitAdapter : HqHsBaseSectionPlateDetailFragment.PlateDetailAdapter() {

    override fun onBindViewHolder(holder: PlateViewHolder, position: Int) {
        val context = holder.itemContainer.context
        holder.itemContainer.background = SectionDrawables.capitalBackground(context, getItem(position).value)

        // If NAME is missing, Kotlin's nullable toString shows the text "null" and does not fail.
        holder.nameView.text = getItem(position).values?.get(QuoteField.NAME).toString()
        holder.stockNameView.text = "总净利润"
        holder.stockValueView.text = getItem(position).profit

        // ZDF text that cannot be parsed becomes 0f, so only the color lookup falls back.
        val zdf = NumberParser.parseOrDefault(list?.get(position)?.values!![QuoteField.ZDF].toString(), 0f)
        getZdColor(holder.itemView.context, zdf).apply {
            holder.valueView.setTextColor(this)
        }
        // The shown text is formatted from the raw field, separate from the parsed number used for
        // color.
        holder.valueView.text = formatField(getItem(position).values, QuoteField.ZDF)

        bindItemClick(position, holder)
    }
}

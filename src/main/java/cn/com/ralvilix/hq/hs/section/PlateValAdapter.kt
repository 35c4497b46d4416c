/*
 * Binds one plate row for total market value. The background is drawn from the item's value, then
 * the name, a fixed label and the marketValue text are set. Finally the ZDF change is set, colored
 * from its parsed number, and the click is wired.
 */
package cn.com.ralvilix.hq.hs.section

import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.util.NumberParser
import cn.com.ralvilix.util.formatField
import cn.com.ralvilix.util.getZdColor

/**
 * 沪深板块banner总市值
 */
class PlateValAdapter : HqHsBaseSectionPlateDetailFragment.PlateDetailAdapter() {

    override fun onBindViewHolder(holder: PlateViewHolder, position: Int) {
        val context = holder.itemContainer.context

        // The market value row uses turnoverBackground for its background, passing value
        // unchanged.
        holder.itemContainer.background = SectionDrawables.turnoverBackground(context, getItem(position).value)
        holder.nameView.text = getItem(position).values?.get(QuoteField.NAME).toString()
        holder.stockNameView.text = "总市值"
        holder.stockValueView.text = getItem(position).marketValue

        // This reads values through getItem, not through the list directly; text that cannot be
        // parsed gives 0f.
        val zdf = NumberParser.parseOrDefault(getItem(position).values[QuoteField.ZDF].toString(), 0f)
        getZdColor(holder.itemView.context, zdf).apply { holder.valueView.setTextColor(this) }
        holder.valueView.text = formatField(getItem(position).values, QuoteField.ZDF)

        // Click binding comes after every view is filled.
        bindItemClick(position, holder)
    }


}

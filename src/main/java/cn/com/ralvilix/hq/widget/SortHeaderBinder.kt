/*
 * Binds QuoteFields to the header view: each is wrapped as a RankColumnItem, the one equal to
 * orderField starts selected, and sort changes are unwrapped back to QuoteField for changeAction.
 */
package cn.com.ralvilix.hq.widget

import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection

fun RankNameCodeC3HeaderView.setupSortHeader(
    fields: Array<QuoteField>,
    orderField: QuoteField,
    orderType: SortDirection,
    changeAction: (QuoteField, SortDirection) -> Unit
) {
    val rankFields = fields.map { RankColumnItem(it) }
    // Throws if orderField is not among fields.
    val selected = rankFields.firstOrNull { it.pfield == orderField }!!
    val action = SortChangeAdapter(changeAction)
    bindFields(rankFields.toTypedArray<HeaderField>(), selected, orderType, action)
}

private class SortChangeAdapter(private val changeAction: (QuoteField, SortDirection) -> Unit) : (HeaderField, SortDirection) -> Unit {
    override fun invoke(field: HeaderField, orderType: SortDirection) {
        changeAction((field as RankColumnItem).pfield, orderType)
    }
}

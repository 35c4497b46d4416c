/*
 * Fixed-size rank table whose rows arrive a few at a time. count is set at construction, while
 * rowsByIndex holds only the rows delivered so far.
 */
package cn.com.ralvilix.hq.hs.rank

import android.util.SparseArray
import cn.com.ralvilix.model.hq.QuoteField
import java.util.EnumMap

/**
 * 按行号缓存的排行行数据。由 [HqRankListViewModel] 写入，[RankListAdapter] 通过 [getRow] 读取。
 */
class RankDataImpl(
    private val fields: Array<QuoteField>,
    override val count: Int
) : RankData {
    override fun getFields(): Array<QuoteField> = fields

    val rowsByIndex = SparseArray<EnumMap<QuoteField, Any>>()

    /**
     * SparseArray returns null for an index that was never set, and the adapter shows that as a
     * blank row.
     */
    override fun getRow(index: Int): EnumMap<QuoteField, Any>? {
        return rowsByIndex[index]
    }

    fun setRow(index: Int, enumMap: EnumMap<QuoteField, Any>){
        rowsByIndex.put(index, enumMap)
    }
}

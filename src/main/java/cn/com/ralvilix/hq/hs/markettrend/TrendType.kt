/*
 * Defines the market-trend ranking categories. Each one pairs a class id with its display fields,
 * a sort field and a sort direction. On construction, the field list is split by whether each
 * field has an hqField. Fields that have one go into a QuoteField array, and all others go into an
 * array of plain names. The companion builds each category through create, which puts turnover and
 * change rate in front of the category's own fields. createFragment maps a category's class id
 * back to its fragment subclass.
 */
package cn.com.ralvilix.hq.hs.markettrend

import cn.com.ralvilix.hq.market.R
import cn.com.ralvilix.model.hq.QuoteField
import cn.com.ralvilix.model.hq.SortDirection

class TrendType(val classId: String, val qryType: String,
                val fields: Array<TrendField>, val sortField: TrendField,
                val orderType: SortDirection) {
    /**
     * The hqField of each field that has one, kept in field order.
     */
    val metricFields: Array<QuoteField>
    /**
     * The getName() of each field without an hqField, so every field ends up in exactly one of the
     * two arrays.
     */
    val fieldNames: Array<String>

    init {
        val metricFieldList: MutableList<QuoteField> = ArrayList()
        for (field in fields) {
            if (field.hqField != null) metricFieldList.add(field.hqField)
        }
        metricFields = metricFieldList.toTypedArray()

        val fieldNameList: MutableList<String> = ArrayList()
        for (field in fields) {
            if (field.hqField == null) fieldNameList.add(field.getName())
        }
        fieldNames = fieldNameList.toTypedArray()
    }

    /**
     * Compares classId with each companion instance's id in turn and returns the first match. The
     * match is by id, not by identity, so a TrendType built elsewhere with the same id gets the
     * same fragment. Any other id returns null.
     */
    fun createFragment(): TrendListFragment? {
        val id = classId
        if (id == highPrice60Days.classId) return TrendListFragment.HighPrice60Days()
        if (id == highPrice120Days.classId) return TrendListFragment.HighPrice120Days()
        if (id == highPrice250Days.classId) return TrendListFragment.HighPrice250Days()
        if (id == lowPrice60Days.classId) return TrendListFragment.LowPrice60Days()
        if (id == lowPrice120Days.classId) return TrendListFragment.LowPrice120Days()
        if (id == lowPrice250Days.classId) return TrendListFragment.LowPrice250Days()
        if (id == up3Days.classId) return TrendListFragment.Up3Days()
        if (id == down3Days.classId) return TrendListFragment.Down3Days()
        if (id == breakIpoPrice.classId) return TrendListFragment.BreakIpoPrice()
        if (id == breakPb.classId) return TrendListFragment.BreakPB()
        return if (id == jumpDown.classId) TrendListFragment.JumpDown() else null
    }

    companion object {
        /**
         * Kotlin initialises companion properties in the order they are written. These two must
         * stay above the instances, because create reads them, and moving them below would put
         * nulls into the field arrays.
         */
        @JvmStatic
        val turnoverField: TrendField = TrendField(QuoteField.ZJCJ)
        @JvmStatic
        val changeRateField: TrendField = TrendField(QuoteField.ZDF)
        /**
         * The rise and fall fields share the key "days" and differ only in label, so name lookups
         * find the same response value for both.
         */
        private val continuousRiseField = TrendField("days", "连涨", "天")
        private val continuousFallField = TrendField("days", "连跌", "天")
        private val rangeChangeField = TrendField("qjzdf", "区间涨跌幅", "%")
        private val highPriceField = TrendField("highprice", "最高价")
        private val lowPriceField = TrendField("lowprice", "最低价")
        private val netAssetPerShareField = TrendField("mgjzc", "每股净资产")
        private val brokenNetAssetField = TrendField("pje", "破净额")
        private val issuePricePerShareField = TrendField("fxj", "每股发行价")
        private val breakRateField = TrendField("pff", "破发幅", "%")
        private val unfilledRangeField = TrendField("wbzdf", "未补空间", "%")
        private val jumpDownField = TrendField("xtzdf", "下跳跌幅", "%")
        private val jumpDateField = TrendField("xtdate", "跳空日期", false, null, R.dimen.sp_120)
        /**
         * The 60/120/250-day high and low categories differ only in id, and all six sort by change
         * rate, descending.
         */
        @JvmStatic
        val highPrice60Days = create("20010", arrayOf(highPriceField), changeRateField, SortDirection.DESCEND)
        @JvmStatic
        val highPrice120Days = create(
            "20011", arrayOf(highPriceField), changeRateField, SortDirection.DESCEND
        )
        @JvmStatic
        val highPrice250Days = create(
            "20012", arrayOf(highPriceField), changeRateField, SortDirection.DESCEND
        )
        @JvmStatic
        val lowPrice60Days =
            create("20013", arrayOf(lowPriceField), changeRateField, SortDirection.DESCEND)
        @JvmStatic
        val lowPrice120Days = create(
            "20014", arrayOf(lowPriceField), changeRateField, SortDirection.DESCEND
        )
        @JvmStatic
        val lowPrice250Days = create(
            "20015", arrayOf(lowPriceField), changeRateField, SortDirection.DESCEND
        )
        @JvmStatic
        val up3Days = create(
            "20016", arrayOf(continuousRiseField, rangeChangeField), continuousRiseField, SortDirection.DESCEND
        )
        @JvmStatic
        val down3Days = create(
            "20017", arrayOf(continuousFallField, rangeChangeField), continuousFallField, SortDirection.DESCEND
        )
        /**
         * Both break categories sort ascending; the other categories shown sort descending.
         */
        @JvmStatic
        val breakIpoPrice = create(
            "20018", arrayOf(issuePricePerShareField, breakRateField), breakRateField, SortDirection.ASCEND
        )
        @JvmStatic
        val breakPb = create(
            "20019", arrayOf(netAssetPerShareField, brokenNetAssetField), brokenNetAssetField, SortDirection.ASCEND
        )
        @JvmStatic
        val jumpDown =
            create("20020", arrayOf(unfilledRangeField, jumpDownField, jumpDateField), unfilledRangeField, SortDirection.DESCEND)

        /**
         * 排行类别定义
         */
        private fun create(
            classId: String, fields: Array<TrendField>, sortField: TrendField,
            orderType: SortDirection
        ): TrendType {
            // Builds the full field list, for example for up3Days: [turnover, changeRate,
            // continuousRise, rangeChange].
            val fullFields: MutableList<TrendField> =
                mutableListOf(turnoverField, changeRateField)
            fullFields.addAll(fields)
            // classId is passed as both classId and qryType.
            return TrendType(
                classId, classId, fullFields.toTypedArray(), sortField, orderType
            )
        }
    }
}

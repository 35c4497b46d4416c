/*
 * Holds trend-list rows whose values line up by position with the outer fieldNames. Columns are
 * read by name, and toString prints a tab-separated header followed by one line per row.
 */
package cn.com.ralvilix.hq.hs.markettrend.query

class ResultTable(val fieldNames: Array<String>) {
    val list: MutableList<Row> = ArrayList()

    inner class Row(val code: String, val exchangeId: String, private val values: List<String>) {

        // Finds the first column with this name and returns null if there is none. Each row's
        // values must have at least as many entries as fieldNames, or the indexing throws.
        operator fun get(key: String): String? {
            val index = fieldNames.indexOf(key)
            return if (index >= 0) {
                values[index]
            } else null
        }

        override fun toString(): String {
            val sb = StringBuilder()
            sb.append(code).append('\t')
            sb.append(exchangeId).append('\t')
            for (value in values) {
                sb.append(value).append('\t')
            }
            return sb.toString()
        }

    }

    override fun toString(): String {
        val sb = StringBuilder()
        for (fieldName in fieldNames) {
            sb.append(fieldName).append('\t')
        }
        sb.appendLine()
        for (row in list) {
            sb.append(row)
            sb.appendLine()
        }
        return sb.toString()
    }

}

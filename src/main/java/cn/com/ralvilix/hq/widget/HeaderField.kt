/*
 * Contract a header column meets: its title, sortability and column width.
 */
package cn.com.ralvilix.hq.widget

interface HeaderField {
    fun getTitle(): String
    fun isSortable(): Boolean
    fun getColumnWidth(): Int
}

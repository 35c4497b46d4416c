/*
 * Holds one cell of a parsed row as OrderDataParser.parseRow builds it: the field key, its display
 * name and its value as text.
 */
package cn.com.ralvilix.model.trade.data;

import java.io.Serializable;

public final class ColumnInfo implements Serializable {
    // 字段名
    public String fieldName;
    // 字段名称
    public String columnName;
    // 字段值
    public String columnValue;
}

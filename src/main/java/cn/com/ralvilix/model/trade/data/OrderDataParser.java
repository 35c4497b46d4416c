/*
 * Turns RecordTable rows into either TradeField-keyed maps or lists of ColumnInfo cells. A null or
 * error table gives an empty list, never null. The two list parsers reset the cursor and walk
 * every row, leaving it past the last one.
 */
package cn.com.ralvilix.model.trade.data;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public final class OrderDataParser {
    public OrderDataParser() {
    }

    /**
     * A missing key and a stored null both give "". Any other value gives its toString text.
     */
    public static String getValueString(EnumMap<TradeField, Object> map, TradeField key) {
        Object value = map.get(key);
        if (value == null)
            return "";
        return value.toString();
    }


    /**
     * Each row becomes one EnumMap. Null cells and columns that TradeField.fromKey cannot map are
     * left out, so a map may lack keys. A row with no mapped cells still adds an empty map.
     */
    public static List<EnumMap<TradeField, Object>> parseOrderList(RecordTable table) {
        List<EnumMap<TradeField, Object>> orders = new ArrayList<>();
        if (table == null || table.isError())
            return orders;
        table.moveFirst();
        while (!table.isAfterLast()) {
            EnumMap<TradeField, Object> map = new EnumMap<>(TradeField.class);
            for (int i = 0; i < table.columnCount; i++) {
                String fieldName = table.getFieldName(i);
                Object value = table.getObject(i);
                if (value != null) {
                    TradeField tf = TradeField.fromKey(fieldName);
                    if(tf != null)
                        map.put(tf, value);
                }
            }
            orders.add(map);
            table.moveNext();
        }
        return orders;
    }


    /**
     * Calls parseRow once per row, so the result has one inner list for each row, in table order.
     */
    public static ArrayList<ArrayList<ColumnInfo>> parseNestedRows(RecordTable table) {
        ArrayList<ArrayList<ColumnInfo>> res = new ArrayList<ArrayList<ColumnInfo>>();
        if (table == null || table.isError())
            return res;
        table.moveFirst();
        while (!table.isAfterLast()) {
            ArrayList<ColumnInfo> column = parseRow(table);
            res.add(column);
            table.moveNext();
        }
        return res;
    }

    /**
     * Reads only the current row and does not move the cursor, so the caller must position it.
     * Every column gives one cell, and a null value becomes "".
     */
    public static ArrayList<ColumnInfo> parseRow(RecordTable table) {
        ArrayList<ColumnInfo> column = new ArrayList<ColumnInfo>();
        if (null == table) {
            return column;
        }
        for (int i = 0; i < table.columnCount; i++) {
            String fieldName = table.getFieldName(i);      // field name
            String columnName = table.getText(i);         // field Chinese name
            String columnValue = null;
            if (table.getObject(i) != null) {
                columnValue = table.getObject(i).toString();
            } else {
                columnValue = "";
            }
            ColumnInfo columnInfo = new ColumnInfo();
            columnInfo.fieldName = fieldName;
            columnInfo.columnName = columnName;
            columnInfo.columnValue = columnValue;
            column.add(columnInfo);
        }
        return column;
    }

}

/*
 * Turns the columns of a record table into an EnumMap keyed by TradeField, keeping only columns
 * whose names TradeField recognises.
 */
package cn.com.ralvilix.model.trade;

import com.talvirex.table.RecordTable;

import java.util.EnumMap;

public final class TradeFieldParser {

    public static EnumMap<TradeField, String> parseFields(RecordTable table) {
        EnumMap<TradeField, String> fields = new EnumMap<>(TradeField.class);
        for (int i = 0; i < table.columnCount; i++) {
            String key = table.getFieldName(i);
            String value = table.getString(i);
            TradeField field = TradeField.fromKey(key);
            // When two columns map to one field, the later column's value replaces the earlier
            // one.
            if (field != null) {
                fields.put(field, value);
            }
        }
        return fields;
    }

}

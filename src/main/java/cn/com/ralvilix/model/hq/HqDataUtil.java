/*
 * Turns the current row of a RecordTable into a map keyed by QuoteField, matching each column
 * against each field's lookup name. Price and percent values are wrapped in Amount using the row's
 * precision column. Once a row is filled, computeSign derives the up/down sign and
 * computeMarketValue derives market values. Both work on the finished map, so ZHD, ZJCJ, ZRSP, ZGB
 * and LTGB must already be in it. A-H rows are split into two nested maps by column-name prefix.
 * The remaining helpers build the field request parameter and copy raw columns into FieldInfo
 * lists or maps.
 */
package cn.com.ralvilix.model.hq;

import android.util.Log;

import cn.com.ralvilix.model.store.Amount;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HqDataUtil {

    /**
     * Reads the table's current row. NAME and AH_DIFF stay on the outer map, with AH_DIFF
     * converted at precision 2. Columns prefixed "a" go into the nested map stored under AH_A, and
     * columns prefixed "h" go into the one under AH_H. Both nested maps are put into infos before
     * they are filled, so infos ends up holding the filled maps.
     */
    public static void parseAhRow(RecordTable table, EnumMap<QuoteField, Object> infos) {

        EnumMap<QuoteField, Object> infosA = new EnumMap<QuoteField, Object>(QuoteField.class);
        EnumMap<QuoteField, Object> infosHK = new EnumMap<QuoteField, Object>(QuoteField.class);
        infos.put(QuoteField.AH_A, infosA);
        infos.put(QuoteField.AH_H, infosHK);

        for (int i = 0; i < table.columnCount; i++) {
            String fieldName = table.getFieldName(i);
            if (fieldName.equals(QuoteField.NAME.lookupName)) {
                infos.put(QuoteField.NAME, table.getObject(i));
            } else if (fieldName.equals(QuoteField.AH_DIFF.lookupName)) {
                infos.put(QuoteField.AH_DIFF,
                        convertValue(QuoteField.AH_DIFF, table.getObject(i), 2));
            }
        }

        parseAhSide(table, infosA, "a");
        parseAhSide(table, infosHK, "h");
    }

    private static void parseAhSide(RecordTable table,
                                    EnumMap<QuoteField, Object> into, String side) {
        // The precision column carries the prefix too; for side "h" it is "h" followed by
        // PRECISION's lookup name.
        Object precision = table.getValue(side + QuoteField.PRECISION.lookupName);

        int len = side.length();
        for (int i = 0; i < table.columnCount; i++) {
            String fieldName = table.getFieldName(i);
            if (!fieldName.startsWith(side)) {
                continue;
            }
            // After the prefix is stripped, a column named side + X is matched as X; sub-names
            // that match no QuoteField are dropped silently, unlike in fillRow.
            String subFieldName = fieldName.substring(len);
            Object value = table.getObject(i);
            if (value == null) {
                continue;
            }
            QuoteField f = QuoteField.findByLookupName(subFieldName);
            if (f != null) {
                Object v = convertValue(f, value, precision);
                into.put(f, v);
            }
        }
        // Sign and market value are worked out per side, because each nested map holds its own
        // prices.
        computeSign(into);
        computeMarketValue(into);
    }

    public static EnumMap<QuoteField, Object> parseRow(RecordTable table) {
        EnumMap<QuoteField, Object> into;
        into = new EnumMap<QuoteField, Object>(QuoteField.class);
        fillRow(table, into);
        return into;
    }

    /**
     * Fills into from the current row, replacing entries for fields present in the row and keeping
     * the rest; null column values are skipped, so they never erase an earlier value.
     */
    public static void fillRow(RecordTable table,
                               EnumMap<QuoteField, Object> into) {
        // Precision is read once per row; if it is not an Integer, convertValue returns every
        // value unchanged.
        Object precision = table.getValue(QuoteField.PRECISION.lookupName);
        for (int i = 0; i < table.columnCount; i++) {
            String fieldName = table.getFieldName(i);
            Object value = table.getObject(i);
            if (value == null) {
                continue;
            }
            QuoteField f = QuoteField.findByLookupName(fieldName);
            if (f != null) {
                Object v = convertValue(f, value, precision);
                into.put(f, v);
            } else {
                // An unknown column name is only logged, and the rest of the row still loads.
                Log.w("HqTCRSUtil", "Field " + fieldName + " is not valid");
            }
        }
        computeSign(into);
        computeMarketValue(into);
    }

    /**
     * Sets ZDSYMBOL in this order of preference: the signum of ZHD when it is an Amount or a
     * parsable String; otherwise compareValue of last price against previous close when both are
     * positive Amounts; otherwise 0. Example: ZHD "-0.35" gives -1, and ZHD "abc" falls through to
     * the price comparison.
     */
    public static void computeSign(EnumMap<QuoteField, Object> dest) {
        Object zhd = dest.get(QuoteField.ZHD);
        if (zhd instanceof Amount) {
            int sign = ((Amount) zhd).signum();
            dest.put(QuoteField.ZDSYMBOL, sign);
            return;
        } else if (zhd instanceof String) {
            try {
                String zhdText = (String) zhd;
                int sign = (int) Math.signum(Float.parseFloat(zhdText));
                dest.put(QuoteField.ZDSYMBOL, sign);
                return;
            } catch (NumberFormatException e) {
            }
        }

        Object zjcj = dest.get(QuoteField.ZJCJ);
        Object zrsp = dest.get(QuoteField.ZRSP);
        if (zjcj instanceof Amount && zrsp instanceof Amount) {
            Amount lastPrice = (Amount) zjcj;
            // A zero or negative last price or previous close skips the comparison, so the sign
            // falls back to 0.
            if (lastPrice.floatValue() > 0) {
                Amount prevClose = (Amount) zrsp;
                if (prevClose.floatValue() > 0) {
                    int sign = lastPrice.compareValue(prevClose);
                    dest.put(QuoteField.ZDSYMBOL, sign);
                    return;
                }
            }
        }
        dest.put(QuoteField.ZDSYMBOL, 0);
    }

    /**
     * Does nothing unless ZGB is a Number above 0, and in that case sets ZGB_VALID. Price is ZJCJ,
     * or ZRSP when ZJCJ is missing or 0. ZMV is ZGB times price, and LTMV is LTGB times price only
     * for a positive LTGB; both are stored as float. Example: ZGB 1000000 with ZJCJ 0 and ZRSP
     * 12.5 gives ZMV 12500000.
     */
    public static void computeMarketValue(EnumMap<QuoteField, Object> dest) {
        Object zgb = dest.get(QuoteField.ZGB);
        Object ltgb = dest.get(QuoteField.LTGB);

        if (zgb instanceof Number) {
            Number zgbNum = (Number) zgb;
            if (zgbNum.longValue() <= 0) {
                return;
            }
            dest.put(QuoteField.ZGB_VALID, Boolean.TRUE);

            Object zjcj = dest.get(QuoteField.ZJCJ);
            Object zrsp = dest.get(QuoteField.ZRSP);

            float price = 0;

            if (zjcj instanceof Number) {
                price = ((Number) zjcj).floatValue();
            }
            if (price == 0 && zrsp instanceof Number) {
                price = ((Number) zrsp).floatValue();
            }

            if (price > 0) {
                float zmv = zgbNum.longValue() * price;
                dest.put(QuoteField.ZMV, zmv);

                if (ltgb instanceof Number) {
                    Number ltgbNum = (Number) ltgb;

                    if (ltgbNum.longValue() > 0) {
                        float cmv = ltgbNum.longValue() * price;
                        dest.put(QuoteField.LTMV, cmv);
                    }
                }
            }
        }
    }

    /**
     * Converts only when precision is an Integer and the field is a trade-price or percent-like
     * field. Percent-like fields always use 2 decimals whatever the row precision is. Float and
     * Double values become Amount, with Double narrowed to float; other types such as String are
     * returned as they are. Example: a trade-price Float 3.14159 at precision 3 becomes new
     * Amount(3.14159f, 3).
     */
    public static Object convertValue(QuoteField f, Object value,
                                      Object precision) {
        if (!(precision instanceof Integer)) {
            return value;
        }
        if (!f.isTradePriceField() && !f.isPercentLike()) {
            return value;
        }

        if (f.isPercentLike()) {
            precision = 2; // Percent like values are always printed in 2 decimal
            // digits
        }
        if (value instanceof Float) {
            return new Amount((Float) value, (Integer) precision);
        } else if (value instanceof Double) {
            return new Amount(((Double) value).floatValue(),
                    (Integer) precision);
        } else {
            return value;
        }
    }

    /**
     * Gives "&field=" followed by each positive numeric code and a '|' in enum order; codes of 0
     * or less are left out. Example: codes 10 and 12 give "&field=10|12|". An empty set gives "",
     * but a set whose codes are all non-positive still gives "&field=".
     */
    public static String buildFieldParam(EnumSet<QuoteField> fields) {
        if (fields.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("&field=");
            for (QuoteField f : fields) {
                if (f.numericCode > 0) {
                    sb.append(f.numericCode).append("|");
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Wraps each non-null column of the current row, in column order, as a FieldInfo holding the
     * raw column name, the raw value and its text form, with no QuoteField matching.
     */
    public static List<FieldInfo> toFieldList(RecordTable table) {
        List<FieldInfo> infos = new ArrayList<FieldInfo>();
        for (int i = 0; i < table.columnCount; i++) {
            Object value = table.getObject(i);
            if (value == null) {
                continue;
            }

            FieldInfo info = new FieldInfo();
            info.key = table.getFieldName(i);
            info.value = value;
            info.desc = table.getText(i);

            infos.add(info);
        }
        return infos;
    }

    /**
     * Keys entries by column name; a repeated name keeps the later column, and entries already in
     * into stay unless a column of the same name replaces them.
     */
    public static void fillFieldMap(RecordTable table, Map<String, FieldInfo> into) {
        for (int i = 0; i < table.columnCount; i++) {
            Object value = table.getObject(i);
            if (value == null) {
                continue;
            }
            FieldInfo info = new FieldInfo();
            info.key = table.getFieldName(i);
            info.value = value;
            info.desc = table.getText(i);
            into.put(info.key, info);
        }
    }

    public static Map<String, FieldInfo> toFieldMap(RecordTable table) {
        HashMap<String, FieldInfo> into = new HashMap<String, FieldInfo>();
        fillFieldMap(table, into);
        return into;
    }
}

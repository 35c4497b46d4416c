/*
 * Orders quote rows, each an EnumMap from QuoteField to value, by the single field given at
 * construction. It reads that field from both rows and compares them using the first type pair
 * that matches both values. When no pair matches, it compares their string forms.
 */
package cn.com.ralvilix.model.hq;

import cn.com.ralvilix.model.store.Amount;

import java.util.Comparator;
import java.util.EnumMap;

public final class FieldComparator implements Comparator {

    private final QuoteField field;

    public FieldComparator(QuoteField field) {
        this.field = field;
    }

    @Override
    public int compare(Object v1, Object v2) {
        // Both arguments must be such maps; anything else throws ClassCastException here.
        EnumMap<QuoteField, Object> m1 = (EnumMap<QuoteField, Object>) v1;
        EnumMap<QuoteField, Object> m2 = (EnumMap<QuoteField, Object>) v2;
        Object val1 = m1.get(field);
        Object val2 = m2.get(field);
        // A missing value sorts after any present value, and two missing values count as equal.
        if((val1 == null) || (val2 == null)) {
            return (val1 == null) ? ((val2 == null) ? 0 : 1) : -1;
        }
        // Pairs of the same type use their own ordering, and Amount pairs use compareValue.
        if((val1 instanceof Amount) && (val2 instanceof Amount)) {
            return ((Amount) val1).compareValue((Amount) val2);
        }
        if((val1 instanceof Double) && (val2 instanceof Double)) {
            return ((Double) val1).compareTo((Double) val2);
        }
        if((val1 instanceof Float) && (val2 instanceof Float)) {
            return ((Float) val1).compareTo((Float) val2);
        }
        if((val1 instanceof Integer) && (val2 instanceof Integer)) {
            return ((Integer) val1).compareTo((Integer) val2);
        }
        if((val1 instanceof Short) && (val2 instanceof Short)) {
            return ((Short) val1).compareTo((Short) val2);
        }
        if((val1 instanceof Byte) && (val2 instanceof Byte)) {
            return ((Byte) val1).compareTo((Byte) val2);
        }
        // Mixed numeric types end up here. For example, Integer 3 against Double 2.5 gives a float
        // difference of 0.5, signum 1.0 and result 1. Values closer together than float precision
        // compare as equal.
        if((val1 instanceof Number) && (val2 instanceof Number)) {
            Number nmb1 = (Number) val1;
            Number nmb2 = (Number) val2;
            return (int) Math.signum(nmb1.floatValue() - nmb2.floatValue());
        }
        if((val1 instanceof String) && (val2 instanceof String)) {
            return ((String) val1).compareTo((String) val2);
        }
        // Any other pair, such as a String against an Integer, compares by its toString text.
        return val1.toString().compareTo(val2.toString());
    }

}

/*
 * A quote row stored as a field map, with its code.exch key.
 */
package cn.com.ralvilix.hq.classcount;

import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

public class QuoteItem2 {

    public EnumMap<QuoteField, Object> fields;

    /**
     * A null map or a missing CODE or EXCHID gives ""; CODE "A1" with EXCHID "X" gives "A1.X".
     */
    public final String stockKey() {
        if (fields != null && fields.containsKey(QuoteField.CODE) && fields.containsKey(QuoteField.EXCHID))
            return fields.get(QuoteField.CODE).toString() + "." + fields.get(QuoteField.EXCHID).toString();
        return "";
    }
}

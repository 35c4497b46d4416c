/*
 * Holds one quote row: a remark and its field values.
 */
package cn.com.ralvilix.hq.hs.main.model;

import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

public final class QuoteItem2 {
    public String remark;
    public EnumMap<QuoteField, Object> values;
}

/*
 * One row of a trend list: its parsed quote fields plus a url and tag string that TrendRequest
 * sets per type.
 */
package cn.com.ralvilix.hq.hs.markettrend.query;

import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

public final class TrendItem {
    public EnumMap<QuoteField, Object> values;

    public String url;
    public String tag;

}

package cn.com.ralvilix.home.data;

import cn.com.ralvilix.model.hq.QuoteField;

import java.util.EnumMap;

/**
 * One row of the zxg_news result. NewsQuery never fills extras.
 */
public final class NewsItem {
    public String pid;
    public String stockCode;
    public String stockName;
    public String type;
    public String postStr;
    public String typeDesc;
    public String title;
    public String content;
    public String date;
    public String exchangeId;
    public String url;
    public EnumMap<QuoteField, Object> extras;
}

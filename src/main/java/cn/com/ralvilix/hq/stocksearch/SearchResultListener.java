package cn.com.ralvilix.hq.stocksearch;

import cn.com.ralvilix.model.hq.QuoteField;

import java.util.ArrayList;
import java.util.EnumMap;

/** Receives the stocks that match the typed code or pinyin. */
public interface SearchResultListener {
    void showSearchResult(ArrayList<EnumMap<QuoteField, Object>> data);
}

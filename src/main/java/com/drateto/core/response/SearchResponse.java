/*
 * A SearchResultItem list and the keyword string stored beside it.
 */
package com.drateto.core.response;

import com.drateto.core.SearchResultItem;

import java.util.ArrayList;
import java.util.List;


public class SearchResponse extends Response {
    public ArrayList<SearchResultItem> results;
    public String keyword;
}

/*
 * QuoteItem entries with a separate AddValueModel list, plus total item and page counts as
 * strings.
 */
package com.drateto.core.response;

import com.drateto.core.AddValueModel;

import com.drateto.core.QuoteItem;

import java.util.ArrayList;
import java.util.List;


public class CateSortingResponse extends Response {
    public ArrayList<QuoteItem> list;
    public ArrayList<AddValueModel> addValueModel;
    public String totalNumber;
    public String totalPage;
}

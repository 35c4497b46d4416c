/*
 * Two raw string tables, a list of Data objects, total page and item counts as strings, and a
 * header parameter string.
 */
package com.drateto.core.response;

import com.drateto.core.request.Data;

import java.util.ArrayList;
import java.util.List;


public class TickDetailResponse extends Response {
    public String[][] trdItems;
    public String[][] tickItems;
    public ArrayList<Data> datas;
    public String totalPage;
    public String totalNumber;
    public String headerParams;
}

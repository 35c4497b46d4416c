/*
 * Adds a RankingItem list and total page and item counts, as strings, to Response.
 */
package com.drateto.core.response;

import com.drateto.core.RankingItem;

import java.util.ArrayList;
import java.util.List;


public class BankuaiRankingResponse extends Response {
    public ArrayList<RankingItem> list;
    public String totalPage;
    public String totalNumber;
}

/*
 * Gathers the separate lists of one quote reply: QuoteItem entries, three OrderQuantityItem lists
 * (general, buy and sell), BrokerInfoItem lists for buy and sell, and AddValueModel entries. Any
 * list that is never assigned stays null, since the fields get no default list.
 */
package com.drateto.core.response;

import com.drateto.core.AddValueModel;

import com.drateto.core.BrokerInfoItem;
import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;

import java.util.ArrayList;
import java.util.List;


public class QuoteResponse extends Response {
    public ArrayList<QuoteItem> quoteItems;
    public ArrayList<OrderQuantityItem> OrderQuantityList;
    public ArrayList<OrderQuantityItem> OrderQuantityBuyList;
    public ArrayList<OrderQuantityItem> OrderQuantitySellList;
    public ArrayList<BrokerInfoItem> BrokerInfoListBuy;
    public ArrayList<BrokerInfoItem> BrokerInfoListSell;
    public ArrayList<AddValueModel> addValueModel;
}

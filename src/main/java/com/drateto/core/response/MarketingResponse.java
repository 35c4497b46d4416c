/*
 * Adds a MarketingItem list to the inherited status and message.
 */
package com.drateto.core.response;

import com.drateto.core.MarketingItem;

import java.util.ArrayList;
import java.util.List;


public class MarketingResponse extends Response {
    public ArrayList<MarketingItem> list;
}

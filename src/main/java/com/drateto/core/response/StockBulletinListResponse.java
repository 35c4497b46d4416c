/*
 * A StockBulletinItem list with a count kept as a string, not a number.
 */
package com.drateto.core.response;

import com.drateto.core.StockBulletinItem;

import java.util.ArrayList;
import java.util.List;


public class StockBulletinListResponse extends Response {
    public ArrayList<StockBulletinItem> list;
    public String count;
}

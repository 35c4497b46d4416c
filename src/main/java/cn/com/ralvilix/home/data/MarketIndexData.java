/*
 * Holds a title alongside a list of quote snapshots.
 */
package cn.com.ralvilix.home.data;

import cn.com.ralvilix.model.hq.QuoteSnapshot;

import java.util.ArrayList;

public final class MarketIndexData {
    public String title;
    public ArrayList<QuoteSnapshot> stocks;
}

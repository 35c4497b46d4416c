/*
 * Plain holder for one parsed broadcast message: its stock, display texts, colour and price
 * precision.
 */
package cn.com.ralvilix.beacon.model;

import cn.com.ralvilix.model.hq.StockItem;

public final class BroadcastMessage {
    public String id;
    public String time;
    public StockItem stock;
    public String title;
    public String content;
    public String contentColor;
    public String tips;
    public String precision;
}

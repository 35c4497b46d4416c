/*
 * Holds one security's name, type, description, code, market and raw item array.
 */
package cn.com.ralvilix.assets.profit;

import org.json.JSONArray;

/**
 * 股票信息
 */
public final class SecurityInfo {
    public String name;

    public String type;

    public String secDesc;

    public String secCode;

    public String secMarket;

    public JSONArray secItems;
}

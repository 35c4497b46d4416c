/*
 * Report filled by InvestAbilityResponseHandler; kindClassPl and investAbilities keep the reply's
 * JSON arrays as received, while mthRecords holds parsed monthly items.
 */
package cn.com.ralvilix.assets.profit;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 选股能力指标数据
 */

public final class InvestAbilityReport extends AssetReportBase {
    public String year;
    public JSONArray kindClassPl;
    public String investAbilityScore;
    public String investAbilityDesc;
    public JSONArray investAbilities;
    public ArrayList<MonthProfitItem> mthRecords;
}

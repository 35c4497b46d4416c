/*
 * Result model of the report main page, filled by ProfitMainRequest. It holds account totals,
 * three period entries, best-security info, ability scores and category breakdown. toString prints
 * only some scalar fields.
 */
package cn.com.ralvilix.assets.profit;

import java.util.ArrayList;

/**
 * 收益概要
 */
public final class ProfitSummary {
    public String finalDate;

    public String custNo;

    public String totalAsset;

    public String netAsset;

    public String totalDebt;

    public ArrayList<StockProfit> periods;

    public String profitMaxShowFlag;

    public String profitMaxSecName;

    public String profitMaxAmt;

    public String investAbility;

    public String maxChanAbility;

    public String maxChanAbilityScore;

    public ArrayList<AssetItem> secCategories;

    public String toString()
    {
        return "finalDate:" + finalDate + ", custNo:" + custNo + ",totalAsset:" + totalAsset + ", netAsset:" + netAsset + ", totalDebt:" + totalDebt + ", profitMaxShowFlag:" + profitMaxShowFlag + ", profitMaxSecName:" + profitMaxSecName + ", profitMaxAmt:" + profitMaxAmt;
    }
}

package cn.com.ralvilix.fortune.fortunestar.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One stock line of a product's holdings or trade suggestions. parseFrom fills it from a JSON
 * object, and PositionAdapter shows it.
 */
public final class HoldingItem implements Serializable {
    /**
     * 市场代码
     */
    public String market;
    /**
     * 股票代码
     */
    public String stockCode;
    /**
     * 股票名称
     */
    public String stockName;
    /**
     * 价格
     */
    public String price;
    /**
     * 买卖方向
     */
    public String bsFlag;
    /**
     * 操作描述
     */
    public String operDesc;
    /**
     * 买卖方向描述
     */
    public String bsFlagDesc;
    /**
     * 是否有效
     */
    public String isValid;
    /**
     * 理由
     */
    public String excuse;

    public double cost;

    public double quantity;

    /**
     * optString yields an empty string for a missing key, so none of the fields assigned here is
     * null after parsing.
     */
    final void parseFrom(JSONObject json) {
        this.stockCode = json.optString("stkcode");
        this.stockName = json.optString("stkname");
        this.market = json.optString("market");
        this.bsFlag = json.optString("bsflag");
        this.price = json.optString("price");
        this.operDesc = json.optString("operdesc");
        this.bsFlagDesc = json.optString("bsflagdesc");
        this.isValid = json.optString("isvalid");
        this.excuse = json.optString("excuse");
    }

    public boolean isBuy() {
        // The comparison is case-sensitive: "b" or "Buy" is neither buy nor sell, and such items
        // get an INVISIBLE button in PositionAdapter.
        return bsFlag != null && bsFlag.equals("B");
    }

    public boolean isSell() {
        return bsFlag != null && bsFlag.equals("S");
    }
}

/*
 * Converts a synthetic invest-ability reply into a ProfitDetail for the callback. As in
 * InvestAbilityResponseHandler, only the first table is read. A missing or error table, an empty
 * jsonvalue, or any exception during parsing reports a message through onError, and transport
 * failures go to onNetError. JSON keys are copied into ProfitDetail fields, and arrays are kept
 * raw except the indicator details, which become SecurityInfo entries.
 */
package cn.com.ralvilix.assets.profit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 综合选股能力
 */

public final class SyntheticAbilityResponseHandler implements ResponseCallback {
    /**
     * Delivers the parsed detail, a server or parse message, or a transport error kind.
     */
    public interface SyntheticAbilityCallback {
        void onSyntheticAbility(ProfitDetail data);
        void onError(String s);
        void onNetError(ErrorKind error);
    }

    public SyntheticAbilityCallback callback;

    public SyntheticAbilityResponseHandler(SyntheticAbilityCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(String actionName, ErrorKind errorKind) {
        if (this.callback != null) {
            this.callback.onNetError(errorKind);
        }
    }

    @Override
    public final void onData(String actionName, RecordTable[] result) {
        // A null or empty result, like a missing table, ends in the parse-error message.
        RecordTable ret = null;
        if (result != null && result.length > 0) {
            ret = result[0];
        }
        if (ret == null) {
            this.callback.onError("结果解析错误");
            return;
        }
        if (ret.isError()) {
            String msg = ret.getFirstString();
            this.callback.onError(msg);
            return;
        }
        // The cursor must be on the first row before the JSON column is read.
        ret.moveFirst();
        String data = ret.getString("jsonvalue");
        if (data == null || data.length() == 0) {
            this.callback.onError("结果为空");
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            ProfitDetail detail = new ProfitDetail();
            // optString gives an empty string for missing keys, so these text fields are never
            // null.
            detail.dateRange = json.optString("LstUpdDate");
            detail.title = json.optString("SyntheticInvestAbility");
            detail.periodLabel = json.optString("SyntheticInvestAbilityDesc");

            // Each array key is stored only when its value is a JSONArray; otherwise the field
            // stays unset.
            if (json.has("LstWeekSyntheticInvestAbility")) {                    // 每周综合选股能力
                Object value = json.get("LstWeekSyntheticInvestAbility");
                if (value instanceof JSONArray) {
                    detail.periodArray = (JSONArray)value;
                }
            }

            // Non-object entries are skipped; secItems may be null when an entry has no
            // LstMthScore array.
            if (json.has("InvestAbilityIndiDetl")) {                            // 选股能力指标明细
                Object value = json.get("InvestAbilityIndiDetl");
                if (value instanceof JSONArray) {
                    ArrayList<SecurityInfo> securityList = new ArrayList<>();
                    JSONArray indicatorInfo = (JSONArray)value;
                    for (int i = 0; i < indicatorInfo.length(); ++i) {
                        SecurityInfo security = new SecurityInfo();
                        JSONObject indicator = indicatorInfo.optJSONObject(i);
                        if (indicator != null) {
                            security.name = indicator.optString("IndiName"); // 名称
                            security.type = indicator.optString("AbilityGdes"); // 类型描述
                            security.secCode = indicator.optString("AbilityScore"); // 指标得分
                            security.secMarket = indicator.optString("AbilityRank"); // 指标名次
                            security.secDesc = indicator.optString("ParaPhrase"); // 描述
                            security.secItems = indicator.optJSONArray("LstMthScore");
                            securityList.add(security);
                        }
                    }
                    detail.securityList = securityList;
                }
            }

            if (json.has("InvestKeywords")) {                                   // 投资关键词
                Object value = json.get("InvestKeywords");
                if (value instanceof JSONArray) {
                    detail.monthArray = (JSONArray)value;
                }
            }

            // Twelve counts and averages are stored in ProfitDetail string fields, paired by the
            // JSON key on each line rather than by the field name; any code reading ProfitDetail
            // must use the same pairing.
            detail.beginDate = json.optString("LstYearStkQty"); // 近一年股票数量
            detail.endDate = json.optString("ProfitStkQty"); // 盈利股票数量
            detail.beginAsset = json.optString("WinMktStkQty"); // 跑赢市场股票数量
            detail.endAsset = json.optString("WinIndustryStkQty"); // 跑赢行业股票数量
            detail.totalProfit = json.optString("TradeQty"); // 交易笔数
            detail.transferIn = json.optString("Turnover"); // 股票换手
            detail.transferOut = json.optString("YhAvgHld"); // 股票持仓
            detail.netTransferIn = json.optString("CustAvgHld"); // 股票持仓
            detail.hs300Rate = json.optString("YhAvgProfit"); // 平均盈利
            detail.csRate = json.optString("CustAvgProfit"); // 平均盈利
            detail.thumbUpCount = json.optString("YhAvgLoss"); // 平均亏损
            detail.shareFlag = json.optString("CustAvgLoss"); // 平均亏损

            if (json.has("IndustryTop3")) {                                         // 前三行业
                Object value = json.get("IndustryTop3");
                if (value instanceof JSONArray) {
                    detail.dailyArray = (JSONArray)value;
                }
            }
            if (json.has("StyleTop3")) {                                            // 前三风格
                Object value = json.get("StyleTop3");
                if (value instanceof JSONArray) {
                    detail.sectorArray = (JSONArray)value;
                }
            }

            // The replay stock code and market, plus three description texts, are stored in
            // further ProfitDetail fields in the same way.
            detail.maxSecDate = json.optString("ReplayStkcode"); // 复盘股票代码
            detail.maxSecName = json.optString("ReplayTrdMkt"); // 复盘股票市场
            detail.thumbUpFlag = json.optString("IndiStockDesc"); // 个股描述
            detail.maxSecAmt = json.optString("LstYearAcctNetValDesc"); // 近一年账户净值描述
            detail.hs300Flag = json.optString("LstyearStkFundAssetDesc"); // 近一年股票基金资产描述

            // An exception thrown by the callback itself is also caught below and reported as a
            // parse error.
            callback.onSyntheticAbility(detail);
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.onError("结果解析错误");
        }
    }
}

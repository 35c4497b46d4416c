/*
 * Fetches the account's fixed-investment plans and turns them into FundProductInfo objects for a
 * FixedInvestmentListener. queryFixedInvest sends the request through OtcRequests under the
 * command name "myfixedinvestment" and passes this object as the handler. handleResult then reads
 * a JSON string from the first result table, walks its FirstClassSum array and each entry's Record
 * array, and hands the finished list to onFixedInvestList. A JSON parse failure goes to onError
 * and returns early, so the list is not delivered for that response.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.otc.OtcRequests;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FixedInvestmentQuery extends ParsedResponseHandler {

  public FixedInvestmentQuery(FixedInvestmentListener listener) {
    super(listener);
  }

  /**
   * Returns false and sends nothing when accountInfo is null; otherwise it returns true once the
   * request has been passed to OtcRequests, so true says nothing about the response.
   */
  public final boolean queryFixedInvest(AccountInfo accountInfo) {
    if (accountInfo == null)
      return false;

    // The prefix already ends in '&', so accountInfo.comUrl is appended directly as the remaining
    // parameters.
    String comUrl = "tc_mfuncno=1900&tc_sfuncno=122&" + accountInfo.comUrl;
    OtcRequests.request("myfixedinvestment", comUrl, this);
    return true;
  }

  @Override
  public final void handleResult(String cmd, RecordTable[] data) {
    // The cast relies on the listener handed to the constructor, which is typed as
    // FixedInvestmentListener.
    FixedInvestmentListener listener = (FixedInvestmentListener) this.listener;
    // Expects at least one table and reads only the "data" column of the first one; a null value
    // skips parsing, and the listener gets an empty list.
    String dataStr = data[0].getString("data");
    ArrayList<FundProductInfo> funds = new ArrayList<>();
    if (dataStr != null) {
      // Only the JSONObject constructor can throw JSONException here. The opt* lookups return null
      // or defaults for missing or mistyped keys, so a missing FirstClassSum also ends in an empty
      // list rather than an error.
      try {
        JSONObject object = new JSONObject(dataStr);
        JSONArray jSONArray = object.optJSONArray("FirstClassSum");
        if (jSONArray != null) {
          for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject fundObject = jSONArray.optJSONObject(i);
            FundProductInfo fundInfo = new FundProductInfo();
            // A non-object entry still adds an empty FundProductInfo, so list positions match array
            // indices.
            if (fundObject != null) {
              // Each key is copied into the FundProductInfo field on its own line, for example
              // FinvType into status and DeduDate into remark. Readers of these objects get each
              // value under the field assigned here.
              fundInfo.ofCode = fundObject.optString("OfCode");
              // opt returns null for an absent key, which passes this test and stores optString's
              // empty default. Only an explicit JSON null is skipped, which leaves ofName as
              // FundProductInfo initialised it.
              if (fundObject.opt("OfName") != JSONObject.NULL) {
                fundInfo.ofName = fundObject.optString("OfName");
              }
              fundInfo.fundNav = fundObject.optString("FinvNo");
              fundInfo.fundNavDate = fundObject.optString("BizDate");
              fundInfo.ofAvl = fundObject.optString("AggrFinvAmt");
              fundInfo.minAmount = fundObject.optString("AggrFinvRefPayoff");
              fundInfo.maxAmount = fundObject.optString("AggrFinvRefPayoffRate");
              fundInfo.startDate = fundObject.optString("EachPrdFinvAmt");
              fundInfo.status = fundObject.optString("FinvType");
              fundInfo.subFeeRate = fundObject.optString("FinvTypeName");
              fundInfo.remark = fundObject.optString("DeduDate");
              fundInfo.nav = fundObject.optString("NextDeduDate");
              fundInfo.navDate = fundObject.optString("SignContDate");
              fundInfo.account = fundObject.optString("BeginDate");
              fundInfo.endDate = fundObject.optString("EndDate");
              fundInfo.taCode = fundObject.optString("SucTimesAmt");
              fundInfo.taName = fundObject.optString("AlreadyFinvTimes");
              fundInfo.minBuy = fundObject.optString("TotlFinvTimes");
              fundInfo.maxBuy = fundObject.optString("SucFinvTimes");
              // The same null rule as for OfName applies: an explicit null leaves feeRate
              // untouched.
              if (fundObject.opt("ChnlDispClass") != JSONObject.NULL) {
                fundInfo.feeRate = fundObject.optString("ChnlDispClass");
              }

              JSONArray recordArray = fundObject.optJSONArray("Record");
              ArrayList<FundProductInfo.FundDetailItem> detailList = new ArrayList<>();
              if (recordArray != null) {
                for (int j = 0; j < recordArray.length(); j++) {
                  JSONObject record = recordArray.optJSONObject(j);
                  // As with fund entries, a non-object record still adds a blank item, so detail
                  // positions follow the Record array.
                  FundProductInfo.FundDetailItem item = new FundProductInfo.FundDetailItem();
                  if (record != null) {
                    item.code = record.optString("FinvDate");
                    item.name = record.optString("FinvAmt");
                    item.value = record.optString("SucFlag");
                    item.detailRemark = record.optString("SucFlagName");
                  }
                  detailList.add(item);
                }
              }
              // details is set only for object entries; when Record is absent it is an empty list.
              fundInfo.details = detailList;
            }
            funds.add(fundInfo);
          }
        }
      } catch (JSONException e) {
        // The message is Chinese for a result-parsing error, and the return skips
        // onFixedInvestList.
        listener.onError("结果解析错误");
        return;
      }
    }
    listener.onFixedInvestList(funds);
  }

  public interface FixedInvestmentListener extends ParsedResponseListener {

    void onFixedInvestList(ArrayList<FundProductInfo> funds);
  }
}

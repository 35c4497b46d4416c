/*
 * Requests one product's detail from the server and assembles the reply into a FortuneStarDetail.
 * queryDetail checks the login data, builds the query string and sends it tagged through
 * requestHelper. handleResult drops replies whose tag is not the latest, then walks every returned
 * table and fills the detail according to each table's status. Tables with an unknown status are
 * ignored, and the finished object still goes to onDetailLoaded when no table matched.
 */
package cn.com.ralvilix.fortune.fortunestar.data;

import android.text.TextUtils;

import cn.com.ralvilix.fortune.network.RequestSender;
import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.table.RecordTable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DetailQuery extends ParsedResponseHandler {
    /**
     * Tags each request so that only the reply to the newest queryDetail call is processed.
     */
    private RequestTagger requestHelper = new RequestTagger();

    public DetailQuery(DetailListener listener) {
        super(listener);
    }

    /**
     * info must be non-null. For example, with productCode "P1" the query string is
     * "tc_mfuncno=2000&tc_sfuncno=17&", then comUrl, then "&prdcode=P1". An empty or null code
     * leaves the prdcode parameter out.
     */
    public boolean queryDetail(AccountInfo info, String productCode) {
        String err = LoginUtil.checkLoginInfo(info.comUrl);
        // A non-empty message from the login check stops the request: the caller gets false and
        // the message goes to the listener.
        if (err != null && err.length() > 0) {
            listener.onError(err);
            return false;
        }
        String url = "tc_mfuncno=2000&tc_sfuncno=17&" + info.comUrl;
        if (!TextUtils.isEmpty(productCode))
            url += "&prdcode=" + productCode;
        RequestSender.send(requestHelper.withSequence("fortune_star_detail"), url, this);
        return true;
    }

    @Override
    public void handleResult(String seq, RecordTable[] tables) {
        if (!requestHelper.isLatestTag(seq))
            return;

        // Starts with empty lists and pre-built strategy and stats objects, so missing tables
        // leave those parts empty rather than null.
        FortuneStarDetail detail = new FortuneStarDetail();

        for (RecordTable table : tables) {
            if ("cyhyj_prdxq".equals(table.status)) {
                detail.signFlag = table.getString("issign");
                detail.fundId = table.getString("fundid");
                detail.netAddress = table.getString("netaddr");
                try {
                    // cpxq holds a JSON object. If it fails to parse, or a tab object is missing
                    // (optJSONObject then gives null and parseFrom throws), the catch stops at
                    // that point. Fields set before it keep their values and the rest stay at
                    // their defaults.
                    JSONObject json = new JSONObject(table.getString("cpxq"));

                    detail.productCode = json.optString("prdcode");
                    detail.productName = json.optString("prdname");
                    detail.serviceDesc = json.optString("srvcms");

                    StrategyInfo stg = detail.strategy;
                    stg.strategyDesc = json.optString("prdstrgydesc");
                    stg.advisor = json.optString("investadviser");
                    stg.serviceRemark = json.optString("expsremk");

                    detail.tab0Stats.parseFrom(json.optJSONObject("tab0"));
                    detail.tab1MStats.parseFrom(json.optJSONObject("tab1M"));
                    detail.tab3MStats.parseFrom(json.optJSONObject("tab3M"));
                    detail.tab1YStats.parseFrom(json.optJSONObject("tab1Y"));
                } catch (Exception ignored) {
                }
            }
            if ("cyhyj_cc".equals(table.status)) {
                try {
                    // Each entry of jsonvalue becomes one HoldingItem. An entry that is not an
                    // object makes parseFrom throw, which ends the loop and keeps the items read
                    // so far.
                    JSONArray holdings = new JSONArray(table.getString("jsonvalue"));
                    for (int i = 0; i < holdings.length(); i++) {
                        HoldingItem item = new HoldingItem();
                        item.parseFrom(holdings.optJSONObject(i));
                        detail.holdings.add(item);
                    }
                } catch (Exception ignored) {
                }
            }
            if ("cyhyj_tc".equals(table.status)) {
                try {
                    JSONArray tradeRecords = new JSONArray(table.getString("tcjl"));
                    for (int i = 0; i < tradeRecords.length(); i++) {
                        HoldingItem item = new HoldingItem();
                        item.parseFrom(tradeRecords.optJSONObject(i));
                        detail.tradeRecords.add(item);
                    }
                } catch (Exception ignored) {
                }
                // Read outside the try, so the date is kept even when tcjl cannot be parsed.
                detail.tradeDate = table.getString("date");
            }
            if ("fundlist".equals(table.status)) {
                // Rewinds the cursor, then reads the fundid of every row into fundIds.
                table.moveFirst();
                while (!table.isAfterLast()) {
                    detail.fundIds.add(table.getString("fundid"));
                    table.moveNext();
                }
            }
            if ("signerrmsg".equals(table.status)) {
                detail.signErrorMsg = table.getString("signerrmsg");
            }
        }

        ((DetailListener) listener).onDetailLoaded(detail);
    }

    public interface DetailListener extends ParsedResponseListener {
        void onDetailLoaded(FortuneStarDetail detail);
    }
}

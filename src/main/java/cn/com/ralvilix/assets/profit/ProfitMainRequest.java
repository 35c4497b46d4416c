/*
 * Fetches the personal report main page and converts it into a ProfitSummary. requestMain
 * validates the account and login, then sends the mainpage interface through ProfitNetRequester
 * under the key "portraitmain"; the reply comes back to this object's onError or onData. onData
 * reads jsonvalue from the first row of the first table and fills the account totals and ability
 * scores. It builds three StockProfit entries in a fixed order (day, month, year) from prefixed
 * keys, reads the best-security fields, and parses SecCate into AssetItems. Failures reach onFail
 * with a message.
 */
package cn.com.ralvilix.assets.profit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

/**
 * 个人报告数据请求类
 * 1900	140	portraitmain
 */
public final class ProfitMainRequest implements ResponseCallback {
    /**
     * Must be non-null: requestMain and onData call it without checking.
     */
    private ProfitMainListener listener;

    public ProfitMainRequest(ProfitMainListener listener)
    {
        this.listener = listener;
    }

    /**
     * 请求
     */
    public final boolean requestMain(AccountInfo accountInfo)
    {
        // A null account returns false without sending anything or calling the listener.
        if(accountInfo == null)
            return false;

        //验证用户当前是否已经登录
        String loginTip = LoginUtil.checkLoginInfo(accountInfo.comUrl);

        // A non-empty tip means login is needed. It is passed to onFail as the message and no
        // request is sent.
        if(loginTip != null && loginTip.length() > 0){
            listener.onFail(loginTip);

            return false;
        }

        //来到这里，说明不需要登录
        String url = "tc_mfuncno=1900&tc_sfuncno=140&" + accountInfo.comUrl + "&interface=mainpage";

        ProfitNetRequester.request("portraitmain", url, this);

        return true;
    }

    @Override
    public final void onError(String key, ErrorKind errorKind) {
        if(this.listener != null)
            this.listener.onNetError(errorKind);
    }

    @Override
    public final void onData(String key, RecordTable[] recordTables) {
        RecordTable table = null;

        if(recordTables != null && recordTables.length > 0)
            table = recordTables[0];

        if(table == null){
            // No table at all is reported as a parse error.
            listener.onFail("结果解析错误");
        }else{
            if(table.isError()){
                // For a server-side error table, its first string becomes the failure message.
                listener.onFail(table.getFirstString());
            }else{
                //到第一行
                table.moveFirst();

                String json = table.getString("jsonvalue");

                // A missing or empty jsonvalue column is reported as an empty result.
                if(null == json || 0 == json.length()){
                    listener.onFail("结果为空");
                }else{
                    //开始解析JSON
                    try {
                        JSONObject report = new JSONObject(json);

                        ProfitSummary prSummary = new ProfitSummary();

                        // These has-guarded fields stay null when their keys are missing.
                        if(report.has("FinalDate"))
                            prSummary.finalDate = report.get("FinalDate").toString();

                        if(report.has("CustNo"))
                            prSummary.custNo = report.get("CustNo").toString();

                        if(report.has("TotalAsset"))
                            prSummary.totalAsset = report.get("TotalAsset").toString();

                        if(report.has("NetAsset"))
                            prSummary.netAsset = report.get("NetAsset").toString();

                        if(report.has("Liab"))
                            prSummary.totalDebt = report.get("Liab").toString();

                        // optString returns an empty string for a missing key, so these three are
                        // never null, unlike the fields above.
                        prSummary.investAbility = report.optString("InvestAbility");

                        prSummary.maxChanAbility = report.optString("MaxChanAbility");

                        prSummary.maxChanAbilityScore = report.optString("MaxChanAbilityScore");

                        //昨日
                        StockProfit daySf = new StockProfit();

                        // Tags this entry as the DAY period. Its figures come from the
                        // Tdy-prefixed keys.
                        daySf.stock = PeriodType.DAY;

                        if(report.has("TdyPl"))
                            daySf.profit = report.get("TdyPl").toString();

                        if(report.has("TdyPlRate"))
                            daySf.rate = report.get("TdyPlRate").toString();

                        if(report.has("TdyPkHs300Flag"))
                            daySf.pkHs300Flag = report.get("TdyPkHs300Flag").toString();

                        if(report.has("TdyPkHs300"))
                            daySf.pkHs300 = report.get("TdyPkHs300").toString();

                        if(report.has("TdyPkCs"))
                            daySf.pkOtherCust = report.get("TdyPkCs").toString();

                        //本月
                        StockProfit monthSf = new StockProfit();

                        // The month entry reads the CurMth-prefixed keys.
                        monthSf.stock = PeriodType.MONTH;

                        if(report.has("CurMthPl"))
                            monthSf.profit = report.get("CurMthPl").toString();
                        if(report.has("CurMthPlRate"))
                            monthSf.rate = report.get("CurMthPlRate").toString();
                        if(report.has("CurMthPkHs300Flag"))
                            monthSf.pkHs300Flag = report.get("CurMthPkHs300Flag").toString();
                        if(report.has("CurMthPkHs300"))
                            monthSf.pkHs300 = report.get("CurMthPkHs300").toString();
                        if(report.has("CurMthPkCs"))
                            monthSf.pkOtherCust = report.get("CurMthPkCs").toString();

                        //本年
                        StockProfit yearSf = new StockProfit();

                        // The year entry reads the CurYear-prefixed keys; its pkOtherCust comes
                        // from CurYearPkHsCs.
                        yearSf.stock = PeriodType.YEAR;

                        if(report.has("CurYearPl"))
                            yearSf.profit = report.get("CurYearPl").toString();
                        if(report.has("CurYearPlRate"))
                            yearSf.rate = report.get("CurYearPlRate").toString();
                        if(report.has("CurYearPkHs300Flag"))
                            yearSf.pkHs300Flag = report.get("CurYearPkHs300Flag").toString();
                        if(report.has("CurYearPkHs300"))
                            yearSf.pkHs300 = report.get("CurYearPkHs300").toString();
                        if(report.has("CurYearPkHsCs"))
                            yearSf.pkOtherCust = report.get("CurYearPkHsCs").toString();

                        //我的收益统计类数组
                        ArrayList<StockProfit> periodArr = new ArrayList<>();

                        //顺序：昨日、本月、本年
                        periodArr.add(daySf);//昨日
                        periodArr.add(monthSf);//本月
                        periodArr.add(yearSf);//本年

                        // periods always holds exactly three entries, even when every period key
                        // is missing; those entries then have only their period set.
                        prSummary.periods = periodArr;

                        //最大收益
                        if(report.has("PrfMaxSecDate"))
                            prSummary.profitMaxShowFlag = report.get("PrfMaxSecDate").toString();

                        // PrfMaxSecDate above is stored in profitMaxShowFlag. The name and amount
                        // here complete the best-security info and stay null when absent.
                        if(report.has("PrfMaxSecName"))
                            prSummary.profitMaxSecName = report.get("PrfMaxSecName").toString();

                        if(report.has("PrfMaxAmt"))
                            prSummary.profitMaxAmt = report.get("PrfMaxAmt").toString();

                        Object value;

                        if(report.has("SecCate")){
                            value = report.get("SecCate");

                            // If SecCate is missing or not an array, secCategories stays null.
                            if(value instanceof JSONArray){
                                prSummary.secCategories = parseSecCategories((JSONArray) value);
                            }
                        }

                        //解析完成
                        listener.onSuccess(prSummary);

                        // Returning here skips the fallback onFail below.
                        return;
                    } catch (Exception e) {
                        // Malformed JSON, or a category element that is not an object, lands here
                        // and falls through to the parse-error onFail.
                        e.printStackTrace();
                    }

                    //解析出错
                    listener.onFail("结果解析错误");
                }//if(null == json || 0 == json.length())
            }//if(table.isError())
        }//if(table == null)
    }

    /**
     * Builds one AssetItem per category in order: SecName goes to name, SecVal to code, SecPer to
     * type. Throws if an element is not an object.
     */
    private static ArrayList<AssetItem> parseSecCategories(JSONArray categories) throws Exception
    {
        ArrayList<AssetItem> array = new ArrayList<>();

        int size = categories.length();

        AssetItem item;
        JSONObject category;

        for(int i = 0; i < size; i ++){
            item = new AssetItem();

            category = categories.getJSONObject(i);

            if(category.has("SecName"))
                item.name = category.get("SecName").toString();

            if(category.has("SecVal")) {
                // Any exception while reading SecVal is swallowed, leaving code null.
                try {
                    item.code = category.get("SecVal").toString();
                }catch (Exception e)
                {}
            }

            if(category.has("SecPer"))
                item.type = category.get("SecPer").toString();

            array.add(item);
        }

        return array;
    }

    /**
     * 个人报告数据项加载接口
     */
    public interface ProfitMainListener{
        /**
         * 网络错误
         */
        void onNetError(ErrorKind errorKind);

        /**
         * 处理错误
         */
        void onFail(String errMsg);

        /**
         * 加载完成
         */
        void onSuccess(ProfitSummary profitSummary);
    }
}

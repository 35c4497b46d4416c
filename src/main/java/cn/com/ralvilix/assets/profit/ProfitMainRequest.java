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
    private ProfitMainListener listener;

    public ProfitMainRequest(ProfitMainListener l)
    {
        this.listener = l;
    }

    /**
     * 请求
     */
    public final boolean requestMain(AccountInfo accountInfo)
    {
        // Returns false without calling the listener when there is no account.
        if(accountInfo == null)
            return false;

        //验证用户当前是否已经登录
        String loginTip = LoginUtil.checkLoginInfo(accountInfo.comUrl);

        // A non-empty tip means the user must log in. It becomes the failure message, and no
        // request is sent.
        if(loginTip != null && loginTip.length() > 0){
            listener.onFail(loginTip);

            return false;
        }

        //来到这里，说明不需要登录
        String url = "tc_mfuncno=1900&tc_sfuncno=140&" + accountInfo.comUrl + "&interface=mainpage";

        // The key "portraitmain" is used for every main-page request. true means the request was
        // sent, not that data arrived.
        ProfitNetRequester.request("portraitmain", url, this);

        return true;
    }

    @Override
    public final void onError3(String key, ErrorKind errorKind) {
        if(this.listener != null)
            this.listener.onNetError(errorKind);
    }

    @Override
    public final void onData(String key, RecordTable[] recordTables) {
        // Only the first table is read. A null or empty array is reported as a parse error.
        RecordTable rt = null;

        if(recordTables != null && recordTables.length > 0)
            rt = recordTables[0];

        if(rt == null){
            listener.onFail("结果解析错误");
        }else{
            if(rt.isError()){
                listener.onFail(rt.getFirstString());
            }else{
                //到第一行
                rt.moveFirst();

                // The payload is one JSON string in the first row's jsonvalue column. Null or
                // empty is reported as 结果为空.
                String json = rt.getString("jsonvalue");

                if(null == json || 0 == json.length()){
                    listener.onFail("结果为空");
                }else{
                    //开始解析JSON
                    try {
                        JSONObject jo = new JSONObject(json);

                        ProfitSummary prSummary = new ProfitSummary();

                        if(jo.has("FinalDate"))
                            prSummary.finalDate = jo.get("FinalDate").toString();

                        if(jo.has("CustNo"))
                            prSummary.custNo = jo.get("CustNo").toString();

                        if(jo.has("TotalAsset"))
                            prSummary.totalAsset = jo.get("TotalAsset").toString();

                        if(jo.has("NetAsset"))
                            prSummary.netAsset = jo.get("NetAsset").toString();

                        if(jo.has("Liab"))
                            prSummary.totalDebt = jo.get("Liab").toString();

                        // optString stores "" for a missing key, while the has() checks above
                        // leave the field null.
                        prSummary.investAbility = jo.optString("InvestAbility");

                        prSummary.maxChanAbility = jo.optString("MaxChanAbility");

                        prSummary.maxChanAbilityScore = jo.optString("MaxChanAbilityScore");

                        //昨日
                        StockProfit daySf = new StockProfit();

                        // Each period object is always added, even when none of its keys are
                        // present; its fields then stay null.
                        daySf.stock = PeriodType.DAY;

                        if(jo.has("TdyPl"))
                            daySf.profit = jo.get("TdyPl").toString();

                        if(jo.has("TdyPlRate"))
                            daySf.rate = jo.get("TdyPlRate").toString();

                        if(jo.has("TdyPkHs300Flag"))
                            daySf.pkHs300Flag = jo.get("TdyPkHs300Flag").toString();

                        if(jo.has("TdyPkHs300"))
                            daySf.pkHs300 = jo.get("TdyPkHs300").toString();

                        if(jo.has("TdyPkCs"))
                            daySf.pkOtherCust = jo.get("TdyPkCs").toString();

                        //本月
                        StockProfit monthSf = new StockProfit();

                        monthSf.stock = PeriodType.MONTH;

                        if(jo.has("CurMthPl"))
                            monthSf.profit = jo.get("CurMthPl").toString();
                        if(jo.has("CurMthPlRate"))
                            monthSf.rate = jo.get("CurMthPlRate").toString();
                        if(jo.has("CurMthPkHs300Flag"))
                            monthSf.pkHs300Flag = jo.get("CurMthPkHs300Flag").toString();
                        if(jo.has("CurMthPkHs300"))
                            monthSf.pkHs300 = jo.get("CurMthPkHs300").toString();
                        if(jo.has("CurMthPkCs"))
                            monthSf.pkOtherCust = jo.get("CurMthPkCs").toString();

                        //本年
                        StockProfit yearSf = new StockProfit();

                        yearSf.stock = PeriodType.YEAR;

                        if(jo.has("CurYearPl"))
                            yearSf.profit = jo.get("CurYearPl").toString();
                        if(jo.has("CurYearPlRate"))
                            yearSf.rate = jo.get("CurYearPlRate").toString();
                        if(jo.has("CurYearPkHs300Flag"))
                            yearSf.pkHs300Flag = jo.get("CurYearPkHs300Flag").toString();
                        if(jo.has("CurYearPkHs300"))
                            yearSf.pkHs300 = jo.get("CurYearPkHs300").toString();
                        // The year figure comes from CurYearPkHsCs, while day and month use
                        // TdyPkCs and CurMthPkCs.
                        if(jo.has("CurYearPkHsCs"))
                            yearSf.pkOtherCust = jo.get("CurYearPkHsCs").toString();

                        //我的收益统计类数组
                        ArrayList<StockProfit> periodArr = new ArrayList<>();

                        //顺序：昨日、本月、本年
                        periodArr.add(daySf);//昨日
                        // Callers can index periods 0, 1 and 2 for day, month and year.
                        periodArr.add(monthSf);//本月
                        periodArr.add(yearSf);//本年

                        prSummary.periods = periodArr;

                        //最大收益
                        if(jo.has("PrfMaxSecDate"))
                            prSummary.profitMaxShowFlag = jo.get("PrfMaxSecDate").toString();

                        if(jo.has("PrfMaxSecName"))
                            prSummary.profitMaxSecName = jo.get("PrfMaxSecName").toString();

                        if(jo.has("PrfMaxAmt"))
                            prSummary.profitMaxAmt = jo.get("PrfMaxAmt").toString();

                        Object obj;

                        // secCategories stays null, not empty, when SecCate is missing or not an
                        // array.
                        if(jo.has("SecCate")){
                            obj = jo.get("SecCate");

                            if(obj instanceof JSONArray){
                                prSummary.secCategories = parseSecCategories((JSONArray) obj);
                            }
                        }

                        //解析完成
                        listener.onSuccess(prSummary);

                        // Returning skips the generic failure below. Any exception in the try,
                        // including one thrown from onSuccess, falls through to onFail.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //解析出错
                    listener.onFail("结果解析错误");
                }//if(null == json || 0 == json.length())
            }//if(rt.isError())
        }//if(rt == null)
    }

    /**
     * Maps SecName to name, SecVal to code and SecPer to type. A non-object element throws and
     * aborts the whole summary.
     */
    private static ArrayList<AssetItem> parseSecCategories(JSONArray na) throws Exception
    {
        ArrayList<AssetItem> array = new ArrayList<>();

        int size = na.length();

        AssetItem item;
        JSONObject jo;

        for(int i = 0; i < size; i ++){
            item = new AssetItem();

            jo = na.getJSONObject(i);

            if(jo.has("SecName"))
                item.name = jo.get("SecName").toString();

            if(jo.has("SecVal")) {
                // If this throws, code stays null and the item is still added.
                try {
                    item.code = jo.get("SecVal").toString();
                }catch (Exception e)
                {}
            }

            if(jo.has("SecPer"))
                item.type = jo.get("SecPer").toString();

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

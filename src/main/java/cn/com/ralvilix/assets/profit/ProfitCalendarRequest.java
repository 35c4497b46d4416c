package cn.com.ralvilix.assets.profit;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

/**
 * 盈利日历请求
 * 1900	140	profitbycalender
 */
public final class ProfitCalendarRequest implements ResponseCallback {
    private ProfitCalendarListener listener;

    public ProfitCalendarRequest(ProfitCalendarListener l)
    {
        this.listener = l;
    }

    /**
     * 请求
     */
    public final boolean requestCalendar(AccountInfo accountInfo, String year, String month)
    {
        // Returns false without calling the listener when there is no account.
        if(accountInfo == null)
            return false;

        //验证用户当前是否已经登录
        String loginTip = LoginUtil.checkLoginInfo(accountInfo.comUrl);

        // The login tip text is dropped; the listener learns only that the request failed.
        if(loginTip != null && loginTip.length() > 0){
            listener.onFail();

            return false;
        }

        //来到这里，说明不需要登录
        String url = "tc_mfuncno=1900&tc_sfuncno=140&" + accountInfo.comUrl;

        url += "&interface=profitbycalender";

        // A null or empty year or month is left out of the query.
        if(year != null && year.length() > 0)
            url += "&year=" + year;

        if(month != null && month.length() > 0)
            url += "&month=" + month;

        // Values are appended unencoded, so they must not contain & or =.
        ProfitNetRequester.request("profitCalendar", url, this);

        return true;
    }

    @Override
    public final void onError3(String key, ErrorKind errorKind) {
        // Only this path checks for a null listener; every other path calls it directly.
        if(this.listener != null)
            this.listener.onNetError();
    }

    @Override
    public final void onData(String key, RecordTable[] recordTables) {
        RecordTable rt = null;

        if(recordTables != null && recordTables.length > 0)
            rt = recordTables[0];

        if(rt == null){
            listener.onFail();
        }else{
            if(rt.isError()){
                // The error text is read but not passed on, because onFail takes no argument.
                rt.getFirstString();
                listener.onFail();
            }else{
                //到第一行
                rt.moveFirst();

                String json = rt.getString("jsonvalue");

                if(null == json || 0 == json.length()){
                    listener.onFail();
                }else{
                    //开始解析JSON
                    try {
                        JSONObject jo = new JSONObject(json);

                        //年、月、盈亏金额、转入转出净额、每天的数据集合
                        MonthlyProfit profit = new MonthlyProfit();

                        // A missing or non-integer Year or Month keeps MonthlyProfit's initial
                        // value. For example, "03" parses to 3, while "3月" is ignored.
                        if(jo.has("Year")){
                            try{
                                profit.year = Integer.parseInt(jo.get("Year").toString());
                            }catch (Exception e)
                            {}
                        }

                        if(jo.has("Month")){
                            try{
                                profit.month = Integer.parseInt(jo.get("Month").toString());
                            }catch (Exception e)
                            {}
                        }

                        if(jo.has("PlAmt"))
                            profit.amount = jo.get("PlAmt").toString();

                        if(jo.has("NetTranInAmt"))
                            profit.netTransIn = jo.get("NetTranInAmt").toString();

                        Object obj;
                        //DayRecord	每天的信息
                        if(jo.has("DayRecord")){
                            obj = jo.get("DayRecord");

                            // When DayRecord is missing or not an array, monthlyData is not set,
                            // and success is still reported.
                            if(obj instanceof JSONArray){
                                JSONArray na = (JSONArray) obj;

                                int size = na.length();

                                JSONObject jo2;
                                DailyProfit daily;

                                // Records are keyed by day of month for direct lookup.
                                SparseArray<DailyProfit> dailyMap = new SparseArray<>();

                                for(int i = 0; i < size; i ++){
                                    jo2 = na.getJSONObject(i);

                                    daily = new DailyProfit();

                                    // A missing or non-numeric Day leaves day at its initial
                                    // value, so such records share one key. For duplicate keys,
                                    // the last record overwrites earlier ones.
                                    if(jo2.has("Day")){
                                        try {
                                            daily.day = Integer.parseInt(jo2.get("Day").toString());
                                        }catch (Exception e){

                                        }
                                    }

                                    if(jo2.has("PlAmt"))
                                        daily.profitAmt = jo2.get("PlAmt").toString();

                                    if(jo2.has("PlFlag"))
                                        daily.profitFlag = jo2.get("PlFlag").toString();

                                    if(jo2.has("DzFlag"))
                                        daily.profitRemark = jo2.get("DzFlag").toString();

                                    if(jo2.has("TranInAmt"))
                                        daily.transInAmt = jo2.get("TranInAmt").toString();

                                    if(jo2.has("TranOutAmt"))
                                        daily.transOutAmt = jo2.get("TranOutAmt").toString();

                                    //按天存放
                                    dailyMap.put(daily.day, daily);
                                }

                                //本月的数据
                                profit.monthlyData = dailyMap;
                            }
                        }

                        //解析完成
                        listener.onSuccess(profit);

                        return;
                    } catch (Exception e) {
                        // Failure is reported here, and the method returns. onFail also runs if
                        // onSuccess itself threw.
                        listener.onFail();
                        e.printStackTrace();
                        return;
                    }

                }//if(null == json || 0 == json.length())
            }//if(rt.isError())
        }//if(rt == null)
    }

    /**
     * 盈亏报告项加载接口
     */
    public interface ProfitCalendarListener{
        /**
         * 网络错误
         */
        void onNetError();

        /**
         * 处理错误
         */
        void onFail();

        /**
         * 加载完成
         * @param profit 月盈利信息
         */
        void onSuccess(MonthlyProfit profit);
    }
}

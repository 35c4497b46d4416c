/*
 * Sends the profit-calendar query for one month and turns the reply into a MonthlyProfit keyed by
 * day. requestCalendar checks the account and login, builds the query with optional year and
 * month, and sends it through ProfitNetRequester with this object as the callback. The reply then
 * arrives in onData or onError. onData reads jsonvalue from the first row, parses the month
 * totals, and puts each DayRecord entry into a SparseArray indexed by day number. The listener
 * gets no message or error kind, only which outcome happened.
 */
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
    /**
     * Must be non-null: requestCalendar and onData call it without checking.
     */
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
        if(accountInfo == null)
            return false;

        //验证用户当前是否已经登录
        String loginTip = LoginUtil.checkLoginInfo(accountInfo.comUrl);

        // A non-empty tip means the user is not logged in. The tip text itself is dropped.
        if(loginTip != null && loginTip.length() > 0){
            listener.onFail();

            return false;
        }

        //来到这里，说明不需要登录
        String url = "tc_mfuncno=1900&tc_sfuncno=140&" + accountInfo.comUrl;

        url += "&interface=profitbycalender";

        if(year != null && year.length() > 0)
            url += "&year=" + year;

        if(month != null && month.length() > 0)
            url += "&month=" + month;

        // The key "profitCalendar" is passed back to onData and onError, but neither reads it.
        ProfitNetRequester.request("profitCalendar", url, this);

        return true;
    }

    @Override
    public final void onError(String key, ErrorKind errorKind) {
        if(this.listener != null)
            this.listener.onNetError();
    }

    @Override
    public final void onData(String key, RecordTable[] recordTables) {
        RecordTable table = null;

        if(recordTables != null && recordTables.length > 0)
            table = recordTables[0];

        if(table == null){
            listener.onFail();
        }else{
            if(table.isError()){
                // The error text is fetched and discarded, so the listener only learns that the
                // call failed.
                table.getFirstString();
                listener.onFail();
            }else{
                //到第一行
                table.moveFirst();

                String json = table.getString("jsonvalue");

                if(null == json || 0 == json.length()){
                    listener.onFail();
                }else{
                    //开始解析JSON
                    try {
                        JSONObject report = new JSONObject(json);

                        //年、月、盈亏金额、转入转出净额、每天的数据集合
                        MonthlyProfit profit = new MonthlyProfit();

                        // A Year that does not parse as an int leaves profit.year at its default.
                        // The exception is swallowed so parsing continues.
                        if(report.has("Year")){
                            try{
                                profit.year = Integer.parseInt(report.get("Year").toString());
                            }catch (Exception e)
                            {}
                        }

                        if(report.has("Month")){
                            try{
                                profit.month = Integer.parseInt(report.get("Month").toString());
                            }catch (Exception e)
                            {}
                        }

                        if(report.has("PlAmt"))
                            profit.amount = report.get("PlAmt").toString();

                        if(report.has("NetTranInAmt"))
                            profit.netTransIn = report.get("NetTranInAmt").toString();

                        Object value;
                        //DayRecord	每天的信息
                        if(report.has("DayRecord")){
                            value = report.get("DayRecord");

                            // If DayRecord is missing or not an array, monthlyData is left unset,
                            // yet onSuccess still fires.
                            if(value instanceof JSONArray){
                                JSONArray days = (JSONArray) value;

                                int size = days.length();

                                JSONObject dayJson;
                                DailyProfit daily;

                                SparseArray<DailyProfit> dailyMap = new SparseArray<>();

                                for(int i = 0; i < size; i ++){
                                    dayJson = days.getJSONObject(i);

                                    daily = new DailyProfit();

                                    // A missing or non-numeric Day leaves daily.day at its
                                    // default, and the entry is stored under that key.
                                    if(dayJson.has("Day")){
                                        try {
                                            daily.day = Integer.parseInt(dayJson.get("Day").toString());
                                        }catch (Exception e){

                                        }
                                    }

                                    if(dayJson.has("PlAmt"))
                                        daily.profitAmt = dayJson.get("PlAmt").toString();

                                    if(dayJson.has("PlFlag"))
                                        daily.profitFlag = dayJson.get("PlFlag").toString();

                                    if(dayJson.has("DzFlag"))
                                        daily.profitRemark = dayJson.get("DzFlag").toString();

                                    if(dayJson.has("TranInAmt"))
                                        daily.transInAmt = dayJson.get("TranInAmt").toString();

                                    if(dayJson.has("TranOutAmt"))
                                        daily.transOutAmt = dayJson.get("TranOutAmt").toString();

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
                        listener.onFail();
                        e.printStackTrace();
                        return;
                    }

                }//if(null == json || 0 == json.length())
            }//if(table.isError())
        }//if(table == null)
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

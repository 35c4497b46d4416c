/*
 * Requests the fund subscription list and groups its rows by subscription date. startQuery sends
 * the request under a fixed query name, and onResult parses the single table, builds a StockInfo
 * for each row and files it under its date key. The listener gets the date keys in order of first
 * appearance, together with a map from each date to its stocks. Network errors go to onNetError,
 * and parse failures or error tables to onResult(null, null).
 */
package cn.com.ralvilix.model.ipo;

import cn.com.ralvilix.model.hq.HqRequestSender;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 基金申购的新股信息
 * */
public final class FundSubscriptionQuery implements ResultCallback {
    private static final String CID = "jjsg";

    private FundSubscriptionCallback callback;

    public FundSubscriptionQuery(FundSubscriptionCallback callback) {
        this.callback = callback;
    }

    public interface FundSubscriptionCallback {
        void onResult(String[] dateKeys, HashMap<String, ArrayList<StockInfo>> stockLists);
        void onNetError(ErrorKind errorKind);
    }

    public final void startQuery(){
        String request = "tc_mfuncno=1500&tc_sfuncno=1&key=jjsglist";
        HqRequestSender.sendLegacy(CID, request, this);
    }

    @Override
    public final void onResult(String queryName, byte[] result, ErrorKind errorKind) {
        switch (queryName) {
            case CID:
                FundSubscriptionCallback cb = callback;
                if (cb != null) {
                    if (errorKind != null) {
                        cb.onNetError(errorKind);
                        return;
                    }
                    //请求结果
                    RecordTable t;
                    try {
                        t = new RecordTable(result);
                    } catch (Exception e) {
                        callback.onResult(null, null);
                        return;
                    }
                    if (t.isError()) {
                        callback.onResult(null, null);
                        return;
                    }
                    //保存
                    HashMap<String,ArrayList<StockInfo>> data = new HashMap<>();

                    // Keeps the order in which dates first appear, which the HashMap alone does
                    // not preserve; for example, rows dated A, B, A give keys [A, B], and A maps
                    // to two stocks.
                    ArrayList<String> dateKeys = new ArrayList<>(); //申购日期key

                    t.moveFirst();
                    while (!t.isAfterLast()) {

                        StockInfo i = new StockInfo();
                        i.stockCode = t.getString("zqdm");
                        i.stockName = t.getString("zqjc");
                        i.sectorCode = t.getString("sgdm");
                        i.listingDate = t.getString("fxjg");
                        i.fullName = t.getString("fxsyl");
                        i.spellCode = t.getString("sgsx");
                        String dateKey = t.getString("sgrq");
                        i.market = t.getString("market");
                        //判断对象是否存在
                        ArrayList<StockInfo> list = data.get(dateKey);
                        if(list == null){
                            list = new ArrayList<>();
                            dateKeys.add(dateKey);
                        }
                        list.add(i);
                        data.put(dateKey,list);
                        t.moveNext();
                    }
                    // An empty table produces a zero-length key array and an empty map rather than
                    // nulls.
                    int len = dateKeys.size();
                    String[] keys = new String[len];
                    dateKeys.toArray(keys);
                    callback.onResult(keys,data);
                }
                break;
        }
    }
}

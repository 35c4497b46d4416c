/*
 * Requests the day's issue list, which comes back as several tables, one for each subscription
 * date. After the network and parse checks, the status of each non-error table that has rows is
 * Base64-decoded, and the text after the first '@' becomes that table's date key. parseStocks
 * turns the table's rows into NewStockItem objects tagged with that key. The listener receives the
 * keys and the matching stock lists as two parallel lists.
 */
package cn.com.ralvilix.model.ipo;

import android.util.Base64;

import cn.com.ralvilix.model.hq.HqRequestSender;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 当日发行一览
 */
public final class IssueListQuery implements ResultCallback {
    private static final String CID = "fxdss";

    private IssueListCallback callback;

    public IssueListQuery(IssueListCallback callback) {
        this.callback = callback;
    }

    public interface IssueListCallback {
        /**
         * 接受到结果 返回data为null 则未查到申购信息
         * @param dataKeity  申购日期
         * @param NewStockItems  每个申购日期对应的新股列表
         */
        void onResult(ArrayList<String> dataKeity, ArrayList<ArrayList> NewStockItems);
        void onNetError(ErrorKind error);
    }

    public final void startQuery() {
        String request = "tc_mfuncno=1500&tc_sfuncno=1&key=xgsgwsslist";
        HqRequestSender.sendLegacy(CID, request, this);
    }

    @Override
    public final void onResult(String queryName, byte[] result, ErrorKind errorKind) {
        switch (queryName){
            case CID:
                IssueListCallback cb = callback;
                if (cb != null){
                    if(errorKind != null){
                        cb.onNetError(errorKind);
                        return;
                    }
                    //请求结果
                    RecordTable[] tables;
                    // A response with no tables reports nothing at all, not even onNetError.
                    // A parse failure gives the listener (null, null).
                    try {
                        tables = RecordTable.parseTables(result);
                    } catch (Exception e) {
                        cb.onResult(null, null);
                        return;
                    }
                    if (tables.length <= 0)
                        return;
                    // Only the first table's error flag aborts the whole result; later error
                    // tables are just skipped in the loop below.
                    if(tables[0].isError()){
                        callback.onResult(null,null);
                        return;
                    }
                    //获取日期key
                    ArrayList<ArrayList> datas = new ArrayList<>(); //存储股票信息
                    ArrayList<String> dataKeys = new ArrayList<>(); //股票日期
                    //获取申购股票股票信息
                    for (RecordTable t:tables){
                        // Tables that are errors or that have no rows add neither a key nor a
                        // list.
                        if(!t.isError() && t.rowCount != 0){
                            ArrayList<NewStockItem> infos = new ArrayList<>();
                            String key = t.status;
                            try {
                                // A decoded status of the form prefix@key yields key. A status
                                // that isn't valid Base64 throws and the empty catch drops that
                                // table silently, and a decoded status without '@' is dropped as
                                // well.
                                key = new String(Base64.decode(key.getBytes(),Base64.NO_WRAP));
                                int index = key.indexOf("@");
                                if (index != -1){
                                    String replaceStr = key.substring(index + 1);
                                    parseStocks(t,infos,replaceStr);
                                    // datas and dataKeys are only ever added to together, so index
                                    // i of one matches index i of the other.
                                    datas.add(infos);
                                    dataKeys.add(replaceStr);
                                }
                            }catch (Exception e){ }
                        }
                    }
                    callback.onResult(dataKeys,datas);
                }
                break;
        }
    }

    /**
     * Walks every row from the first and appends it to list, copying date into each item's dateKey
     * so that each item records which group it came from.
     */
    private static void parseStocks(RecordTable t, ArrayList<NewStockItem> list, String date) {
        t.moveFirst();
        while (!t.isAfterLast()) {
            NewStockItem i = new NewStockItem();
            i.stockCode = t.getString("zqdm");
            i.stockName = t.getString("zqjc");
            i.subscribeDate = t.getString("ssrq");
            i.price = t.getString("fxjg");
            i.listingDate = t.getString("zqrq");
            i.market = t.getString("market");
            i.dateKey = date;
            i.subscribeCode = t.getString("sgdm");
            list.add(i);
            t.moveNext();
        }
    }
}

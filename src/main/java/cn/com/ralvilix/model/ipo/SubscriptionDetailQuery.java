/*
 * Fetches details for one new stock, which come back as several tables, and flattens each table
 * into label/value pairs. queryDetail sends a request keyed by the stock code under a fixed name,
 * and onResult parses all the tables. For each non-error table it keeps the columns whose value is
 * not the text "null", pairing getText with getString, and derives a type name from the table's
 * Base64 status. The listener gets the type names and the pair arrays.
 */
package cn.com.ralvilix.model.ipo;

import android.util.Base64;

import cn.com.ralvilix.model.hq.HqRequestSender;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 查询新股详情
 */
public final class SubscriptionDetailQuery implements ResultCallback {
    private static final String CID = "sgdetail";

    private SubscriptionDetailCallback callback;

    public SubscriptionDetailQuery(SubscriptionDetailCallback callback) {
        this.callback = callback;
    }

    public interface SubscriptionDetailCallback {
        void onResult(String[] codeTypes, ArrayList<String[][]> result);
        void onNetError(ErrorKind errorKind);
        void onError(String msg);
    }
    /**
     * @param stockCode  股票代码
     */
    public final void queryDetail(String stockCode){
        String request = "tc_mfuncno=1500&tc_sfuncno=1&key=xgxqex_" + stockCode;
        HqRequestSender.sendLegacy(CID, request, this);
    }

    @Override
    public final void onResult(String queryName, byte[] result, ErrorKind errorKind) {
        switch (queryName) {
            case CID:
                SubscriptionDetailCallback cb = callback;
                if (cb != null) {
                    if (errorKind != null) {
                        cb.onNetError(errorKind);
                        return;
                    }
                    //请求结果
                    RecordTable[] tables;
                    try {
                        tables = RecordTable.parseTables(result);
                    } catch (Exception e) {
                        callback.onError("结果解析错误");
                        return;
                    }
                    if (tables.length == 0) {
                        callback.onResult(null, null);
                        return;
                    }
                    if (tables[0].isError()) {
                        callback.onResult(null, null);
                        return;
                    }
                    ArrayList<String[][]> subscriptions = new ArrayList<>();
                    // Sized to the full table count. Slots for error tables stay null and those
                    // tables add nothing to subscriptions, so codeTypes can be longer than
                    // subscriptions.
                    String[] codeTypes = new String[tables.length];
                    for (int index = 0; index < tables.length; index++) {
                        RecordTable t = tables[index];
                        if(!t.isError()){
                            int sz = t.columnCount;
                            ArrayList<String[]> downNews = new ArrayList<>();
                            for (int column = 0; column < sz; column++) {
                                String value = t.getString(column);
                                // Columns whose text is "null" are skipped; for example, four
                                // columns with one "null" value give a 3-by-2 array.
                                if(!value.equals("null")){
                                    String[] news = {t.getText(column),value};
                                    downNews.add(news);
                                }
                            }
                            // toArray fills the pre-sized array, and each element is one {label,
                            // value} pair.
                            String[][] data = new String[downNews.size()][2];
                            downNews.toArray(data);
                            subscriptions.add(data);
                            String key = t.status;
                            try {
                                // When the decoded status contains '@', the part after it is the
                                // type name. Without one the whole decoded text is used, and if
                                // decoding fails the raw status is kept.
                                key = new String(Base64.decode(key.getBytes(),Base64.NO_WRAP));
                                int indexs = key.indexOf("@");
                                if (indexs != -1){
                                    codeTypes[index] = key.substring(indexs + 1);
                                }else {
                                    codeTypes[index] = key;
                                }
                            }catch (Exception e){
                                codeTypes[index] = key;
                            }
                        }
                    }
                    callback.onResult(codeTypes,subscriptions);
                }
                break;
        }
    }
}

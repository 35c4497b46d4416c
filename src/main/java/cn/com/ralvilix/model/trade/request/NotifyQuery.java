/*
 * Queries notices for the account and turns each returned row into a NotifyItem. queryNotify sends
 * the given value as zqdm, and onResult walks the reply table from its first row, taking title as
 * the item name and splitting content into name/value columns. Network errors go to onResponse,
 * and unreadable data or a server error table go to onFail. Otherwise the finished list, which may
 * be empty, goes to onNotifyList.
 */
package cn.com.ralvilix.model.trade.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

/**通知查询*/

public final class NotifyQuery implements com.talvirex.net.ResultCallback {

    public interface NotifyCallback extends cn.com.ralvilix.model.trade.data.OrderCallback {
        void onNotifyList(List<NotifyItem> notifyData);
    }

    /**
     * One notice: its title plus the columns parsed from its content, in the order they appear.
     */
    public final class NotifyItem {
        public String name;
        public List<ColumnInfo> items = new ArrayList<>();
    }

    protected RequestTagger funcNames = new RequestTagger();
    protected NotifyCallback callback;

    public NotifyQuery(NotifyCallback callback) {
        this.callback = callback;
    }

    public final boolean queryNotify(String orderno, AccountInfo accountInfo) {
        String params = "tc_mfuncno=1400&tc_sfuncno=1551&"+accountInfo.comUrl;
        params += "&zqdm="+orderno;
        EnoRequests.requestUncachedLegacy(funcNames.withSequence("notify_query"), params, this);
        return true;
    }

    @Override
    public final void onResult(String action, byte[] data, com.talvirex.net.ErrorKind error) {
        if( callback==null ){
            return;
        }
        if (error!=null) {
            callback.onResponse(error);
            return;
        }
        RecordTable table;
        try {
            table = new RecordTable(data);
        } catch (Exception e) {
            callback.onFail("结果解析错误");
            return;
        }
        if (table.isError()) {
            callback.onFail(table.getFirstString());
            return;
        }
        List<NotifyItem> list = new ArrayList<>();
        table.moveFirst();
        while (!table.isAfterLast()) {
            NotifyItem item = new NotifyItem();
            item.name = table.getString("title");
            String content = table.getString("content");
            // content holds "name=value" pairs separated by '|'
            ArrayList<String> strPairs = splitByToken(content, "|");
            // Empty pieces are skipped, such as the one between two adjacent '|'. Example: content
            // "a=1||b" yields column a with value 1 and column b with no value, since a piece
            // without '=' keeps only its name.
            for (int i = 0; i < strPairs.size(); i++) {
                String pair = strPairs.get(i);
                if (pair.length() == 0) {
                    continue;
                }
                ArrayList<String> nvs = splitByToken(pair, "=");
                if (nvs.size() == 0) {
                    continue;
                }
                ColumnInfo dataItem = new ColumnInfo();
                // Only the first two parts are used: for "k=v=w" the value is v and w is dropped.
                if( nvs.size() > 0) {
                    dataItem.fieldName = nvs.get(0);
                }
                if( nvs.size() > 1 ){
                    dataItem.columnValue = nvs.get(1);
                }
                item.items.add(dataItem);
            }
            list.add(item);
            table.moveNext();
        }
        callback.onNotifyList(list);
    }

    /**
     * Splits on each occurrence of token and always adds the tail, so "x|" gives ["x", ""] and
     * text without the token gives a one-element list. It steps one character past each match,
     * which fits the single-character tokens used here.
     */
    private static ArrayList<String> splitByToken(String text, String token) {
        if (text == null) {
            return null;
        }
        ArrayList<String> ret = new ArrayList<>();
        while (true) {
            int p = text.indexOf(token);
            if (p < 0) {
                ret.add(text);
                break;
            }
            ret.add(text.substring(0, p));
            text = text.substring(p + 1);
        }
        return ret;
    }
}

/*
 * Runs one of several credit data queries, chosen by the type string given at construction, and
 * turns the first result table into rows of QueryItem. queryByFilter maps the type to a function
 * number, appends the caller's filter and sends the request with a tag from queryHelper. onData
 * discards replies that isLatestTag rejects. It reports an empty result or a server error row
 * through onError, and otherwise converts every row, column by column. Network failures reach
 * onNetError through onError.
 */
package cn.com.ralvilix.model.trade.margin.query;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 按类型查询信用数据
 */
public final class TypedDataQuery implements ResponseCallback {

    /**
     * Used without null checks in every callback path, so it must be non-null.
     */
    private TypedDataListener callback;

    /**
     * Fixed at construction. When it is null, queryByFilter sends nothing.
     */
    private String mType = null;

    protected RequestTagger queryHelper = new RequestTagger();

    public interface TypedDataListener {
        void onDataLoaded(List<ArrayList<QueryItem>> dataList);

        void onError(String msg);

        void onNetError(ErrorKind errorKind);
    }

    public TypedDataQuery(TypedDataListener callback, String type) {
        this.callback = callback;
        this.mType = type;
    }

    /**
     * The filter follows an "&", so it must be key=value parameters with no leading "&".
     */
    public final void queryByFilter(String filter) {
        if (mType == null) {
            return;
        }

        String requestData = null;
        StringBuilder requestStr = new StringBuilder();
        switch (mType) {
            case "search":
                requestData = "tc_mfuncno=1400&tc_sfuncno=548";
                break;
            case "ypc":
            // "ypc" and "wpc" send the same function number; only the caller's filter can tell
            // them apart.
            case "wpc":
                requestData = "tc_mfuncno=1400&tc_sfuncno=524";
                break;
            case "securitystock":
                requestData = "tc_mfuncno=1400&tc_sfuncno=521";
                break;
            case "targetstock":
                requestData = "tc_mfuncno=1400&tc_sfuncno=522";
                break;
            case "jgd":
                requestData = "tc_mfuncno=1400&tc_sfuncno=520";
                break;
            case "dzd":
                requestData = "tc_mfuncno=1400&tc_sfuncno=519";
                break;
            case "rqavllimit":
                requestData = "tc_mfuncno=1400&tc_sfuncno=564";
                break;
            case "rqposition":
                requestData = "tc_mfuncno=1400&tc_sfuncno=562";
                break;
        }

        requestStr.append(requestData)
                .append("&")
                .append(filter);


        // The tag comes from queryHelper, the same helper onData asks through isLatestTag, so
        // replies are matched against the tags it hands out.
        EnoRequests.requestUncached(queryHelper.withSequence("querydata"), requestStr.toString(), this);

    }

    @Override
    public final void onError(String resTag, ErrorKind error) {
        // No tag check is made here, so a network error from any request reaches the listener.
        callback.onNetError(error);
    }

    @Override
    public final void onData(String resTag, RecordTable[] tables) {
        // A reply whose tag isLatestTag rejects is dropped without any callback.
        if (!queryHelper.isLatestTag(resTag)) {
            return;
        }
        if (tables.length == 0) {
            callback.onError("结果解析错误");
        } else {
            RecordTable recordTable = tables[0];
            if (recordTable.isError()) {
                callback.onError(recordTable.getFirstString());
            } else {
                TypedDataListener listener = callback;
                List<ArrayList<QueryItem>> dataList = new ArrayList<>();
                recordTable.moveFirst();
                while (!recordTable.isAfterLast()) {

                    ArrayList<QueryItem> rowField = new ArrayList<>();

                    // For each column, the field name finds the TradeField, getText gives the
                    // display label and the object's text gives the value, or "" when it is null.
                    // Three rows of five columns yield three lists of five items.
                    for (int c = 0; c < recordTable.columnCount; c++) {
                        String tag = recordTable.getFieldName(c);
                        String key = recordTable.getText(c);
                        String value = "";
                        if (recordTable.getObject(c) != null) {
                            value = recordTable.getObject(c).toString();
                        }

                        TradeField field = TradeField.fromKey(tag);
                        if (field != null) {
                            rowField.add(new QueryItem(field, key, value));

                        } else {
                            // A column with no matching TradeField is still kept, with a null
                            // field, so every row has columnCount items.
                            rowField.add(new QueryItem(null, key, value));
                        }


                    }
                    dataList.add(rowField);
                    recordTable.moveNext();
                }
                listener.onDataLoaded(dataList);
            }
        }

    }

    /**
     * A single cell of a result row: field may be null, key is the column label and mValue is
     * never null when built by onData.
     */
    public static final class QueryItem implements Serializable {
        public String key;
        public String mValue;
        public TradeField field;

        public QueryItem(TradeField tag, String key, String value) {
            this.field = tag;
            this.mValue = value;
            this.key = key;
        }

    }

}

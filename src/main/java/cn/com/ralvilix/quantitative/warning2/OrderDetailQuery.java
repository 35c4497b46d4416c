/*
 * Turns an order detail reply into a field map and a field list and hands both to
 * OrderDetailCallback in one call.
 */
package cn.com.ralvilix.quantitative.warning2;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.hq.StockSnapshot;

import com.talvirex.table.RecordTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询委托详情
 */
public final class OrderDetailQuery extends ParsedResponseHandler {
    public OrderDetailQuery(OrderDetailCallback listener) {
        super(listener);
    }

    @Override
    public void handleResult(String tag, RecordTable[] tables) {
        new StockSnapshot();
        HashMap<String, FieldInfo> fields = new HashMap<>();
        List<FieldInfo> fieldInfoList = null;
        // Fields from every table go into the one map, but only tables not named "OrderDetail_top"
        // set the list. With tables [OrderDetail_top, body] the list comes from body, the last
        // such table wins, and the list stays null when there is none.
        for (RecordTable t : tables) {
            switch (t.status) {
                case "OrderDetail_top":
                    HqDataUtil.fillFieldMap(t, fields);
                    break;
                default:
                    HqDataUtil.fillFieldMap(t, fields);
                    fieldInfoList = HqDataUtil.toFieldList(t);
                    break;
            }
        }
        OrderDetailCallback cb = (OrderDetailCallback) listener;
        cb.onDetailLoaded(fields, fieldInfoList);
    }

    public interface OrderDetailCallback extends ParsedResponseListener {
        void onDetailLoaded(Map<String, FieldInfo> fields, List<FieldInfo> dataList);
    }
}

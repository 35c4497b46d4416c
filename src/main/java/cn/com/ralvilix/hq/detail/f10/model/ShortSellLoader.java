/*
 * Requests short-selling data for one stock code and turns the server reply into chart text plus a
 * list of table rows for a ShortSellCallback. loadShortSell sends the request with this object as
 * the handler, and handleResult later receives the reply tables. Failures go to onError4 and
 * everything else goes to showData, where two null arguments mean no data or an unreadable reply.
 */
package cn.com.ralvilix.hq.detail.f10.model;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 沽空机制-提供空购资料
 */
public final class ShortSellLoader extends ParsedResponseHandler {

    /**
     * Listener for parsed results; showData gets null for both arguments when the reply holds no
     * usable data.
     */
    public interface ShortSellCallback extends ParsedResponseHandler.ParsedResponseListener {
        void showData(String chartData, List<ShortSellItem> datas);
    }

    /**
     * One table row from the gkdataset array, holding a title and two label/value pairs.
     */
    public final class ShortSellItem{
        public String title;
        public String value1;
        public String label1;
        public String value2;
        public String label2;
    }

    public ShortSellLoader(ShortSellCallback callback) {
        super(callback);
    }

    /**
     * 请求沽空数据
     * <br/><b>参数：</b><br/>stkcode 股票代码<br/>key:gk（沽空）
     * <br/><b>返回字段：</b><br/>gkchartvalue:沽空数据  gkdataset:表格数据
     */
    public final void loadShortSell(String code) {
        final String funcid = "short_sell";
        final String body = "tc_mfuncno=1100&tc_sfuncno=66&stkcode="+code+"&key=gk";
        // The reply comes back to handleResult on this object.
        HqRequestSender.send(funcid,body,this);
    }

    @Override
    public final void handleResult(String subservice, RecordTable[] tables ) {
        if (tables.length == 0) {
            listener.onError4("结果为空");
            return;
        }
        // Only the first table is read; any further tables are ignored.
        final RecordTable record = tables[0];
        if (record.isError()) {
            // 服务器报错
            listener.onError4(record.getFirstString());
            return;
        }
        final String strValue = record.getString("jsonvalue");
        if (strValue == null || strValue.length() == 0) {
            //没有沽空数据
            ((ShortSellCallback)listener).showData(null, null);
            return;
        }

        final ShortSellCallback realListener = (ShortSellCallback)listener;
        final String chartData;
        final List<ShortSellItem> datas;
        try {
            JSONObject json = new JSONObject(strValue);
            // optString yields an empty string, not null, when a key is missing, so a reply
            // without gkchartvalue gives empty chart text.
            chartData = json.optString("gkchartvalue");
            datas = new ArrayList<>();
            JSONArray array = json.optJSONArray("gkdataset");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws if an entry is not an object, which sends the whole
                    // reply into the catch below rather than skipping one row.
                    JSONObject entry = array.getJSONObject(i);
                    ShortSellItem item = new ShortSellItem();
                    item.title = entry.optString("title");
                    item.label1 = entry.optString("t1");
                    item.value1 = entry.optString("v1");
                    item.label2 = entry.optString("t2");
                    item.value2 = entry.optString("v2");
                    datas.add(item);
                }
            }
            realListener.showData(chartData, datas);
        } catch (JSONException e) {
            realListener.showData(null, null);
        }
    }

}

/*
 * Turns a "CapitalHolder" response into a list of CapitalItem objects and hands it to the
 * HolderListener given to the constructor. Each row's "member" column holds a JSON object. The
 * code and market are read from that object, and when extraKeys was supplied, each named key is
 * copied into a per-item extras map. A row whose JSON fails to parse is dropped, so the delivered
 * list can be shorter than the table.
 */
package cn.com.ralvilix.hq.hs.capital.request;

import cn.com.ralvilix.model.ParsedResponseHandler;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 资金持有人请求处理类
 *
 * 本类继承自ParsedResponseHandler，用于处理与资金持有人相关的请求数据
 * 主要功能是解析响应数据，将其转换为CapitalItem对象的列表，并通过HolderListener回调返回结果
 *
 */
public final class CapitalHolderRequest extends ParsedResponseHandler {
    /** 存储需要处理的键名数组 */
    private String[] extraKeys;

    /**
     * 构造函数，初始化请求监听器和键名数组
     *
     * @param listener 用于接收请求结果的监听器
     * @param keys 需要处理的键名数组
     */
    public CapitalHolderRequest(HolderListener listener, String[] keys) {
        super(listener);
        // The array is kept by reference. A null array leaves every item's extras as null rather
        // than an empty map.
        extraKeys = keys;
    }

    /**
     * 处理请求结果的方法
     *
     * 重写了handleResult方法，当返回结果中包含"CapitalHolder"时，解析数据并构建CapitalItem列表
     * 然后通过HolderListener回调将结果返回
     *
     * @param s 请求标识
     * @param tables 请求返回的数据表
     */
    @Override
    public final void handleResult(String tag, RecordTable[] tables) {
        // A response with any other tag, or with no tag, is ignored and the listener is not
        // called.
        if (tag == null || !tag.equals("CapitalHolder")) {
            return;
        }
        // Only the first table is read.
        RecordTable recordTable = tables[0];
        ArrayList<CapitalItem> list = new ArrayList<>();
        recordTable.moveFirst();
        while (!recordTable.isAfterLast()) {
            try {
                String member = recordTable.getString("member");
                CapitalItem item = new CapitalItem();
                JSONObject jsonObject = new JSONObject(member);
                item.stockCode = jsonObject.optString("code");
                item.market = jsonObject.optString("market");

                HashMap<String, Object> extras = new HashMap<>();
                if (extraKeys != null) {
                    for (String key : extraKeys) {
                        // opt yields null for an absent key, so every requested key ends up in
                        // extras, possibly mapped to null.
                        Object extra = jsonObject.opt(key);
                        extras.put(key, extra);
                    }
                    item.extras = extras;
                }
                list.add(item);
            } catch (Exception ignore) {
            }
            // This sits outside the try, so the cursor still advances after a row that threw.
            recordTable.moveNext();
        }
        // The listener is called even when the list is empty. The cast relies on the constructor
        // accepting only a HolderListener.
        if (listener != null) {
            ((HolderListener) listener).onHoldersLoaded(list);
        }
    }

    /**
     * 定义了回调接口，用于处理加载完成后的结果
     *
     */
    public interface HolderListener extends ParsedResponseHandler.ParsedResponseListener {
        void onHoldersLoaded(ArrayList<CapitalItem> list);
    }
}

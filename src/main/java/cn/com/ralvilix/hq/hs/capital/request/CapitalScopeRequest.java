/*
 * Fetches capital scope ranking entries (function 1200/47, optionally narrowed by key) as an
 * AutoRefreshRequest and passes them to a ScopeListener as RankItem objects. token and requestUrl
 * are inherited and are used both for sending and for matching replies. onData first checks the
 * token and lets the base class see the response. It then reads the first table's "jsonvalue"
 * column, whose "part1" array holds one entry per item.
 */
package cn.com.ralvilix.hq.hs.capital.request;

import android.text.TextUtils;

import cn.com.ralvilix.hq.hs.HsRequester;
import cn.com.ralvilix.hq.hs.marketdata.indicator.RankItem;
import cn.com.ralvilix.model.hq.AutoRefreshRequest;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资金范围请求类
 *
 * 该类继承自AutoRefreshRequest，实现了获取资金范围数据的请求功能，并通过ScopeListener回调接口返回结果
 * 支持按密钥筛选功能
 *
 */
public final class CapitalScopeRequest extends AutoRefreshRequest {
    /** 用于筛选资金范围数据的密钥 */
    public String key;

    /** 资金范围监听器，用于获取资金范围数据 */
    private ScopeListener listener;

    /**
     * 构造函数
     *
     * @param scopeListener 资金范围数据的监听器
     */
    public CapitalScopeRequest(ScopeListener scopeListener) {
        listener = scopeListener;
    }

    /**
     * 创建请求URL
     *
     * 根据是否有密钥筛选条件来构建不同的请求URL
     *
     * @return 请求URL字符串
     */
    @Override
    public final String createRequestUrl() {
        // key is read each time the URL is built. A null or empty key omits the parameter.
        if (!TextUtils.isEmpty(key)) {
            return "tc_mfuncno=1200&tc_sfuncno=47&key=" + key;
        } else {
            return "tc_mfuncno=1200&tc_sfuncno=47";
        }
    }

    /**
     * 发送请求
     *
     * 调用HsRequester发送请求，并将当前对象作为响应回调
     */
    @Override
    public final void sendRequest() {
        // Sends using the inherited token and requestUrl; the reply comes back to this object's
        // onData.
        HsRequester.send(token, requestUrl, this);
    }

    /**
     * 处理从服务器接收到的数据
     *
     * 解析服务器返回的数据，提取出资金范围信息，并通过监听器回调接口返回结果
     *
     * @param seq 请求标识
     * @param ds 数据集数组
     */
    @Override
    public final void onData(String seq, RecordTable[] ds) {
        // A reply whose sequence differs from the current token is dropped before the base class
        // sees it.
        if (!token.equals(seq)) {
            return;
        }
        // The base class handles the reply before the checks below, so it runs even for an error
        // table.
        super.onData(seq, ds);
        // An empty table array ends processing without calling the listener.
        if (ds.length == 0) {
            return;
        }
        RecordTable recordTable = ds[0];
        if (recordTable.isError()) {
            return;
        }
        ArrayList<RankItem> list = new ArrayList<>();
        // Malformed or missing jsonvalue throws into the catch, and the listener is then called
        // with an empty list.
        try {
            JSONObject jsonObject = new JSONObject(recordTable.getString("jsonvalue"));
            JSONArray array = jsonObject.optJSONArray("part1");
            // A missing "part1" array also yields an empty list.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Entries that are not objects are skipped. Absent fields become 0 for data
                    // and an empty string for desc and seckey.
                    if (object != null) {
                        RankItem item = new RankItem();
                        item.data = object.optInt("data");
                        item.desc = object.optString("desc");
                        item.secKey = object.optString("seckey");
                        list.add(item);
                    }
                }
            }
        } catch (Exception ignore) {

        }
        if (listener != null) {
            listener.onScopeLoaded(list);
        }
    }

    /**
     * 获取请求的标识符
     *
     * @return 请求的标识字符串
     */
    @Override
    public final String getToken() {
        return "capitalscope";
    }

    /**
     * 资金范围监听器接口
     *
     */
    public interface ScopeListener {
        void onScopeLoaded(ArrayList<RankItem> list);
    }
}

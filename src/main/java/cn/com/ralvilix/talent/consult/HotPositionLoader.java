/*
 * Builds the hot-position query string, sends it through HqRequestSender with itself as the
 * response callback, and converts the reply into RankItem rows for HotPositionCallback. There is
 * no request tagging, so every response delivered to this instance is handled. Only the first
 * returned table is used.
 */
package cn.com.ralvilix.talent.consult;

import android.text.TextUtils;

import cn.com.ralvilix.model.hq.HqRequestSender;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

import java.util.ArrayList;

/**
 * 热仓股数据查询操作类
 */
public final class HotPositionLoader implements ResponseCallback {
    /**
     * 数据返回回调
     */
    private HotPositionCallback listener;

    public HotPositionLoader(HotPositionCallback listener) {
        this.listener = listener;
    }

    /**
     * 发送热仓数据查询请求，不做校验
     * @param labelType 标签类型
     * @return          总是返回true
     */
    public final boolean requestHotPosition(String labelType) {
        // A non-empty labelType adds a parameter; for example "5" gives
        // "tc_mfuncno=1100&tc_sfuncno=210&labeltype=5", while null or "" gives the base string.
        String headInfo;
        if (!TextUtils.isEmpty(labelType)) {
            headInfo = "tc_mfuncno=1100&tc_sfuncno=210&labeltype=" + labelType;
        } else {
            headInfo = "tc_mfuncno=1100&tc_sfuncno=210";
        }
        // The fixed tag "hotposition" is never compared in onData, so overlapping requests are all
        // delivered.
        HqRequestSender.send("hotposition", headInfo, this);
        return true;
    }

    @Override
    public final void onError(String statusText, ErrorKind ek) {
        if (listener != null) {
            listener.onRequestError();
        }
    }

    @Override
    public final void onData(String requestTag, RecordTable[] rta) {
        // With no listener, the response is dropped without any callback.
        if (listener == null) {
            return;
        }
        // An empty table array is reported as a parse error rather than as an empty list.
        if (rta.length == 0) {
            listener.onParseError("结果解析错误");
            return;
        }
        // Any tables after the first are ignored.
        RecordTable rt = rta[0];
        if (rt.isError()) {
            listener.onParseError(rt.getFirstString());
            return;
        }

        ArrayList<RankItem> items = new ArrayList<>();
        // Only a status starting with "rmcc" is parsed; any other non-error status falls through
        // and sends an empty list to onLoaded.
        if (rt.status.startsWith("rmcc")) {
            // 返回多行数据
            rt.moveFirst();
            while (!rt.isAfterLast()) {
                RankItem item = new RankItem();
                item.code = rt.getString("code");
                item.name = rt.getString("name");
                item.accountNo = rt.getString("cyzh");
                item.holdingAmount = rt.getString("ccje");
                item.exchangeId = rt.getString("exchid");
                item.classId = rt.getString("classid");
                item.changePercent = rt.getString("zdf");

                items.add(item);

                rt.moveNext();
            }
        }

        listener.onLoaded(items);
    }

    /**
     * 请求到数据的回调
     */
    public interface HotPositionCallback {
        /**
         * 请求失败时调用
         */
        void onRequestError();

        /**
         * 查询到数据时调用
         * @param items 数据列表，可能为空（列表内数据个数为0时）
         */
        void onLoaded(ArrayList<RankItem> items);

        /**
         * 查询到数据后，解析失败时调用
         * @param msg 解析失败具体的信息
         */
        void onParseError(String msg);
    }
}

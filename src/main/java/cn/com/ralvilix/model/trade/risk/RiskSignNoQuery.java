/*
 * Receives the reply to a risk-disclosure signing serial-number request that a subclass sent with
 * a tag from funcTable, and reports it to a RiskSignNoListener. Both callbacks first drop replies
 * whose tag funcTable no longer reports as latest. Network failures go to onSignNoNetError.
 * Otherwise only the first table is read, and either its risksignsno value goes to onSignNo or an
 * error text goes to onSignNoError.
 */
package cn.com.ralvilix.model.trade.risk;

import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 风险揭示书签名流水请求
 *
 */
public class RiskSignNoQuery implements ResponseCallback {
    // 功能列表
    protected final RequestTagger funcTable = new RequestTagger();
    // 数据接收监听器
    protected RiskSignNoListener listener;

    /**
     * 构造
     *
     * @param lis
     *            数据接收监听器
     */
    public RiskSignNoQuery(RiskSignNoListener lis) {
        // A null listener makes both callbacks return without reporting.
        listener = lis;
    }

    @Override
    public final void onError(String tag, ErrorKind err) {
        // 丢弃老结果
        if (!funcTable.isLatestTag(tag))
            return;
        if (listener != null)
            listener.onSignNoNetError(err);
    }

    @Override
    public final void onData(String tag, RecordTable[] packet) {
        // 丢弃老结果
        if (!funcTable.isLatestTag(tag))
            return;
        if (listener == null)
            return;
        if (packet.length == 0) {
            listener.onSignNoError("结果解析错误");
            return;
        }
        RecordTable firstTb = packet[0];
        if (firstTb.isError()) {
            listener.onSignNoError(firstTb.getFirstString());
            return;
        }
        String sstatus = firstTb.getString("risksignsno");
        // An empty serial number is not a success; it falls through to the fixed error message
        // below.
        if (sstatus.length() > 0) {
            listener.onSignNo(sstatus);
            return;
        }
        listener.onSignNoError("没有获得风险揭示书签署流水。");
    }

    /**
     * 收到返回数据监听器
     *
     */
    public interface RiskSignNoListener {
        /**
         * 接收错误
         *
         */
        void onSignNoNetError(ErrorKind err);

        /**
         * 错误数据
         *
         */
        void onSignNoError(String msg);

        /**
         * 接收到数据
         *
         */
        void onSignNo(String signNo);
    }
}

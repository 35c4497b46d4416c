/*
 * Receives the reply to a risk-suitability check that a subclass sent with a tag from funcTable,
 * and reports it to a RiskSuitableListener after dropping stale tags. onData walks every table in
 * order and acts on each table's status. "error" ends the scan at once, "sdxstatus" records
 * sdx_status, "sdxxy" turns rows into TradeTip items, and any other status is ignored. A recorded
 * status of "1" means the check is complete; otherwise the collected tips are delivered.
 */
package cn.com.ralvilix.model.trade.risk;

import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.base.TradeTip;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 风险适当性检查
 *
 */
public abstract class RiskSuitableBase implements ResponseCallback {
    // 功能列表
    protected final RequestTagger funcTable = new RequestTagger();
    // 数据接收监听器
    protected RiskSuitableListener listener;

    /**
     * 构造
     *
     * @param lis
     *            数据接收监听器
     */
    public RiskSuitableBase(RiskSuitableListener lis) {
        listener = lis;
    }

    @Override
    public final void onError(String tag, ErrorKind err) {
        // 丢弃老结果
        if (!funcTable.isLatestTag(tag))
            return;
        if (listener != null)
            listener.onRawResponse(err);
    }

    @Override
    public final void onData(String tag, RecordTable[] packet) {
        // 丢弃老结果
        if (!funcTable.isLatestTag(tag))
            return;
        if (listener == null)
            return;
        if (packet.length == 0) {
            listener.onError("结果解析错误");
            return;
        }
        RecordTable tb;
        ArrayList<TradeTip> tips = null;
        String sdxValue = null;
        for (RecordTable aPacket : packet) {
            tb = aPacket;
            switch (tb.status) {
                // An error table wins even when other tables were read before it, and nothing
                // gathered so far is reported.
                case "error":
                    listener.onError(tb.getFirstString());
                    return;
                case "sdxstatus":
                    // A later sdxstatus table overwrites any earlier value.
                    sdxValue = tb.getString("sdx_status");
                    break;
                case "sdxxy":
                    // Each sdxxy table starts a fresh list, so only the last one reaches the
                    // listener.
                    tips = new ArrayList<>();
                    for (tb.moveFirst(); !tb.isAfterLast(); tb
                            .moveNext()) {
                        TradeTip tip = new TradeTip();
                        tip.type = tb.getString("type");
                        tip.title = tb.getString("title");
                        tip.content = tb.getString("content");
                        tip.webAddress = tb.getString("webaddr");
                        tip.request = tb.getString("req");
                        // 答案
                        tip.answer = tb.getString("ans");
                        tips.add(tip);
                    }
                    break;
            }
        }
        // Completion takes precedence over tips: "1" calls onCompleted even if an sdxxy table was
        // read, while "0" or no sdxstatus table at all leads to onItems.
        if ((sdxValue != null) && sdxValue.equals("1")) {
            listener.onCompleted();
            return;
        }
        // tips is null when the reply had no sdxxy table.
        listener.onItems(tips);
    }

    /**
     * 收到返回数据监听器
     *
     */
    public interface RiskSuitableListener {
        /**
         * 接收错误
         *
         */
        void onRawResponse(ErrorKind err);

        /**
         * 错误数据
         *
         */
        void onError(String msg);

        /**
         * 执行完成
         *
         */
        void onCompleted();

        /**
         * 收到风险列表
         *
         */
        void onItems(ArrayList<TradeTip> tips);
    }
}

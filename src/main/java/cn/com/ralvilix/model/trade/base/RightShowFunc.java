/*
 * Fetches the rights-setting / risk-disclosure function list for a logged-in account and hands it
 * to a RightShowFuncListener as TradeTip objects. requestShowFunc checks the login and appends the
 * account's comUrl to the request. It then sends the request through TradeRouter with a tag from
 * funcTable, and onResult drops replies with a stale tag. The reply may hold several tables, and
 * the rows of the first become tips. An "answer" row without its own request names, by a 1-based
 * number in webaddr, the table whose questions become that tip's attachments.
 */
package cn.com.ralvilix.model.trade.base;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.TradeRouter;
import cn.com.ralvilix.model.trade.survey.SurveyQuestionsRequest;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 权限设置/风险揭示功能
 *
 */
public final class RightShowFunc implements ResultCallback {
    // 功能列表
    protected RequestTagger funcTable = new RequestTagger();

    // 数据接收监听器
    protected RightShowFuncListener listener;

    /**
     * 构造
     *
     * @param lis
     *            数据接收监听器
     */
    public RightShowFunc(RightShowFuncListener lis) {
        listener = lis;
    }

    /**
     * 请求权限设置/风险揭示功能
     *
     */
    public final boolean requestShowFunc(AccountInfo info, String request) {
        String loginer = (info == null) ? ""
                : info.comUrl;
        String err = cn.com.ralvilix.model.store.LoginUtil.checkLoginInfo(loginer);
        if ((err != null) && (err.length() > 0)) {
            if (listener != null)
                listener.onError(err);
            return false;
        }
        request += "&" + info.comUrl;
        TradeRouter.dispatch(funcTable.withSequence("rightshowfunc"), request, this);
        return true;
    }

    @Override
    public final void onResult(String tag, byte[] bytes, ErrorKind err) {
        // 丢弃老结果
        if (!funcTable.isLatestTag(tag))
            return;
        if (err != null) {
            listener.onRawResponse(err);
            return;
        }
        RecordTable[] packets;
        try {
            packets = RecordTable.parseTables(bytes);
        } catch (Exception e) {
            listener.onError("结果解析错误");
            return;
        }
        // An empty table array or a null first table is treated like a parse failure.
        if ((packets.length == 0) || (packets[0] == null)) {
            listener.onError("结果解析错误");
            return;
        }
        RecordTable packet = packets[0];
        if (packet.isError()) {
            listener.onError(packet.getFirstString());
            return;
        }
        ArrayList<TradeTip> funcList = new ArrayList<>();
        for (packet.moveFirst(); !packet.isAfterLast(); packet.moveNext()) {
            TradeTip tip = new TradeTip();
            tip.title = packet.getString("title");
            tip.type = packet.getString("type");
            // 显示内容
            tip.content = packet.getString("content");
            // 答题且无请求时，为题目所在表的序号（从1开始）
            tip.webAddress = packet.getString("webaddr");
            // locktime fills sortOrder, and a missing or non-numeric value gives 0, so "3" yields
            // 3 and "abc" yields 0.
            String lockTime = packet.getString("locktime");
            if (lockTime != null) {
                try {
                    tip.sortOrder = Integer.parseInt(lockTime);
                } catch (Exception e) {
                    tip.sortOrder = 0;
                }
            } else
                tip.sortOrder = 0;
            tip.answerType = packet.getString("showtips");
            // 提示
            tip.tips = packet.getString("tips");
            // 答案
            tip.answer = packet.getString("ans");
            // 请求
            tip.request = packet.getString("req");

            // Only "answer" rows with no request read a question table; rows that carry a request
            // keep attachments unset.
            if ((tip.type != null) && tip.type.equals("answer")) {
                if ((tip.request == null) || (tip.request.length() == 0)) {
                    int tableIndex = -1;
                    try {
                        // A webaddr that is not a number leaves tableIndex at -1, which the range
                        // check below rejects.
                        tableIndex = Integer.parseInt(tip.webAddress);
                    } catch (Exception e) {
                    }
                    // Valid numbers run from 1 to packets.length: with three tables, "2" reads
                    // packets[1], and "1" reads the first table, the same one being iterated.
                    if ((tableIndex > 0) && (tableIndex <= packets.length))
                        tip.attachments = SurveyQuestionsRequest.parseQuestions(packets[tableIndex - 1]);
                }
            }

            funcList.add(tip);
        }

        // The list can be empty when the first table has no rows.
        listener.onFuncList(funcList);
    }

    /**
     * 收到返回数据监听器
     *
     */
    public interface RightShowFuncListener {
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
         * 接收到数据
         *
         */
        void onFuncList(ArrayList<TradeTip> tips);
    }
}

/*
 * Sends a rights-setting request for a logged-in account and reports the reply to a
 * RightSetListener. submitRightSet checks the login string taken from the account's comUrl. It
 * appends that string to the caller's request and sends it uncached through EnoRequests, tagged by
 * funcTable, with this object as the callback. onResult handles only a reply whose tag funcTable
 * still reports as latest. It turns that reply into one RecordTable and ends in at most one of
 * onRawResponse, onError or onSuccess.
 */
package cn.com.ralvilix.model.trade.base;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

/**
 * 权限设置提交
 *
 */
public final class RightSetSubmit implements ResultCallback {
    // 功能列表
    protected RequestTagger funcTable = new RequestTagger();
    // 成功时返回内容的key名称，为空时返回空串
    private String msgOkKey = "~msgok";
    // 数据接收监听器
    private RightSetListener listener;

    /**
     * 构造
     *
     * @param lis
     *            数据接收监听器
     */
    public RightSetSubmit(RightSetListener lis) {
        // A null listener is allowed here; onResult then returns without reporting anything.
        listener = lis;
    }

    /**
     * 请求权限设置
     *
     */
    public final boolean submitRightSet(AccountInfo info, String request) {
        String loginer = (info == null) ? ""
                : info.comUrl;
        String err = LoginUtil.checkLoginInfo(loginer);
        // A non-empty message from checkLoginInfo stops the call before anything is sent, and
        // false tells the caller that no request went out.
        if ((err != null) && (err.length() > 0)) {
            if (listener != null)
                listener.onError(err);
            return false;
        }
        if ((request == null) || (request.length() == 0)) {
            listener.onError("参数设置错误");
            return false;
        }
        request += "&" + info.comUrl;
        EnoRequests.requestUncachedLegacy(funcTable.withSequence("rightsetsubmit"), request, this);
        return true;
    }

    @Override
    public final void onResult(String tag, byte[] bytes, ErrorKind err) {
        if (!funcTable.isLatestTag(tag))
            return;
        if (listener == null)
            return;
        if (err != null) {
            listener.onRawResponse(err);
            return;
        }
        RecordTable packet = null;
        try {
            packet = new RecordTable(bytes);
        } catch (Exception e) {
            listener.onError("结果解析错误");
            return;
        }
        if (packet.isError())
        {
            listener.onError(packet.getFirstString());
            return;
        }
        // With the default key, the success text is the reply's value stored under "~msgok".
        if ((msgOkKey != null) && (msgOkKey.length() > 0)) {
            listener.onSuccess(packet.getString(msgOkKey));
            return;
        }
        listener.onSuccess("");
    }

    /**
     * 收到返回数据监听器
     *
     */
    public interface RightSetListener {
        /**
         * 接收错误
         *
         */
        void onRawResponse(ErrorKind err);

        /**
         * 收到错误
         *
         */
        void onError(String msg);

        /**
         * 成功
         *
         */
        void onSuccess(String data);
    }
}

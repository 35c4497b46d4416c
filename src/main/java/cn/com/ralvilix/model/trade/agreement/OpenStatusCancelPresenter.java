/*
 * Sends a 1400-168 request with cust_agmt_type=e to open or cancel a permission for one market,
 * and reports the outcome to the listener. The optional account fields are added only when they
 * are non-empty. A reply under "openststatuscancel" is parsed, and its "~msgok" text goes to
 * showConfirmMessage. Network errors go to showNetAlert, and parse or server errors go to
 * showAlert. A failed login check is shown 500 ms later through a Handler created on the calling
 * thread.
 */
package cn.com.ralvilix.model.trade.agreement;

import android.os.Handler;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;

/**
 * 取消账户开通状态
 */
public final class OpenStatusCancelPresenter implements ResultCallback {
    //回调接口
    public interface OpenStatusCancelPresenterListener {
        //错误信息
        void showAlert(String text);
        //错误kind
        void showNetAlert(ErrorKind kind);
        //成功后的回调
        void showConfirmMessage(String msgok);
    }
    /**
     * Package-private. It is read by the delayed alert in submit and by onResult.
     */
    OpenStatusCancelPresenterListener listener;

    /**
     * 构造
     * @param listener 回调接口
     */
    public OpenStatusCancelPresenter(OpenStatusCancelPresenterListener listener) {
        this.listener = listener;
    }

    /**
     * 开通或取消风险警示权限（按操作类型：0 开通，2 取消）
     * @param accountInfo 账户信息
     * @param tradeAcct 交易账号（可空）
     * @param custId 客户代码（可空）
     * @param cuacctCode 资金账号（可空）
     * @param operationType 操作类型（可空）
     * @param market 市场
     */
    public final void submit(AccountInfo accountInfo, String tradeAcct, String custId, String cuacctCode, String operationType, String market) {
        String loginInfo = accountInfo == null ? "" : accountInfo.comUrl;
        final String message = LoginUtil.checkLoginInfo(loginInfo);
        if (message != null && message.length() > 0) {
            // new Handler() binds to the calling thread's Looper, so submit must be called on a
            // thread that has one. The alert runs 500 ms later on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.showAlert(message);
                }
            }, 500);
            return;
        }
        String command = "tc_mfuncno=1400&tc_sfuncno=168&" + loginInfo;
        // The market is always appended, while the four optional fields are added only when
        // non-empty. For example, tradeAcct "", custId "C1", cuacctCode null and operationType "2"
        // give "...&cust_agmt_type=e&market=<market>&cust_code=C1&operation_type=2".
        command += "&cust_agmt_type=e&market=" + market;
        if (tradeAcct != null && tradeAcct.length() > 0) {
            command += "&tradeacct=" + tradeAcct;
        }
        if (custId != null && custId.length() > 0) {
            command += "&cust_code=" + custId;
        }
        if (cuacctCode != null && cuacctCode.length() > 0) {
            command += "&cuacct_code=" + cuacctCode;
        }
        if (operationType != null && operationType.length() > 0) {
            command += "&operation_type=" + operationType;
        }
        EnoRequests.requestUncachedLegacy("openststatuscancel", command, this);
    }

    @Override
    public final void onResult(final String key, final byte[] result, final ErrorKind err) {
        switch (key) {
            case "openststatuscancel":{
                // A null listener drops the reply. This check sits inside the case, so other keys
                // skip it entirely.
                if (listener == null) {
                    return;
                }
                if (err != null) {
                    listener.showNetAlert(err);
                    return;
                }
                RecordTable recv;
                try {
                    recv = new RecordTable(result);
                } catch (Exception e) {
                    listener.showAlert("结果解析错误");
                    return;
                }
                if (recv.isError()) {
                    listener.showAlert(recv.getFirstString());
                    return;
                }
                // The confirmation text comes from the "~msgok" column of the current row.
                final String msgok = recv.getString("~msgok");
                listener.showConfirmMessage(msgok);
            }
            break;
        }
    }
}

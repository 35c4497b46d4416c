/*
 * Submits reserve orders and parses replies for both reserve queries and reserve orders, telling
 * them apart by fixed tags instead of a tagger. submitRestoreMoney checks the login info, builds
 * the request from the action and the non-empty fields of the given item, and sends it tagged
 * "restoremoneyorder". onData and onError route "restoremoneyquery" replies to the query callbacks
 * and "restoremoneyorder" replies to the order callbacks, and ignore any other tag. Because the
 * tags are fixed, any reply with a matching tag is accepted.
 */
package cn.com.ralvilix.model.trade.impl;

import android.text.TextUtils;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class RestoreMoneyTask implements ResponseCallback {
    /**
     * With a null listener, every reply is ignored and a login failure is not reported.
     */
    public final RestoreMoneyListener listener;

    public interface RestoreMoneyListener {
        void onQueryNetError(ErrorKind kind);
        void onOrderNetError(ErrorKind kind);
        void onQueryFail(String msg);
        void onOrderFail(String msg);
        void onRestoreMoneyList(ArrayList<RestoreMoneyItem> items, String tips);
        void onOrderSuccess(String msg);
    }

    public RestoreMoneyTask(RestoreMoneyListener listener) {
        this.listener = listener;
    }

    public final boolean submitRestoreMoney(AccountInfo accountInfo, String action, RestoreMoneyItem order) {
        // A null account is checked as an empty login string, and a failure is reported through
        // onOrderFail because this is the order path.
        String loginInfo = accountInfo == null ? "" : accountInfo.comUrl;
        String errorText = LoginUtil.checkLoginInfo(loginInfo);
        if (errorText != null && errorText.length() > 0) {
            if (listener != null) {
                listener.onOrderFail(errorText);
            }
            return false;
        }

        String url = "tc_mfuncno=1400&tc_sfuncno=1736&" + accountInfo.comUrl;
        // Each parameter is appended only when its value is non-empty, so unset fields are left
        // out of the request rather than sent blank.
        if (!TextUtils.isEmpty(action)) {
            url += "&action=";
            url += action;
        }
        // With a null order only the action is sent. Otherwise the order is market, begindate,
        // enddate, reservamt, secuid, so market "X" and secuid "Y" alone add "&market=X&secuid=Y".
        if (order != null) {
            if (!TextUtils.isEmpty(order.market)) {
                url += "&market=";
                url += order.market;
            }

            if (!TextUtils.isEmpty(order.beginDate)) {
                url += "&begindate=";
                url += order.beginDate;
            }

            if (!TextUtils.isEmpty(order.endDate)) {
                url += "&enddate=";
                url += order.endDate;
            }

            if (!TextUtils.isEmpty(order.reserveAmount)) {
                url += "&reservamt=";
                url += order.reserveAmount;
            }

            if (!TextUtils.isEmpty(order.secuId)) {
                url += "&secuid=";
                url += order.secuId;
            }
        }

        // The fixed tag routes the reply to the order branch of onData and onError.
        EnoRequests.requestCached("restoremoneyorder", url, this);
        return true;
    }


    @Override
    public final void onError(String tag, ErrorKind kind) {
        // Both sets of callbacks share one listener, so the tag alone decides whether a network
        // error belongs to the query or the order.
        if (listener == null) return;
        if (tag.equals("restoremoneyquery")) {
            listener.onQueryNetError(kind);
        } else if (tag.equals("restoremoneyorder")) {
            listener.onOrderNetError(kind);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (listener == null) return;
        if (tag.equals("restoremoneyquery")) {
            // Without this check, zero tables would fall through the loop and report an empty list
            // instead of a failure.
            if (tables.length == 0) {
                listener.onQueryFail("结果解析错误");
                return;
            }
            ArrayList<RestoreMoneyItem> result = new ArrayList<>();
            String tips = "";
            // the response may hold a record table ("qryttl...") and a tips table ("tips...")
            for (RecordTable reTable : tables) {
                // Tables are handled in order, and the first error table ends the whole reply,
                // discarding any items already collected from earlier tables.
                if (reTable.isError()) {
                    String error = reTable.getFirstString();
                    listener.onQueryFail(error);
                    return;
                }
                // Rows from every table whose status starts with "qryttl" go into the same list,
                // so two such tables give one combined list.
                if (reTable.status.startsWith("qryttl")) {
                    reTable.moveFirst();
                    while (!reTable.isAfterLast()) {
                        RestoreMoneyItem item = new RestoreMoneyItem();
                        item.reserveAmount = reTable.getString("reservamt");
                        item.beginDate = reTable.getString("begindate");
                        item.endDate = reTable.getString("enddate");
                        item.secuId = reTable.getString("secuid");
                        // marketDesc comes from the ~market column and market from the plain one;
                        // toString shows marketDesc.
                        item.marketDesc = reTable.getString("~market");
                        item.status = reTable.getString("status");
                        item.market = reTable.getString("market");
                        result.add(item);
                        reTable.moveNext();
                    }
                }

                // A later tips table replaces an earlier one, and with none, tips stays empty.
                if (reTable.status.startsWith("tips")) {
                    tips = reTable.getString("tips");
                }
            }

            listener.onRestoreMoneyList(result, tips);
        } else if (tag.equals("restoremoneyorder")) {
            if (tables.length == 0) {
                listener.onOrderFail("结果解析错误");
                return;
            }
            // Only the first table of an order reply is read, and its ~msgok column becomes the
            // success message.
            RecordTable reTable = tables[0];
            if (reTable.isError()) {
                String error = reTable.getFirstString();
                listener.onOrderFail(error);
                return;
            }
            String msg = reTable.getString("~msgok");
            listener.onOrderSuccess(msg);
        }
    }
}

/*
 * Runs margin order queries through a TypedDataQuery and relays the outcome to an
 * OrderQueryListener. Paged types (OrderQueryTypes.isQueryKey) request 20 rows at a time and
 * append each page to one list. The last row's POSTSTR serves as the cursor for the next call.
 * Other types replace the list on each response. The loading and finished flags gate requestPage,
 * and each callback resets loading. clear() resets the list and both flags so paging starts again
 * from the first page.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery;
import cn.com.ralvilix.model.trade.margin.query.TypedDataQuery.QueryItem;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.List;

public final class OrderQueryRequester implements TypedDataQuery.TypedDataListener {

    private TypedDataQuery netRequest;

    private List<ArrayList<QueryItem>> data;
    /**
     * Set once a paged response brings fewer than 20 rows; requestPage then refuses further pages
     * until clear().
     */
    boolean finished = false;
    private boolean loading = false;

    String mType;
    private OrderQueryListener listener;

    public OrderQueryRequester(String type, OrderQueryListener aListener) {
        netRequest = new TypedDataQuery(this,type);
        mType = type;
        listener = aListener;
    }

    /**
     * Returns false without sending when a request is in flight, when all pages are in, or when
     * LoginUtil.checkLoginInfo reports a problem, which also goes to showError. loading is set
     * only after every check passes, so a refused call never blocks the next one.
     */
    public final boolean requestPage(String queryId, String accountInfo) {
        // "search" and paged types refuse a new request while one is in flight.
        if (("search".equals(mType) || OrderQueryTypes.isQueryKey(mType)) && loading) {
            return false;
        }
        if (OrderQueryTypes.isQueryKey(mType) && finished) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(queryId == null ? "" : queryId);
        sb.append(accountInfo == null ? "" : accountInfo);
        if (OrderQueryTypes.isQueryKey(mType)) {
            sb.append("&count=20");
        }

        if (OrderQueryTypes.isQueryKey(mType)) {
            if ("dzd".equals(mType) || "jgd".equals(mType)) {
                sb.append("&sortflag=0&directflag=1");
            }
        }

        // With 20 rows already held, poststr comes from row 19, so the server continues after the
        // last row received.
        if (OrderQueryTypes.isQueryKey(mType) && data != null && data.size() != 0) {
            ArrayList<QueryItem> row = data.get(data.size() - 1);
            if (row != null) {
                String postStr = OrderQueryUtils.getFieldValue(row, TradeField.POSTSTR);
                if (postStr != null && postStr.length() > 0) {
                    sb.append("&poststr=");
                    sb.append(postStr);
                }
            }
        }

        String errorMsg = LoginUtil.checkLoginInfo(queryId);
        if (errorMsg != null && errorMsg.length() > 0) {
            listener.showError(errorMsg);
            return false;
        }

        this.loading = true;
        netRequest.queryByFilter(sb.toString());
        return true;
    }

    public final void clear() {
        data = null;
        finished = false;
        loading = false;
    }

    @Override
    public final void onError(String errorMsg) {
        loading = false;
        listener.showError(errorMsg);
    }

    @Override
    public final void onNetError(ErrorKind kind) {
        loading = false;
        listener.onNetError(kind);
    }

    @Override
    public final void onDataLoaded(List<ArrayList<QueryItem>> newData) {
        this.loading = false;

        if (OrderQueryTypes.isQueryKey(mType)) {
            if (data == null) {
                data = newData;
            } else {
                data.addAll(newData);
            }

            if (newData.size() < 20) {
                this.finished = true;
            }
        } else {
            data = newData;
        }
        listener.onDataLoaded(data);
    }
}

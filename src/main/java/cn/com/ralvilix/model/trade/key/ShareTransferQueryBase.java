/*
 * Drives paged share-transfer list queries for one stock; subclasses supply only a reply token and
 * a function prefix. checkAndQuery checks the login fragment and hands the params to the inherited
 * paging loader. loadPage sends each page under a fresh token from requestGuard. onData then drops
 * any reply that is not the latest, parses each row of the first table into column lists, or
 * routes errors to session expiry or failure.
 */
package cn.com.ralvilix.model.trade.key;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

/**
 * 分页查询基类。
 */
public abstract class ShareTransferQueryBase extends TransferListBase {

    public interface SessionListener {
        void onSessionExpired(final String errMsg);
    }
    /**
     * Optional; when it is null, an errcode 1011 falls back to listener.onFailure.
     */
    public SessionListener sessionListener;

    public ShareTransferQueryBase(final PagedListListener<ArrayList<ColumnInfo>> listener) {
        super(listener);
    }

    /**
     * 校验登录信息后按证券代码查询。
     *  @param stockCode 指定的标的证券。
     *
     */
    public final boolean checkAndQuery(final AccountInfo info, final String stockCode) {
        // A null account is checked as an empty fragment. Any non-empty message from the check
        // ends the call with onFailure and false.
        String err = LoginUtil.checkLoginInfo(info == null ? "" : info.comUrl);
        if (err != null && err.length() > 0) {
            if (listener != null) {
                listener.onFailure(err);
            }
            return false;
        }
        String params = info.comUrl + "&stkcode=" +  stockCode;
        return loadNext( params);
    }

    @Override
    public final boolean loadPage(final String param, final int pageNum, final int pageSize) {
        String params = requestPrefix() + "&" + param;
        // 实际查询
        EnoRequests.requestCached( requestGuard.newToken( getToken()), params, this);
        return true;
    }

    protected abstract String requestPrefix();

    @Override
    public final void onData(final String token, final RecordTable[] results) {
        // A stale reply returns before mQuerying is cleared, so the newer request still counts as
        // in flight.
        if (!requestGuard.isLatestTag( token)) {
            return;
        }
        mQuerying = false;
        RecordTable record = (results != null && results.length > 0) ? results[0] : null;
        if (record != null && !record.isError()) {
            ArrayList<ArrayList<ColumnInfo>> list = new ArrayList<>();
            record.moveFirst();
            while (!record.isAfterLast()) {
                list.add(OrderDataParser.parseRow(record));
                record.moveNext();
            }
            listener.onData(list);
        } else {
            // A missing table reports a fixed parse-error text. An error table reports its first
            // string, unless it carries errcode 1011 and a session listener is set.
            final String errorCode = record != null ? record.getString("errcode") : null;
            if (errorCode != null && errorCode.equals("1011") &&  sessionListener!= null) {
                sessionListener.onSessionExpired(record.getFirstString());
            } else {
                listener.onFailure(record == null ? "结果解析错误" : record.getFirstString());
            }
        }
    }
}

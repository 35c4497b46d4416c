/*
 * Search page for agreement-trade fill reports, built on the shared search page with
 * PrestkBargainQuery and PrestockBargainAdapter.
 */
package cn.com.ralvilix.trade.sharetransfer;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.key.PrestkBargainQuery;
import cn.com.ralvilix.widget.BaseListAdapter;

import java.util.ArrayList;

/**
 * 现货交易-现货协议交易成交回报
 */

public class ShareTransferPrestkBargainFragment extends BaseSearchFragment {

    @Override
    protected final PagedListLoader<ArrayList<ColumnInfo>> createPresenter() {
        PrestkBargainQuery presenter = new PrestkBargainQuery(this);
        // Registers this fragment as the session listener, so an expired session reaches
        // onSessionExpired and its close dialog.
        presenter.sessionListener = this;
        return presenter;
    }

    @Override
    protected final BaseListAdapter createAdapter() {
        return new PrestockBargainAdapter();
    }

    @Override
    protected final boolean checkStockCode(String stockCode) {
        // Looks up the account for loginType; the result of checkAndQuery decides whether search()
        // clears the list.
        final AccountInfo account = AccountManager.getLegacyPage(loginType);
        return ((PrestkBargainQuery)presenter).checkAndQuery(account, stockCode);
    }
}

/*
 * Search page for agreement-trade declarations, built on the shared search page with
 * PrestkDeclQuery and PrestockDeclAdapter. Picking a row hands its ShareTransferData to the host.
 */
package cn.com.ralvilix.trade.sharetransfer;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.key.PrestkDeclQuery;
import cn.com.ralvilix.widget.BaseListAdapter;

import java.util.ArrayList;

/**
 * 现货交易-现货协议交易申报（查询）
 */

public class ShareTransferPrestkDeclFragment extends BaseSearchFragment {

    @Override
    protected final PagedListLoader<ArrayList<ColumnInfo>> createPresenter() {
        PrestkDeclQuery presenter = new PrestkDeclQuery(this);
        // Registers this fragment as the session listener, so an expired session reaches
        // onSessionExpired and its close dialog.
        presenter.sessionListener = this;
        return presenter;
    }

    @Override
    protected final BaseListAdapter createAdapter() {
        PrestockDeclAdapter adapter = new PrestockDeclAdapter();
        // This fragment is the adapter's listener, so row picks come back through accept.
        adapter.listener = this;
        return adapter;
    }

    @Override
    protected final boolean checkStockCode(String stockCode) {
        // Looks up the account for loginType; the result of checkAndQuery decides whether search()
        // clears the list.
        final AccountInfo account = AccountManager.getLegacyPage(loginType);
        return ((PrestkDeclQuery)presenter).checkAndQuery(account, stockCode);
    }


}

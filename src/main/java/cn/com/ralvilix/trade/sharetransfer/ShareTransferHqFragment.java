/*
 * Transfer quote search page built on the shared search page, using HqTransferQuery as the loader
 * and ShareTransferHqAdapter for rows. The query runs for the entered code against the account for
 * this page's login type.
 */
package cn.com.ralvilix.trade.sharetransfer;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.key.HqTransferQuery;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.widget.BaseListAdapter;

import java.util.ArrayList;

/**
 * 现货交易-转让行情查询
 */

public class ShareTransferHqFragment extends BaseSearchFragment {

    @Override
    protected final PagedListLoader<ArrayList<ColumnInfo>> createPresenter() {
        return new HqTransferQuery(this);
    }

    @Override
    protected final BaseListAdapter createAdapter() {
        ShareTransferHqAdapter adapter = new ShareTransferHqAdapter();
        // This fragment is the adapter's listener, so row picks come back through accept.
        adapter.listener = this;
        return adapter;
    }

    @Override
    protected final boolean checkStockCode(String stockCode) {
        final AccountInfo account = AccountManager.getLegacyPage(loginType);
        return ((HqTransferQuery)presenter).checkAndQuery(account, stockCode);
    }
}

/*
 * Loads the product list for a login session and passes the outcome to a list view. start checks
 * the account and login state before asking the task to fetch. onLoaded sets the loaded flag,
 * which stops later calls to start from fetching again.
 */
package cn.com.ralvilix.trade.otc;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.otc.ProductsTask;

public final class ProductListPresenter implements ProductsTask.ProductsListener {
    private final ProductsTask model;
    private final LoginType session;
    private final ProductListView.ProductListCallback view;
    private boolean loaded;

    public ProductListPresenter(ProductListView.ProductListCallback productListCallback, LoginType loginType) {
        this.view = productListCallback;
        this.session = loginType;
        this.model = new ProductsTask(this);
    }

    /**
     * Returns true only when a request was sent. It returns false when the session has no account,
     * the login check reports a problem, or data is already loaded.
     */
    public final boolean start() {
        AccountInfo accountInfo = AccountManager.getPage(this.session);
        if (accountInfo == null) {
            return false;
        }
        String checkLoginInfo = LoginUtil.checkLoginInfo(accountInfo.comUrl);
        // A non-empty message from the login check is shown as an error, and no request is made.
        if (checkLoginInfo != null && checkLoginInfo.length() > 0) {
            this.view.showError(checkLoginInfo);
            return false;
        } else if (this.loaded) {
            return false;
        } else {
            this.model.requestProducts(accountInfo.comUrl);
            return true;
        }
    }

    @Override
    public final void onNetError(ErrorKind errorKind) {
        this.view.showNetError(errorKind);
    }

    @Override
    public final void onError(String errorMessage) {
        this.view.showError(errorMessage);
    }

    @Override
    public final void onLoaded(ProductsTask r) {
        // Set only on success, so calling start after an error fetches again.
        this.loaded = true;
        this.view.showData(r);
    }
}

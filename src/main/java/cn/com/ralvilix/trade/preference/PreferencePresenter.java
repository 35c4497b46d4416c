/*
 * Connects the primary-holder settings screen to two account requests: loadItems starts a holder
 * query, and onItemSelected asks to make the chosen holder primary. Both first check the login
 * info for the account's address and stop with a message if that check returns text. The result
 * callbacks only forward to the view. Both success callbacks show the securities list kept on the
 * shared account object.
 */
package cn.com.ralvilix.trade.preference;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.account.PrimaryHolderRequest;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.account.StockHolderQuery;
import cn.com.ralvilix.model.store.LoginUtil;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public final class PreferencePresenter implements PrimaryHolderRequest.PrimaryHolderCallback, StockHolderQuery.StockHolderCallback {

    public interface PreferenceView {
        void showItems(ArrayList<StockHolder> items);
        void showCachedItems(ArrayList<StockHolder> items);

        void showNotice(String notice); //提示消息

        void showError(ErrorKind error);
        void showMessage(String message);
        void showNetError(ErrorKind error);
    }

    private final PreferenceView view;
    private final AccountInfo config;
    private final StockHolderQuery accountLoader;
    private final PrimaryHolderRequest orderLoader;

    public PreferencePresenter(PreferenceView view, LoginType loginType) {
        this.view = view;
        // When no account info exists for the login type, both requests stay null. loadItems and
        // onItemSelected then return at once without telling the view.
        this.config = AccountManager.getLegacyPage(loginType);
        if (config != null) {
            accountLoader = new StockHolderQuery(this, config);
            orderLoader = new PrimaryHolderRequest(this, config);
        } else {
            accountLoader = null;
            orderLoader = null;
        }
    }

    public final void loadItems() {
        if (config == null) {
            return;
        }
        String message = LoginUtil.checkLoginInfo(config.comUrl);
        // A non-empty message means the login check did not pass. Here it goes to showMessage,
        // while onItemSelected sends its message to showNotice instead.
        if (message != null && message.length()>0) {
            view.showMessage(message);
            return;
        }
        if (accountLoader != null) {
            accountLoader.requestStockHolders();
        }
    }

    public final void onItemSelected(StockHolder selected) {
        if (config == null) {
            return;
        }
        String message = LoginUtil.checkLoginInfo(config.comUrl);
        if (message != null && message.length() > 0) {
            view.showNotice(message);
            return;
        }
        if (orderLoader != null) {
            orderLoader.setPrimary(selected);
        }
    }

    @Override
    public final void onSuccess() {
        // The callback carries no data; the list shown is whatever config.securities holds when it
        // runs.
        view.showItems(config.securities);
    }

    @Override
    public final void onError(String message) {
        view.showNotice(message);
    }

    @Override
    public final void onPrimaryNetError(ErrorKind error) {
        view.showError(error);
    }

    @Override
    public final void onHoldersLoaded() {
        // Shows the same account list as onSuccess, but through showCachedItems.
        view.showCachedItems(config.securities);
    }

    @Override
    public final void onQueryError(String message) {
        view.showMessage(message);
    }

    @Override
    public final void onNetError(ErrorKind error) {
        view.showNetError(error);
    }
}

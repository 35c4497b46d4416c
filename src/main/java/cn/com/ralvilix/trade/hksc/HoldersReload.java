package cn.com.ralvilix.trade.hksc;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.StockHolderQuery;
import com.talvirex.net.ErrorKind;

/**
 * Asks once for the account's holder list (1400/1545), as the holder settings do, and resumes the
 * Connect page again once it is in, or could not be had, so that the page fills its holder choice from it.
 */
final class HoldersReload implements StockHolderQuery.StockHolderCallback {
    private final Fragment page;
    private boolean asked;

    HoldersReload(Fragment page) {
        this.page = page;
    }

    /** Sends the holder query the first time; true while the page waits for its reply. */
    boolean ask(AccountInfo account) {
        if (asked) return false;
        asked = true;
        new StockHolderQuery(this, account).requestStockHolders();
        return true;
    }

    @Override
    public void onHoldersLoaded() {
        if (page.isResumed()) page.onResume();
    }

    @Override
    public void onNetError(ErrorKind errorKind) {
        onHoldersLoaded();
    }

    @Override
    public void onQueryError(String error) {
        onHoldersLoaded();
    }
}

/*
 * Connects a NewStockView screen to a StockMonitor. loadData looks up the account for the stored
 * session and asks the monitor to fetch. The monitor's callbacks for messages, network errors and
 * success are forwarded unchanged to the view. The presenter registers itself as the monitor's
 * listener in the constructor.
 */
package cn.com.ralvilix.trade.newstock;

import android.util.SparseArray;

import androidx.core.util.Pair;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.stock.StockMonitor;
import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public final class NewStockPresenter implements StockMonitor.MonitorListener
{
    private NewStockView view;
    private LoginType session;
    private StockMonitor service;

    public NewStockPresenter(NewStockView view, LoginType session) {
        service = new StockMonitor(this);
        this.view = view;
        this.session = session;
    }

    public interface NewStockView {
        void onNetError(ErrorKind error);
        void onDataLoaded(SparseArray<EnumMap<TradeField, Object>> records, String currentTime, EnumMap<TradeField, Pair<String, Object>> headInfo);
        void onMessage(String message);
    }

    public final void loadData() {
        // The account is looked up again on every load, so each request uses whatever
        // AccountManager returns for the session at that moment.
        AccountInfo accountInfo = AccountManager.getLegacyPage(session);
        service.requestMonitor(accountInfo);
    }

    @Override
    public final void showMessage(String description) {
        view.onMessage(description);
    }

    @Override
    public final void onNetError(ErrorKind error) {
        view.onNetError(error);
    }

    @Override
    public final void onSuccess(SparseArray<EnumMap<TradeField, Object>> records, String currentTime, EnumMap<TradeField, Pair<String, Object>> headInfo) {
        view.onDataLoaded(records, currentTime, headInfo);
    }
}

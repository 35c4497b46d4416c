/*
 * Lists the account's stock holders in a RecyclerView, lets the user make one the main holder
 * after a confirmation, and stores a preferred market per customer id in the TradeCache map.
 * PreferencePresenter loads the holders on each resume behind a progress dialog and reports them
 * through showCachedItems or showItems. Both hand them to the PreferenceAdapter set in
 * onViewCreated, which must run before any of these callbacks.
 */
package cn.com.ralvilix.trade.hksc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.preference.PreferencePresenter;
import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Map;

public class HkscMarketSettingFragment extends BaseTradeFragment implements ConfirmDialogFragment.ConfirmCallback, PreferenceAdapter.Listener,
        PreferencePresenter.PreferenceView {
    private RecyclerView marketList;
    private LegacyInteractiveView dialogController;
    /**
     * The holder last clicked for the main-holder change, read by onConfirm once the user agrees.
     */
    private StockHolder pendingHolder;
    private PreferencePresenter preferenceManager;

    @Override
    public final void showMessage(String msg) {
        dialogController.dismissProgress();
        dialogController.toastMsg(getContext(), msg);
    }

    @Override
    public final void showError(ErrorKind ret) {
        dialogController.dismissProgress();
        dialogController.toastNetError(getContext(), ret);
    }

    @Override
    public final void showNetError(ErrorKind ret) {
        dialogController.dismissProgress();
        dialogController.toastNetError(getContext(), ret);
    }

    @Override
    public final void showNotice(String msg) {
        dialogController.dismissProgress();
        dialogController.showToast(getContext(), msg);
    }

    @Override
    public final void showCachedItems(ArrayList<StockHolder> stocks) {
        dialogController.dismissProgress();
        updateHolderList(stocks);
    }

    @Override
    public final void showItems(ArrayList<StockHolder> stocks) {
        dialogController.dismissProgress();
        updateHolderList(stocks);
    }

    private void updateHolderList(final ArrayList<StockHolder> items) {
        // The cast relies on onViewCreated having set a PreferenceAdapter on the list.
        PreferenceAdapter adapter = (PreferenceAdapter) marketList.getAdapter();
        adapter.updateStocks(items);
    }

    @Override
    public final void onConfirm(int tag) {
        dialogController.showProgressDialog(getActivity(), null);
        preferenceManager.onItemSelected(pendingHolder);
    }

    @Override
    public final void onCancel(int tag) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferencePresenter(this, loginType);
        dialogController = new DefaultInteractiveView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pref_set_main_holder_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        marketList = view.findViewById(R.id.list);
        PreferenceAdapter adapter = new PreferenceAdapter(this);
        // The saved market code for this customer, if any, preselects a market in the adapter
        // before it is attached.
        Map<String, String> markets = TradeCache.getCacheMap();
        AccountInfo info = AccountManager.getLegacyPage(loginType);
        if (info != null) {
            String cache = markets.get(info.custId);
            if (cache != null) {
                adapter.selectedMarket = StockMarketType.fromCode(cache);
            }
        }
        marketList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        preferenceManager.loadItems();
        dialogController.showProgressDialog(getActivity(), null);
    }

    @Override
    public final void onMarketToggled(StockMarketType marketType) {
        Map<String, String> markets = TradeCache.getCacheMap();
        AccountInfo info = AccountManager.getLegacyPage(loginType);
        if (info != null) {
            // Clearing the choice stores an empty string rather than removing the entry; the map
            // is saved even when no account page is found.
            markets.put(info.custId, marketType == null ? "" : marketType.code);
        }
        TradeCache.saveCacheMap();
    }

    @Override
    public final void onStockClicked(StockHolder stock) {
        // A holder that reports itself as disabled only gets a message dialog, and no change is
        // asked for.
        if (stock.isDisabled()) {
            dialogController.showMessageDialog(null, "[" + stock.secuid + "]已是主股东", null, getActivity(), 0);
            return;
        }
        dialogController.showConfirmForResult(null, "是否将[" + stock.secuid + "]设置为主股东", null, null, this, 0);
        // Set right after the confirm dialog opens, so onConfirm uses the holder clicked last.
        pendingHolder = stock;
    }
}

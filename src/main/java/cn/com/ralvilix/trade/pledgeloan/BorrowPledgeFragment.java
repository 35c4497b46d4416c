/*
 * Lists the stocks the account can pledge for one loan kind, keeps one editable setting per stock
 * code, and totals the loan for the checked stocks. refreshList checks the login and asks
 * PledgeableStocksCallback for the stocks. onStocks builds the adapter over the shared settings
 * map and fills in defaults. Toggles and the per-stock dialog change that map, then updateTotal
 * and updateSelectAllState refresh the total, the order button and the host's select-all label.
 * The order button sends the checked stocks and their amounts to BorrowTrailCallback, and onResult
 * hands everything to the host as "borrowConfirm".
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.pledge.BorrowTrailCallback;
import cn.com.ralvilix.model.trade.pledge.BorrowTrailResult;
import cn.com.ralvilix.model.trade.pledge.BuybackRecord;
import cn.com.ralvilix.model.trade.pledge.PledgeLoanKind;
import cn.com.ralvilix.model.trade.pledge.PledgeableStocksCallback;
import cn.com.ralvilix.recyclerview.DividerItemDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Set;

public class BorrowPledgeFragment extends BaseTradeFragment implements View.OnClickListener,
        PledgeableStocksCallback.PledgeableStocksListener, BorrowTrailCallback.BorrowTrailListener,
        BorrowPledgeSettingFragment.OnSettingConfirmedListener, PledgeStockAdapter.PledgeStockAdapterListener {

    private PledgeLoanKind kind;
    /**
     * Keyed by stock code and shared by reference with the adapter, so edits show after
     * notifyDataSetChanged; entries survive reloads and are saved across recreation.
     */
    public ArrayMap<String, BorrowStockItem> settings;
    /**
     * Last list from the server; onStockSettingClick indexes it by adapter position, and onClick
     * walks it to keep the server's order.
     */
    private BuybackRecord[] stocks;
    /**
     * 0 when no setting is valid, -1 when every valid setting is checked, 1 otherwise; set only by
     * updateSelectAllState and the two stock error callbacks.
     */
    public int selectAllState;

    private PledgeableStocksCallback queryRequest;
    private BorrowTrailCallback submitRequest;
    private InteractivePageHost interactionHelper;
    private PledgeLoanInteractionListener listener;
    private RecyclerView listView;
    public PledgeStockAdapter adapter;
    private TextView totalLoanView;
    private Button orderButton;
    /**
     * Built in onClick before the trail request goes out and completed in onResult, so onResult
     * depends on onClick having run first.
     */
    private Bundle confirmArgs;
    private ViewGroup listHolder;

    /**
     * The host context must implement PledgeLoanInteractionListener; any other host fails at
     * attach time with a ClassCastException that names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (PledgeLoanInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PledgeLoanInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactionHelper = Interactives.forFragment(this);
        queryRequest = new PledgeableStocksCallback(this);
        submitRequest = new BorrowTrailCallback(this);
        // Arguments must be present and carry the loan kind under "Kind"; if the kind is missing,
        // refreshList and onClick do nothing.
        Bundle args = getArguments();
        kind = args.getParcelable("Kind");
        settings = new ArrayMap<>();
        // Rebuilds the map from the bundle written by onSaveInstanceState, one parcelable per
        // stock-code key, so edits and checks survive recreation.
        if (savedInstanceState != null) {
            Bundle settingArgs = savedInstanceState.getBundle("Settings");
            if (settingArgs != null) {
                Set<String> keys = settingArgs.keySet();
                for (String k : keys) {
                    settings.put(k, (BorrowStockItem) settingArgs.getParcelable(k));
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pledgeloan_borrow_pledge_fragment, container, false);
        listHolder = view.findViewById(R.id.listHolder);
        listView = listHolder.findViewById(R.id.listView);
        listView.addItemDecoration(new DividerItemDecoration((int) ThemeUtils.dpToPx(getContext(), 8), false));

        totalLoanView = view.findViewById(R.id.totalLoan);
        orderButton = view.findViewById(R.id.order);
        orderButton.setOnClickListener(this);
        // With an empty map this only disables the button; with restored settings it shows their
        // total before the list reloads.
        updateTotal();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshList();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle settingArgs = new Bundle();
        // Each setting is stored under its stock code so that onCreate can rebuild the same map.
        for (int i = 0; i < settings.size(); ++i) {
            String key = settings.keyAt(i);
            BorrowStockItem value = settings.valueAt(i);
            settingArgs.putParcelable(key, value);
        }
        outState.putBundle("Settings", settingArgs);
    }

    /**
     * A non-empty tip from the login check means the query isn't sent, and the tip is shown with a
     * retry action instead. A missing page or kind sends nothing.
     */
    private void refreshList() {
        AccountInfo page = AccountManager.getLegacyPage(loginType);
        String tip = LoginUtil.checkLoginInfo(page == null ? "" : page.comUrl);
        if (tip != null && tip.length() > 0) {
            interactionHelper.showRetryWithTitle(listHolder, tip, null, refreshListener);
            return;
        }
        if (page != null && kind != null) {
            queryRequest.queryPledgeable(page, kind.code);
            interactionHelper.showNoDataText(listHolder, null);
        }
    }

    /**
     * Retry action for every error state in this fragment: it clears the no-data state and queries
     * again.
     */
    private ThrottledClickListener refreshListener = new ThrottledClickListener() {
        @Override
        public final void dispatchClick(View view) {
            interactionHelper.hideNoData();
            refreshList();
        }
    };

    /**
     * Resetting to 0 and sending a null message makes the host drop its select-all action while no
     * list is shown.
     */
    @Override
    public final void onStocksNetError(@NonNull ErrorKind reason) {
        interactionHelper.hideRetry();
        interactionHelper.showRetryForNet(listHolder, reason, refreshListener);
        selectAllState = 0;
        listener.onMessageRequested(null);
    }

    @Override
    public final void onStocksError(@NonNull String errorInfo) {
        interactionHelper.hideRetry();
        interactionHelper.showRetryWithTitle(listHolder, errorInfo, null, refreshListener);
        selectAllState = 0;
        listener.onMessageRequested(null);
    }

    /**
     * Settings already in the map, such as ones restored after recreation, are kept. Only stock
     * codes not seen yet get a default built from the stock's maxPledge and maxLoan.
     */
    @Override
    public final void onStocks(@NonNull BuybackRecord[] stocks) {
        interactionHelper.hideRetry();
        this.stocks = stocks;
        adapter = new PledgeStockAdapter(this.stocks, settings, this);
        listView.setAdapter(adapter);
        for (BuybackRecord stock : this.stocks) {
            BorrowStockItem setting = settings.get(stock.stockCode);
            if (setting == null) {
                setting = new BorrowStockItem(stock.maxPledge, stock.maxLoan);
                settings.put(stock.stockCode, setting);
            }
        }
        updateSelectAllState();
    }

    @Override
    public final void onStockToggled(@NonNull BuybackRecord stock) {
        BorrowStockItem setting = settings.get(stock.stockCode);
        if (setting != null) {
            setting.setChecked(!setting.checked);
        }
        adapter.notifyDataSetChanged();
        updateTotal();
        updateSelectAllState();
    }

    /**
     * Only non-null, valid settings count. Example: three valid settings with two checked gives
     * total 3 and checked 2, so the state is 1. With all three checked it is -1, and with none
     * valid it is 0.
     */
    public final void updateSelectAllState() {
        int total = 0;
        int checked = 0;
        for (int i = 0; i < settings.size(); ++i) {
            BorrowStockItem setting = settings.valueAt(i);
            if (setting != null && setting.valid) {
                ++total;
                if (setting.checked) {
                    ++checked;
                }
            }
        }
        if (total == 0) {
            selectAllState = 0;
            listener.onMessageRequested(null);
        } else if (total == checked) {
            selectAllState = -1;
            listener.onMessageRequested("全不选");
        } else {
            selectAllState = 1;
            listener.onMessageRequested("全选");
        }
    }

    @Override
    public final void onStockSettingClick(int position) {
        BorrowStockItem setting = settings.get(stocks[position].stockCode);
        if (setting != null) {
            BorrowPledgeSettingFragment.newInstance(loginType, kind, stocks[position], setting, this);
        }
    }

    @Override
    public final void onSettingConfirmed(@NonNull BuybackRecord stock, @NonNull BorrowStockItem result) {
        // A confirmed setting replaces any earlier entry and is always checked, so editing a stock
        // also selects it.
        result.setChecked(true);
        settings.put(stock.stockCode, result);
        adapter.notifyDataSetChanged();
        updateTotal();
        updateSelectAllState();
    }

    /**
     * Sums the price of each checked setting with BigDecimal, parsed from its string. For example,
     * checked prices "1000.50" and "200" show "1200.50" and enable the button. A zero total
     * disables it, and an empty map disables it without changing the text.
     */
    public final void updateTotal() {
        boolean valid;
        if (settings.size() == 0) {
            valid = false;
        } else {
            BigDecimal total = new BigDecimal(0);
            for (int i = 0; i < settings.size(); ++i) {
                BorrowStockItem setting = settings.valueAt(i);
                if (setting.checked) {
                    total = total.add(new BigDecimal(setting.price));
                }
            }
            String totalStr = total.toString();
            totalLoanView.setText(totalStr);
            valid = total.signum() == 1;
        }
        orderButton.setEnabled(valid);
    }

    @Override
    public void onClick(View v) {
        if (v == orderButton) {
            AccountInfo page = AccountManager.getLegacyPage(loginType);
            String tip = LoginUtil.checkLoginInfo(page == null ? "" : page.comUrl);
            if (tip != null && tip.length() > 0) {
                interactionHelper.showError(tip);
                return;
            }
            if (page != null && kind != null && this.stocks != null) {
                ArrayList<BuybackRecord> stocks = new ArrayList<>();
                ArrayList<String> qtys = new ArrayList<>();
                for (BuybackRecord stock : this.stocks) {
                    BorrowStockItem setting = settings.get(stock.stockCode);
                    if (setting != null && setting.checked) {
                        stocks.add(stock);
                        qtys.add(setting.amount);
                    }
                }
                submitRequest.queryTrail(page, kind.code, stocks, qtys);
                interactionHelper.showToastCode(null, 0);
                confirmArgs = new Bundle();
                confirmArgs.putParcelable("Kind", kind);
                confirmArgs.putParcelableArrayList("Stocks", stocks);
                confirmArgs.putStringArrayList("Qtys", qtys);
            }
        }
    }

    /**
     * Closes the dialog shown while waiting before reporting the failure; the settings are left
     * untouched so the user can submit again.
     */
    @Override
    public final void onNetError(@NonNull ErrorKind reason) {
        interactionHelper.dismissDialogs();
        interactionHelper.showNetError(reason);
    }

    @Override
    public final void onError(@NonNull String errorInfo) {
        interactionHelper.dismissDialogs();
        interactionHelper.showError(errorInfo);
    }

    /**
     * Adds the trail result to the arguments built in onClick and asks the host to move to the
     * confirm step.
     */
    @Override
    public final void onResult(@NonNull BorrowTrailResult result) {
        interactionHelper.dismissDialogs();
        confirmArgs.putParcelable("TrailResult", result);
        listener.onActionRequested("borrowConfirm", confirmArgs);
    }
}

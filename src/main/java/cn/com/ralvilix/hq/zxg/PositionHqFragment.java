/*
 * Shows the user's synced trade positions as a list and as a pager of per-account summaries, and
 * drives syncing those positions from the trade login. A ZxgPositionPresenter (hqLoader) loads
 * quotes for the positions and reports back through onPositionsLoaded and onRefresh. The fragment
 * is PositionManager's listener only between onResume and onPause, and gets the sync start,
 * success and empty results there. Every sync goes through reloadPositions, which hands the
 * logged-in account to PositionManager; when no login exists, syncFlag holds a user's request
 * until onLoginSuccess or onLoginCancelled. On resume, positions are re-synced automatically
 * unless the stored auto flag is "false" or the last sync was today for the same customer and fund
 * account.
 */
package cn.com.ralvilix.hq.zxg;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.hq.ListCallback;
import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.account.Account;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.notice.TradingTime;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.LoginStateChecker;
import cn.com.ralvilix.trade.TradeAccountListDialog;
import cn.com.ralvilix.trade.TradeLoginAction;
import cn.com.ralvilix.trade.data.PositionManager;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;
import com.ralvilix.tradestatus.TradeStatusMonitor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public class PositionHqFragment extends Fragment
        implements ZxgPositionPresenter.PositionCallback, ConfirmDialogFragment.ConfirmCallback,
        TipCache.Callback, PositionManager.PositionListener,
        LoginStateChecker.LoginStateListener {
    public ZxgPositionPresenter hqLoader;
    private ListCallback listener;

    /**
     * Set only when onResume starts an automatic sync, so that clearSyncFlag can tell an automatic
     * sync from a user-requested one when it finishes.
     */
    private boolean syncPending = false;
    /**
     * True while a sync asked for by syncPositions waits for login; reloadPositions and
     * onLoginCancelled clear it, and it is kept in the saved instance state.
     */
    private boolean syncFlag = false;
    public InteractivePageHost progressOverlay;

    /**
     * Login type last reported by the login checker; it is saved with the instance state and
     * passed to tradeStatusListener.init.
     */
    private LoginType loginType;
    private TradeLoginAction tradeStatusListener;
    private RecyclerView recyclerView;
    private View loadBackView;
    private View currencyBackView;
    View selectAccountView;

    private TextView lastSyncTimeText;
    private TextView custNameText;
    private TextView ccgsmText;
    private TextView fundNameText;

    private HorizontalDividerDecoration itemDecoration;
    private PositionCurrencyPagerAdapter pagerAdapter;
    private com.viewpagerindicator.PageIndicator pageIndicator;

    private LoginStateChecker loginChecker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginChecker = new LoginStateChecker(this);
        hqLoader = new ZxgPositionPresenter(this);
        progressOverlay = Interactives.forFragment(this);
        // Restores the login type and pending-sync flag written by onSaveInstanceState; on first
        // creation loginType stays null.
        if (savedInstanceState != null) {
            loginType = (LoginType) savedInstanceState.getSerializable("mCurrTradeLoginType");
            syncFlag = savedInstanceState.getBoolean("syncFlag");
        }

        // A cancelled login drops the pending user sync, so a later onLoginSuccess will not start
        // it.
        tradeStatusListener = new TradeLoginAction() {
            @Override
            public final void onLoginCancelled() {
                syncFlag = false;
            }
        };
        tradeStatusListener.init(getActivity(), loginType);
        ((BaseActivity) getActivity()).addActivityResultListener(tradeStatusListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ListCallback; onViewCreated hands it to the position
        // adapter as its positionListener.
        try {
            listener = (ListCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnStockItemClickListener");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();

        // A non-zero theme mode selects the night style, any other value the day style; cloning
        // the inflater lets the inflated views resolve attributes from that theme.
        final ContextThemeWrapper ctw = new ContextThemeWrapper(activity, AppSettings.
                getThemeMode() != 0 ? R.style.HqMainNightAppTheme :
                R.style.HqMainDayAppTheme);
        final LayoutInflater themedInflater = inflater.cloneInContext(ctw);

        final View layoutRoot = themedInflater.
                inflate(R.layout.position_hq_fragment, container, false);
        recyclerView = layoutRoot.findViewById(R.id.list);
        pageIndicator = (com.viewpagerindicator.PageIndicator) layoutRoot.findViewById(R.id.pageIndicator);
        ViewPager viewPager = layoutRoot.findViewById(R.id.viewPager);
        pagerAdapter = new PositionCurrencyPagerAdapter(getContext());
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);

        loadBackView = layoutRoot.findViewById(R.id.loadBack);
        layoutRoot.findViewById(R.id.load).setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                syncPositions();
            }
        });
        currencyBackView = layoutRoot.findViewById(R.id.currencyBack);
        custNameText = layoutRoot.findViewById(R.id.custNameTv);
        lastSyncTimeText = layoutRoot.findViewById(R.id.lastSynTime);
        ccgsmText = layoutRoot.findViewById(R.id.ccgsmTv);
        selectAccountView = layoutRoot.findViewById(R.id.selectAccount);
        selectAccountView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                final TradeAccountListDialog listDialog = TradeAccountListDialog.showDialog(
                        getChildFragmentManager(), "accountlist",
                        true, false, "持仓页多账户");
                // Both observers use this fragment as lifecycle owner: a changed account re-syncs
                // positions, and an empty account list hides the account selector.
                listDialog.accountChangedEvent.observe(PositionHqFragment.this, new Observer<Object>() {
                    @Override
                    public final void onChanged(Object event) {
                        reloadPositions();
                    }
                });
                listDialog.accountEmptyEvent.observe(PositionHqFragment.this, new Observer<Object>() {
                    @Override
                    public final void onChanged(Object event) {
                        selectAccountView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        fundNameText = layoutRoot.findViewById(R.id.fundName);
        return layoutRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ZxgPositionAdapter adapter = new ZxgPositionAdapter();
        adapter.positionListener = listener;
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The decoration is created once per fragment instance, but it is added to each newly
        // created RecyclerView.
        if (itemDecoration == null) {
            final FragmentActivity activity = getActivity();
            itemDecoration = new HorizontalDividerDecoration(activity);
        }
        recyclerView.addItemDecoration(itemDecoration);
        // Registers for the SYS_CCGSM tip; onTipLoaded writes its content into ccgsmText.
        TipCache.addListener(TipType.SYS_CCGSM, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        PositionManager.getInstance().listener = this;
        if (loginChecker.checkLoginState()) {
            selectAccountView.setVisibility(View.VISIBLE);
            // Skipped while a user-requested sync is pending, because that sync runs itself once
            // login succeeds.
            if (!syncFlag) {
                String syncAutoFlag = PrefStore.getString(PrefKey.POSITION_SYNC_AUTO_FLAG);
                // A missing or empty stored flag counts as "true", so automatic sync is on by
                // default.
                if (syncAutoFlag == null || syncAutoFlag.length() == 0) {
                    syncAutoFlag = "true";
                }
                if (syncAutoFlag.equals("true")) {
                    final AccountInfo account = findLoginAccount();
                    // Only runs with a logged-in account, and only while
                    // AccountManager.isVerified() returns false.
                    if (account != null && !AccountManager.isVerified()) {
                        PositionManager manager = PositionManager.getInstance();
                        final Date serverTime = TradingTime.getServerDate();
                        // true when the positions were synced today for the same account and fund account
                        boolean shouldSync = false;

                        // Compares calendar days in the default time zone: a last update at 09:30
                        // and a server time of 14:00 on the same day match. With no lastUpdateTime
                        // the flag stays false, so a sync always runs.
                        if (manager.lastUpdateTime != null) {
                            Date lastUpdateDate = manager.lastUpdateTime;
                            final Calendar left = Calendar.getInstance();
                            left.setTime(lastUpdateDate);
                            final Calendar right = Calendar.getInstance();
                            right.setTime(serverTime);
                            shouldSync = (left.get(Calendar.YEAR) == right.get(Calendar.YEAR)) &&
                                    (left.get(Calendar.MONTH) == right.get(Calendar.MONTH)) &&
                                    (left.get(Calendar.DATE) == right.get(Calendar.DATE));
                        }
                        if (shouldSync) {
                            shouldSync = account.custId.equals(manager.accountCode);
                        }
                        // A null default fund and a null trustAccount both become "", so they
                        // count as the same fund account.
                        if (shouldSync) {
                            String fundCode = account.defaultFund != null ? account.defaultFund.fundAccount : null;
                            if (fundCode == null) {
                                fundCode = "";
                            }
                            shouldSync = fundCode.equals(manager.trustAccount != null ? manager.trustAccount : "");
                        }

                        // syncPending is set before the reload so that clearSyncFlag does not
                        // overwrite the stored auto flag when this automatic sync completes.
                        if (!shouldSync) {
                            syncPending = true;
                            reloadPositions();
                        }
                    }
                }
            }
            // When the trade status monitor times out, the account selector is hidden; onPause
            // detaches this callback.
            TradeStatusMonitor.attachCallback(new TradeStatusMonitor.TimeoutCallback() {
                @Override
                public final void onTimeout() {
                    selectAccountView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            selectAccountView.setVisibility(View.INVISIBLE);
        }

        hqLoader.init();
        updateHeader();
        hqLoader.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops quote loading and unregisters from PositionManager and the status monitor, so
        // their callbacks do not reach a paused fragment.
        if (hqLoader != null) {
            hqLoader.quoteManager.cancel();
        }
        PositionManager.getInstance().listener = null;
        TradeStatusMonitor.detachCallback();
    }

    @Override
    public void onDestroy() {
        // Removes the result listener registered in onCreate.
        super.onDestroy();
        ((BaseActivity) getActivity()).removeActivityResultListener(tradeStatusListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mCurrTradeLoginType", loginType);
        outState.putBoolean("syncFlag", syncFlag);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can run before onCreate, while the presenter is still null.
        if (hqLoader == null) {
            return;
        }
        if (isVisibleToUser) {
            hqLoader.onStart();
        } else {
            hqLoader.quoteManager.cancel();
        }
    }

    @Override
    public final void onPositionsLoaded(EnumMap<LoginType, EnumMap<StockMarketType, ArrayList<HoldingRecord>>> positions) {
        if (hqLoader == null) {
            return;
        }
        // Data has arrived, so the empty-state view is hidden.
        if (loadBackView.getVisibility() == View.VISIBLE) {
            loadBackView.setVisibility(View.GONE);
        }
        final ZxgPositionAdapter adapter = (ZxgPositionAdapter) recyclerView.getAdapter();
        adapter.setPositions(positions);
        currencyBackView.setVisibility(View.VISIBLE);
        // rows is read after setPositions has consumed the new data. When it is empty, a single
        // LOGIN_TYPE_COMMON placeholder summary is used, so the pager still shows one page.
        ArrayList<PortfolioSummary> accounts = adapter.rows;
        if (accounts == null || accounts.size() == 0) {
            accounts = new ArrayList<>();
            final PortfolioSummary defaultSummary = new PortfolioSummary();
            defaultSummary.account = LoginType.LOGIN_TYPE_COMMON;
            accounts.add(defaultSummary);
        }
        pagerAdapter.setPositions(accounts);
        pageIndicator.notifyDataSetChanged();
    }

    @Override
    public final void onRefresh() {
        ZxgPositionAdapter adapter = (ZxgPositionAdapter) recyclerView.getAdapter();
        if (adapter.positionsByLoginType == null) {
            return;
        }
        // Repaints only when some login-type group holds an HGT or SGT market entry; in every
        // other case the list is left as it is.
        boolean hgtEnabled = false;
        boolean sgtEnabled = false;
        for (Map.Entry<LoginType, EnumMap<StockMarketType, ArrayList<HoldingRecord>>> groupCollections : adapter.positionsByLoginType.entrySet()) {
            EnumMap<StockMarketType, ArrayList<HoldingRecord>> groupPositions = groupCollections.getValue();
            if (groupPositions != null && groupPositions.containsKey(StockMarketType.HGT)) {
                hgtEnabled = true;
            }
            if (groupPositions != null && groupPositions.containsKey(StockMarketType.SGT)) {
                sgtEnabled = true;
            }
        }
        if (hgtEnabled || sgtEnabled) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onPositionLoadStart() {
        progressOverlay.showToastCode("正在同步，请稍候...", 0);
    }

    @Override
    public final void onLoaded(final String accountCode) {
        progressOverlay.dismissDialogs();
        // Order matters: the presenter is re-initialised before the message is built, so the count
        // in the message is read after init, and quotes restart after the header is refreshed.
        clearSyncFlag();
        hqLoader.init();
        updateHeader();
        String text = "[" + TradeTextUtils.maskIfEnabled(accountCode) +
                "]账户" + hqLoader.quoteManager.getCount() + "条持仓股同步成功。";

        progressOverlay.showToastWithTitle(null, text, 0);
        hqLoader.onStart();
        recyclerView.removeAllViews();
    }

    @Override
    public final void onEmpty() {
        progressOverlay.dismissDialogs();
        clearSyncFlag();
    }

    /**
     * After a sync that did not come from onResume, automatic sync is switched back on. After an
     * automatic sync, only the pending marker is cleared.
     */
    private void clearSyncFlag() {
        if (!syncPending) {
            PrefStore.putString(PrefKey.POSITION_SYNC_AUTO_FLAG, "true");
        } else {
            syncPending = false;
        }
    }

    @Override
    public final void onTipLoaded(final Notice tip) {
        // A null tip clears the text.
        ccgsmText.setText(tip == null ? "" : tip.content);
    }

    @Override
    public final void onAccountBlocked(LoginType loginType) {
        // A blocked account is handled like an expired session. The account list dialog is then
        // found by the same "accountlist" tag used to show it and dismissed.
        onSessionExpired(loginType);
        Fragment dialog = getChildFragmentManager().findFragmentByTag("accountlist");
        if (dialog != null && dialog instanceof TradeAccountListDialog) {
            ((TradeAccountListDialog) dialog).dismiss();
        }
    }

    @Override
    public final void onSessionExpired(LoginType loginType) {
        this.loginType = loginType;
        tradeStatusListener.init(getActivity(), loginType);
    }

    @Override
    public final void onLoginSuccess(LoginType loginType) {
        this.loginType = loginType;
        tradeStatusListener.init(getActivity(), loginType);
        // Resumes a sync the user requested through syncPositions before logging in.
        if (syncFlag) {
            reloadPositions();
        }
    }

    /**
     * Marks a user request first: if no login exists, the login flow runs, and onLoginSuccess then
     * sees syncFlag and reloads.
     */
    public final void syncPositions() {
        syncFlag = true;
        if (loginChecker.checkLoginState()) {
            reloadPositions();
        } else {
            tradeStatusListener.onTradeLogin();
        }
    }

    /**
     * With a non-empty account name, the header shows the name, the masked account code and the
     * last sync time as yyyy-MM-dd HH:mm; otherwise the empty-state view is shown and the currency
     * pager is hidden.
     */
    private void updateHeader() {
        PositionManager manager = PositionManager.getInstance();
        if (manager.accountName != null && !manager.accountName.isEmpty()) {
            custNameText.setText(manager.accountName + " " +
                    TradeTextUtils.maskIfEnabled(manager.accountCode));
            if (manager.lastUpdateTime != null) {
                SimpleDateFormat myDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                lastSyncTimeText.setText(myDateFormat.format(manager.lastUpdateTime) + "同步");
            }
            final Account defaultFund = new Account();
            defaultFund.fundAccount = manager.trustAccount;
            defaultFund.displayName = manager.clientName;
            defaultFund.kind = (manager.branchCode != null && !manager.branchCode.isEmpty()) ? manager.branchCode : "0";
            fundNameText.setText("账户持仓");
            return;
        }

        loadBackView.setVisibility(View.VISIBLE);
        currencyBackView.setVisibility(View.GONE);
    }

    final void reloadPositions() {
        // Clears the pending request before asking for the sync; without a login account nothing
        // is requested.
        syncFlag = false;
        final AccountInfo pages = findLoginAccount();
        if (pages != null) {
            PositionManager.getInstance().onLoginResult(pages);
        }
    }

    /**
     * Prefers the common login account, falls back to the credit one, and returns null when
     * neither exists.
     */
    private static AccountInfo findLoginAccount() {
        AccountInfo account = AccountManager.getPage(LoginType.LOGIN_TYPE_COMMON);
        if (account != null)
            return account;
        else
            return AccountManager.getPage(LoginType.LOGIN_TYPE_CREDIT);
    }

    @Override
    public final void onConfirm(int requestCode) {
        // Request code 1 turns automatic sync off, clears the stored and displayed positions and
        // both adapters, then redraws the header; any other code is ignored.
        if (requestCode == 1 && hqLoader != null) {
            PrefStore.putString(PrefKey.POSITION_SYNC_AUTO_FLAG, "false");
            if (hqLoader.quoteManager != null) {
                hqLoader.quoteManager.clear();
                PositionManager.getInstance().clear();
            }
            final ZxgPositionAdapter adapter = (ZxgPositionAdapter) recyclerView.getAdapter();
            adapter.setPositions(null);
            pagerAdapter.setPositions(null);
            updateHeader();
        }
    }

    @Override
    public final void onCancel(int requestCode) {
    }
}

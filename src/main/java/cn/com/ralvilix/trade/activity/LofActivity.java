/*
 * Hosts the local-fund (LOF/ETF) trading pages and picks a page from the "QueryType" extra. Types
 * that LofActions.isLofAction accepts get a toolbar layout with one container. Other types get a
 * segmented two-tab layout, pairing split with merge and ETF cash with ETF stock. onCreate only
 * builds the toolbar or tabs; the page fragment is attached in onResume once login has started and
 * the container is empty. Hosted fragments call back for holding selection, sub-pages, queries and
 * trades, which are sent to two helper operations, and their activity results are routed back
 * through two pending flags.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.fund.LofBusinessType;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderFragment;
import cn.com.ralvilix.trade.suitability.LocalFundDealOperation;
import cn.com.ralvilix.trade.suitability.LocalFundQueryOperation;
import cn.com.ralvilix.trade.localfund.EtfCashFragment;
import cn.com.ralvilix.trade.localfund.EtfStockFragment;
import cn.com.ralvilix.trade.localfund.LofActions;
import cn.com.ralvilix.trade.localfund.LofCancelFragment;
import cn.com.ralvilix.trade.localfund.LofMenuFragment;
import cn.com.ralvilix.trade.localfund.LofMergeFragment;
import cn.com.ralvilix.trade.localfund.LofPurchaseFragment;
import cn.com.ralvilix.trade.localfund.LofRedeemFragment;
import cn.com.ralvilix.trade.localfund.LofSplitFragment;
import cn.com.ralvilix.trade.localfund.LofSubscribeFragment;
import cn.com.ralvilix.trade.localfund.LofTransCallback;
import cn.com.ralvilix.trade.localfund.LofTransFragment;
import cn.com.ralvilix.trade.localfund.LofTransGateway;
import cn.com.ralvilix.trade.localfund.LofTransRequest;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.SegmentTabs;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.tabs.TabLayout;

public class LofActivity extends LoginRequiredActivity
        implements TradeOrderFragment.InteractionListener, LofMenuFragment.LofMenuInteractionListener,
        LofTransGateway, LofTransRequest, TabLayout.OnTabSelectedListener {
    /**
     * Index of the selected tab in the segmented layout, which holds two tabs, so 0 or 1. It is
     * restored from saved state and passed to showTabFragment.
     */
    private int tabPosition;
    private TabLayout tabLayout;
    /**
     * Last order fragment created. onActivityResult checks it first when delivering a picked
     * holding. It stays null for the menu and cancel pages.
     */
    private TradeOrderFragment currentFragment;
    private CommonToolBar toolBar;
    /**
     * Current page type. In tabbed mode showTabFragment rewrites it to match the selected tab, so
     * onStockPickRequested uses the right business type and saved state reopens the same tab.
     */
    private String mType;
    private String stockCode;
    private LocalFundQueryOperation stockOrderHelper;
    private LocalFundDealOperation xjOrderHelper;
    /**
     * Set just before a request goes to a helper, so the next onActivityResult is forwarded to
     * that helper once and the flag is cleared. The stock flag is checked before the xj flag.
     */
    private boolean pendingStockResult;
    private boolean pendingXjResult;
    private String secuId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getStringExtra("QueryType");
            // A missing type falls back to the fund menu page.
            if (mType == null) {
                mType = "lofmenu";
            }
            // These two types are the second entry of their tab pair, so the page starts on tab 1.
            if ("lofmerge".equals(mType) || "etfstock".equals(mType)) {
                tabPosition = 1;
            }
            // Saved state wins over the intent. After recreation the page reopens on the last tab
            // and on the type that showTabFragment may have rewritten.
            if (savedInstanceState != null) {
                tabPosition = savedInstanceState.getInt("TabPosition", 0);
                mType = savedInstanceState.getString("QueryType", "lofmenu");
            }
            // Optional preselected security, copied into the first fragment's arguments. Tab
            // switches clear it.
            stockCode = intent.getStringExtra("StockCode");
            secuId = intent.getStringExtra("SecuId");
        }
        if (LofActions.isLofAction(mType)) {
            setContentView(R.layout.common_activity);
            toolBar = findViewById(R.id.toolbar);
            toolBar.showBackButton(true, backListener);
            if (mType != null) {
                switch (mType) {
                    case "lofmenu":
                        toolBar.setTitle(getString(R.string.localFund));
                        break;
                    case "lofsubscribe":
                        toolBar.setTitle(getString(R.string.lofSubscribe));
                        break;
                    case "lofpurchase":
                        toolBar.setTitle(getString(R.string.lofPurchase));
                        break;
                    case "lofredeem":
                        toolBar.setTitle(getString(R.string.lofRedeem));
                        break;
                    case "loftrans":
                        toolBar.setTitle(getString(R.string.lofTrans));
                        break;
                    case "lofcancel":
                        toolBar.setTitle(getString(R.string.fundCancel));
                        toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.order_cancel_all), new ThrottledClickListener() {
                            @Override
                            public void dispatchClick(View v) {
                                // The fragment is looked up at click time rather than kept in a
                                // field, because it is only attached later in onResume and may be
                                // recreated.
                                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                                if (fragment instanceof LofCancelFragment) {
                                    ((LofCancelFragment)fragment).cancelAll();
                                }
                            }
                        });
                        break;
                }
            }
        } else {
            setContentView(R.layout.local_fund_segtab_activity);
            findViewById(R.id.backBtn).setOnClickListener(backListener);
            tabLayout = findViewById(R.id.tabLayout);
            if (mType != null) {
                switch (mType) {
                    case "lofsplit":
                    case "lofmerge":
                        // Tabs are built with index 0 selected; the saved or intent position is
                        // applied just below.
                        SegmentTabs.populateTabs(tabLayout, new String[]{getString(R.string.lofSplit), getString(R.string.lofMerge)}, 0);
                        break;
                    case "etfcash":
                    case "etfstock":
                        // Falls through to the empty default branch, which only breaks.
                        SegmentTabs.populateTabs(tabLayout, new String[]{getString(R.string.cashSubscribe), getString(R.string.stockSubscribe)}, 0);
                    default:
                        break;
                }
                final TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
                if (tab != null) {
                    tab.select();
                }
                // The listener is added after the initial select(), so that selection does not
                // call showTabFragment; onResume attaches the first fragment instead.
                tabLayout.addOnTabSelectedListener(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both helpers are created once, on the first resume, and share one InteractivePageHost
        // built for this activity.
        if (stockOrderHelper == null) {
            final InteractivePageHost host = Interactives.forActivity(this);
            stockOrderHelper = new LocalFundQueryOperation(this, loginType, host);
            xjOrderHelper = new LocalFundDealOperation(this, loginType, host);
        }
        if (!loginStarted) {
            return;
        }
        // A fragment is attached only when the container is empty. After returning from another
        // page, or after the fragment manager restores one, the existing fragment is kept.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            if (LofActions.isLofAction(mType)) {
                if (mType != null) {
                    Fragment fragment;
                    switch (mType) {
                        case "lofmenu":
                            fragment = new LofMenuFragment();
                            break;
                        // Order pages are also stored in currentFragment so a picked holding can
                        // be handed to them.
                        case "lofsubscribe":
                            currentFragment = new LofSubscribeFragment();
                            fragment = currentFragment;
                            break;
                        case "lofpurchase":
                            currentFragment = new LofPurchaseFragment();
                            fragment = currentFragment;
                            break;
                        case "lofredeem":
                            currentFragment = new LofRedeemFragment();
                            fragment = currentFragment;
                            break;
                        case "loftrans":
                            currentFragment = new LofTransFragment();
                            fragment = currentFragment;
                            break;
                        case "lofcancel":
                            fragment = new LofCancelFragment();
                            break;
                        default:
                            fragment = new LofMenuFragment();
                            break;
                    }
                    final Bundle args = new Bundle();
                    args.putSerializable("loginType", loginType);
                    args.putString("StockCode", stockCode);
                    args.putString("SecuId", secuId);
                    fragment.setArguments(args);
                    // commitAllowingStateLoss keeps the commit from throwing if the state has
                    // already been saved.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                }
            } else {
                showTabFragment(tabPosition);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TabPosition", tabPosition);
        outState.putString("QueryType", mType);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tabPosition = tab.getPosition();
        // Clears the intent's preselected security, so the newly selected tab's fragment starts
        // without it.
        stockCode = null;
        secuId = null;
        showTabFragment(tabPosition);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onOrderCompleted() {
    }

    @Override
    public final void onStockPickRequested() {
        if (mType == null) {
            return;
        }
        switch (mType) {
            case "lofsplit":
                startHoldingSelect(LofBusinessType.SPLIT);
                break;
            case "lofmerge":
                startHoldingSelect(LofBusinessType.MERGE);
                break;
            case "loftrans":
                startHoldingSelect(LofBusinessType.TRANSFER);
                break;
            case "lofredeem":
                startHoldingSelect(LofBusinessType.REDEEM);
                break;
            case "etfcash":
            case "etfstock":
                startHoldingSelect(LofBusinessType.OLS);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to at most one helper, the one whose request set its flag.
        if (pendingStockResult) {
            stockOrderHelper.onActivityResult(requestCode, resultCode);
            pendingStockResult = false;
        } else if (pendingXjResult) {
            xjOrderHelper.onActivityResult(requestCode, resultCode);
            pendingXjResult = false;
        }
        // result of the holding selection page
        if (requestCode == 5) {
            switch (resultCode) {
                // -1 is RESULT_OK, carrying the chosen holding under "Position"; 0 is
                // RESULT_CANCELED and changes nothing.
                case -1:
                    final StockPosition position = data.getParcelableExtra("Position");
                    // currentFragment is preferred. When it is null, for example after recreation,
                    // the fragment found in the container is used.
                    final Fragment shown = currentFragment != null ? currentFragment
                            : getSupportFragmentManager().findFragmentById(R.id.container);
                    if (shown instanceof TradeOrderFragment) {
                        ((TradeOrderFragment) shown).applyStockSelection(position);
                    }
                    break;
                case 0:
                    break;
                case 1:
                    // Passes result 1 up to this activity's caller, then falls through to finish.
                    // Any other result code also finishes.
                    setResult(1);
                default:
                    finish();
                    break;
            }
        }
    }

    @Override
    public final void openPage(String page) {
        final LoginType lType = loginType;
        final Intent intent = new Intent(this, LofActivity.class);
        intent.putExtra("loginType", lType);
        intent.putExtra("QueryType", page);
        // Opens another LofActivity for the sub-page with request code 4. The requestCode 5 branch
        // does not react to it; only a set pending flag forwards its result.
        startActivityForResult(intent, 4);
    }

    @Override
    public final void requestQuery(final AccountInfo accountInfo, final String account, final String code,
                                   final LofTransCallback callback) {
        // The account "xj" goes to the deal helper and any other account, null included, to the
        // query helper.
        if (account != null && account.equals("xj")) {
            pendingXjResult = true;
            xjOrderHelper.submitTrade(accountInfo, account, code, null, null, null,
                    callback);
        } else {
            pendingStockResult = true;
            stockOrderHelper.submitQuery(accountInfo, account, code, callback);
        }
    }

    @Override
    public final void requestTrade(final AccountInfo accountInfo, final String businessCode,
                                   final String account, final String serviceCode, final String serviceName,
                                   final String serviceFee, final LofTransCallback callback) {
        // Trades always use the deal helper, so the result is routed back through the xj flag.
        pendingXjResult = true;
        xjOrderHelper.submitTrade(accountInfo, businessCode, account, serviceCode, serviceName, serviceFee,
                callback);
    }

    private void showTabFragment(final int tabPos) {
        if (mType == null) {
            return;
        }
        // Example: mType "lofmerge" with tabPos 0 becomes "lofsplit" and shows LofSplitFragment;
        // tabPos 1 gives "lofmerge" and LofMergeFragment.
        switch (mType) {
            case "lofsplit":
            case "lofmerge":
                if (tabPos == 0) {
                    mType = "lofsplit";
                    currentFragment = new LofSplitFragment();
                } else {
                    mType = "lofmerge";
                    currentFragment = new LofMergeFragment();
                }
                break;
            case "etfcash":
            case "etfstock":
                if (tabPos == 0) {
                    mType = "etfcash";
                    currentFragment = new EtfCashFragment();
                } else {
                    mType = "etfstock";
                    currentFragment = new EtfStockFragment();
                }
            default:
                break;
        }
        final Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        args.putString("StockCode", stockCode);
        args.putString("SecuId", secuId);
        currentFragment.setArguments(args);
        // replace swaps out the previous tab's fragment rather than stacking a new one on top of
        // it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment).commitAllowingStateLoss();
    }

    private void startHoldingSelect(final LofBusinessType businessType) {
        final Intent intent = new Intent(this, LofHoldingSelectActivity.class);
        intent.putExtra("loginType", loginType);
        // The business type enum goes under the same "QueryType" key that this activity reads as a
        // String.
        intent.putExtra("QueryType", businessType);
        startActivityForResult(intent, 5);
    }
}

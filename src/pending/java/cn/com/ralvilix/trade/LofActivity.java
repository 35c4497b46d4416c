/*
 * Runs the local fund and ETF order screens. The intent's LofQueryType picks either a single-page
 * layout with a titled toolbar or a two-tab layout, and onResume puts the matching fragment in the
 * container. Tab pages change through switchFragment, which also rewrites queryType to the page
 * shown, while bsFlag keeps the tab index across recreation. Fragments submit orders through this
 * activity to one of two order services, and a pending flag records which one so onActivityResult
 * hands it the result. Picking a holding opens LofHoldingSelectActivity with request code 5, and
 * the chosen position goes back to the current order fragment.
 */
package cn.com.ralvilix.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import android.view.View;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.interactive.DialogFactory;
import cn.com.ralvilix.interactive.DialogHelper;
import cn.com.ralvilix.model.stock.StockInfo;
import cn.com.ralvilix.model.trade.AssetItem;
import cn.com.ralvilix.model.trade.localfund.HoldingQueryType;
import cn.com.ralvilix.trade.localfund.EtfCashFragment;
import cn.com.ralvilix.trade.localfund.EtfStockFragment;
import cn.com.ralvilix.trade.localfund.LofCancelFragment;
import cn.com.ralvilix.trade.localfund.LofMergeFragment;
import cn.com.ralvilix.trade.localfund.LofOrderCallback;
import cn.com.ralvilix.trade.localfund.LofPositionListener;
import cn.com.ralvilix.trade.localfund.LofPurchaseFragment;
import cn.com.ralvilix.trade.localfund.LofRedeemFragment;
import cn.com.ralvilix.trade.localfund.LofSplitFragment;
import cn.com.ralvilix.trade.localfund.LofSubmitListener;
import cn.com.ralvilix.trade.localfund.LofSubscribeFragment;
import cn.com.ralvilix.trade.localfund.LofTransFragment;
import cn.com.ralvilix.trade.order.LofOrderService;
import cn.com.ralvilix.trade.order.LofOrderServiceB;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.OnSafeClickListener;
import cn.com.ralvilix.widget.TabHelper;

import com.sytenia.stock.R;

public class LofActivity extends BaseActivity2 implements TabLayout.OnTabSelectedListener, TradeOrderFragment.TradeOrderListener, LofSubmitListener, LofPositionListener, BasePageFragment.PageListener {
    private CommonToolBar toolbar;
    private TabLayout tabLayout;
    /**
     * Selected tab index: 0 is split or ETF cash, any other value merge or ETF stock.
     */
    private int bsFlag;
    /**
     * Set just before orderService submits and cleared by the next onActivityResult, which then
     * routes that result to orderService; pendingSyncB does the same for orderServiceB.
     */
    private boolean pendingSync;
    private LofOrderService orderService;
    private boolean pendingSyncB;
    private LofOrderServiceB orderServiceB;
    private LofQueryType queryType;
    private String stockCode;
    private String secuId;
    /**
     * Order fragment that receives a picked holding. It stays null for the cancel page and starts
     * null again when the activity is recreated.
     */
    private TradeOrderFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queryType = (LofQueryType) getIntent().getSerializableExtra("QueryType");
        Intent intent = getIntent();
        if (intent != null) {
            bsFlag = intent.getIntExtra("BsFlag", 0);
            stockCode = intent.getStringExtra("StockCode");
            secuId = intent.getStringExtra("SecuId");
        }
        // A saved tab index overrides the intent's, so recreation keeps the tab the user chose.
        if (savedInstanceState != null) {
            bsFlag = savedInstanceState.getInt("BsFlag", 0);
        }
        if (queryType != null) {
            // Single-page types get the common toolbar titled with the operation; only LOFETFSH
            // also adds a cancel-all button.
            if (queryType.isSinglePage()) {
                setContentView(R.layout.common_activity);
                toolbar = (CommonToolBar) findViewById(R.id.toolbar);
                toolbar.showBackButton(true, backClickListener);
                switch (queryType) {
                    case LOFSUBSCRIBE:
                        toolbar.setTitle(getString(R.string.lofSubscribe));
                        break;
                    case LOFPURCHASE:
                        toolbar.setTitle(getString(R.string.lofPurchase));
                        break;
                    case LOFREDEEM:
                        toolbar.setTitle(getString(R.string.lofRedeem));
                        break;
                    case LOFTRANS:
                        toolbar.setTitle(getString(R.string.lofTrans));
                        break;
                    case LOFETFSH:
                        toolbar.setTitle(getString(R.string.fundCancel));
                        toolbar.addButton(CommonToolBar.ToolBarButton.RIGHT1, getString(R.string.order_cancel_all), cancelAllListener);
                        break;
                }
            } else {
                setContentView(R.layout.local_fund_segtab_activity);
                View backBtn = findViewById(R.id.backBtn);
                backBtn.setOnClickListener(backClickListener);
                tabLayout = (TabLayout) findViewById(R.id.tabLayout);
                switch (queryType) {
                    case LOFSPLIT:
                    case LOFMERGE:
                        TabHelper.setupTabs(tabLayout, new String[]{getString(R.string.lofSplit), getString(R.string.lofMerge)});
                        break;
                    case ETFCASH:
                    case ETFSTOCK:
                        TabHelper.setupTabs(tabLayout, new String[]{getString(R.string.cashSubscribe), getString(R.string.stockSubscribe)});
                        break;
                }
                // The stored tab is selected before the listener is attached, so this selection
                // does not call switchFragment; onResume loads the page instead. An index with no
                // tab gives null and is skipped.
                TabLayout.Tab tab = tabLayout.getTabAt(bsFlag);
                if (tab != null) {
                    tab.select();
                }
                tabLayout.addOnTabSelectedListener(this);
            }
        }
        // Both order services share one dialog helper.
        DialogHelper dialogHelper = DialogFactory.create(this);
        orderService = new LofOrderService(this, dialogHelper);
        orderServiceB = new LofOrderServiceB(this, dialogHelper);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the page only when logged in, with an empty container and a known queryType.
        if (loggedIn && getSupportFragmentManager().findFragmentById(R.id.container) == null && queryType != null) {
            if (queryType.isSinglePage()) {
                Fragment fragment;
                switch (queryType) {
                    case LOFSUBSCRIBE:
                        this.fragment = new LofSubscribeFragment();
                        fragment = this.fragment;
                        break;
                    case LOFPURCHASE:
                        this.fragment = new LofPurchaseFragment();
                        fragment = this.fragment;
                        break;
                    case LOFREDEEM:
                        this.fragment = new LofRedeemFragment();
                        fragment = this.fragment;
                        break;
                    case LOFTRANS:
                        this.fragment = new LofTransFragment();
                        fragment = this.fragment;
                        break;
                    // The cancel page is not stored in fragment, so holding results are never
                    // delivered to it.
                    case LOFETFSH:
                        fragment = new LofCancelFragment();
                        break;
                    default:
                        fragment = new LofCancelFragment();
                        break;
                }
                Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                args.putString("StockCode", stockCode);
                args.putString("SecuId", secuId);
                // StockCode and SecuId come from the intent or a tab switch and are passed as they
                // are, possibly null.
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            } else {
                switchFragment(bsFlag);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs for every request code. Only the service whose flag was set at submission receives
        // the result, and orderService takes it if both flags are set.
        if (pendingSync) {
            orderService.handleResult(requestCode, resultCode);
            pendingSync = false;
        } else if (pendingSyncB) {
            orderServiceB.handleOrderResult(requestCode, resultCode);
            pendingSyncB = false;
        }
        // 5: result of the holding selection screen
        if (requestCode == 5) {
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    break;
                // If the field was lost to recreation, the order fragment is recovered from the
                // container when that holds a TradeOrderFragment.
                case Activity.RESULT_OK: {
                    AssetItem item = intent.getParcelableExtra("Position");
                    if (fragment == null) {
                        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
                        if (current instanceof TradeOrderFragment) {
                            fragment = (TradeOrderFragment) current;
                        }
                    }
                    if (fragment != null) {
                        fragment.setPosition(item);
                    }
                    break;
                }
                // Result code 1 (RESULT_FIRST_USER) is passed up to this activity's caller before
                // closing; any other unlisted code closes without setting a result.
                case 1:
                    setResult(resultCode);
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so onCreate restores the same tab.
        savedInstanceState.putInt("BsFlag", bsFlag);
    }

    @Override
    public final void openPositionSelect() {
        // Maps the page to the holding list to show. The subscribe, purchase and ETF cancel pages
        // have no entry and open nothing.
        switch(queryType) {
            case LOFREDEEM:
                openHoldingSelect(HoldingQueryType.REDEEM);
                break;
            case LOFTRANS:
                openHoldingSelect(HoldingQueryType.TRANSFER);
                break;
            case LOFSPLIT:
                openHoldingSelect(HoldingQueryType.SPLIT);
                break;
            case LOFMERGE:
                openHoldingSelect(HoldingQueryType.MERGE);
                break;
            case ETFCASH:
            case ETFSTOCK:
                openHoldingSelect(HoldingQueryType.OLS);
                break;
        }
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Clears the carried stock and account so the new tab's page starts without the previous
        // preselection.
        bsFlag = tab.getPosition();
        stockCode = null;
        secuId = null;
        switchFragment(bsFlag);
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public final void submitOrder(StockInfo product, String priceType, String price, LofOrderCallback callback) {
        // Price type "xj" goes to the second service with null rate arguments; any other type,
        // null included, goes to the first. Each flag is set before submitting so the later result
        // reaches the same service.
        if (priceType != null) {
            if ("xj".equals(priceType)) {
                pendingSyncB = true;
                orderServiceB.submitOrder(product, priceType, price, null, null, null, callback);
                return;
            }
        }
        pendingSync = true;
        orderService.submit(product, priceType, price, callback);
    }

    @Override
    public final void submitOrderDetailed(StockInfo product, String priceType, String openRate, String closeRate, String borrowRate, String refPrice, LofOrderCallback callback) {
        // Always uses the second service, carrying open, close and borrow rates and a reference
        // price.
        pendingSyncB = true;
        orderServiceB.submitOrder(product, priceType, openRate, closeRate, borrowRate, refPrice, callback);
    }

    @Override
    public final void onPageShown() {

    }

    @Override
    public final void onPageHidden() {

    }

    /**
     * Only acts while the container holds the cancel page. It is attached only as the LOFETFSH
     * toolbar button.
     */
    private OnSafeClickListener cancelAllListener = new OnSafeClickListener() {
        @Override
        public final void onSafeClick(View view) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof LofCancelFragment) {
                ((LofCancelFragment) fragment).cancelAll();
            }
        }
    };

    /**
     * Request code 5 matches the branch in onActivityResult that reads the Position extra.
     */
    private void openHoldingSelect(HoldingQueryType type) {
        Intent intent = new Intent(this, LofHoldingSelectActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("QueryType", type);
        startActivityForResult(intent, 5);
    }

    /**
     * Tab 0 selects split or ETF cash, and any other index selects merge or ETF stock. For
     * example, bsFlag 1 on an ETFCASH intent shows EtfStockFragment and sets queryType to
     * ETFSTOCK, so openPositionSelect still asks for OLS holdings.
     */
    private void switchFragment(int bsFlag) {
        switch (queryType) {
            case LOFSPLIT:
            case LOFMERGE:
                if (bsFlag == 0) {
                    queryType = LofQueryType.LOFSPLIT;
                    fragment = new LofSplitFragment();
                } else {
                    queryType = LofQueryType.LOFMERGE;
                    fragment = new LofMergeFragment();
                }
                break;
            case ETFCASH:
            case ETFSTOCK:
                if (bsFlag == 0) {
                    queryType = LofQueryType.ETFCASH;
                    fragment = new EtfCashFragment();
                } else {
                    queryType = LofQueryType.ETFSTOCK;
                    fragment = new EtfStockFragment();
                }
                break;
            default:
                break;
        }
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        args.putString("StockCode", stockCode);
        args.putString("SecuId", secuId);
        fragment.setArguments(args);
        // replace drops the previous tab's page, and state loss is allowed so a commit after state
        // saving does not throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }
}

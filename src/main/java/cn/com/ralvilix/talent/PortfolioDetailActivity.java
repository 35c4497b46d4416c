/*
 * Hosts a portfolio screen: funcType 1 shows the transfer list and any other value shows portfolio
 * detail, each given the optional functionArgs bundle. Fragments report back through the listener
 * interfaces this activity implements. Stock taps open stock detail with a follow option of type
 * "1" and the portfolio or record id. Activity results go to resultDispatcher while it has a
 * request open, otherwise to transferCallbacks, which handles the sign and login flow.
 */
package cn.com.ralvilix.talent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.TradeOption;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.talent.callback.NestedCallbackE;
import cn.com.ralvilix.talent.callback.ValueCallbackE;
import cn.com.ralvilix.talent.consult.DealRecord;
import cn.com.ralvilix.talent.consult.HoldingItem;
import cn.com.ralvilix.talent.consult.TalentSummary;
import cn.com.ralvilix.talent.portfolio.PortfolioBasicView;
import cn.com.ralvilix.talent.portfolio.PortfolioDetailFragment;
import cn.com.ralvilix.talent.portfolio.PortfolioShareView;
import cn.com.ralvilix.talent.portfolio.PortfolioTransferListFragment;
import cn.com.ralvilix.talent.portfolio.PortfolioTransferNoSignedView;
import cn.com.ralvilix.talent.portfolio.TransferClickListener;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class PortfolioDetailActivity extends BaseActivity implements ConfirmDialogFragment.ConfirmCallback,
        NestedCallbackE, PortfolioBasicView.PortfolioActionListener, PortfolioDetailFragment.FragmentListener,
        PortfolioTransferListFragment.FraListener, PortfolioTransferNoSignedView.NoSignedListener,
        TransferClickListener, TalentListCallback {
    private CommonToolBar toolbar;
    private int funcType;
    /**
     * Handles request 3 from onValue and the option picked in the confirm dialog; its requesting
     * flag decides where onActivityResult sends results.
     */
    private TalentDispatchPresenter resultDispatcher = new TalentDispatchPresenter(this);
    /**
     * Callbacks for the sign and login flow started by onSignClicked; a failed login is ignored.
     */
    private final TalentBaseHelper transferCallbacks = new TalentBaseHelper(this) {
        @Override
        public void onLoginFailed() {
        }

        @Override
        public void onCustomerSelected(String contractBh, boolean isServerBind) {
            // After a server-side bind, calls onResume on the current container fragment directly
            // to re-run its resume logic.
            if (isServerBind) {
                final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (null != fragment) {
                    fragment.onResume();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);

        funcType = getIntent().getIntExtra("funcType", 0);
        // A fragment is created only when the container is empty, so recreation keeps the restored
        // one.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment;
            switch (funcType) {
            case 1:
                fragment = new PortfolioTransferListFragment();
                break;
            default:
                fragment = new PortfolioDetailFragment();
                break;
            }
            final Bundle bundle = getIntent().getBundleExtra("functionArgs");
            if (null != bundle) {
                fragment.setArguments(bundle);
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only one handler receives each result, chosen by whether resultDispatcher still has a
        // request open.
        if (resultDispatcher.requesting) {
            resultDispatcher.onActivityResult(requestCode, resultCode, data);
        } else {
            transferCallbacks.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onItemsChanged(ArrayList<HoldingItem> items, int index) {
        // Out-of-range indexes are skipped; for example index 3 with three items does nothing.
        // Items without a positive class and exchange id do not open a stock page.
        if (null != items && index >= 0 && index < items.size()) {
            final HoldingItem item = items.get(index);
            if (item.classId > 0 && item.exchangeId > 0) {
                final StockItem stockItem = new StockItem();
                stockItem.classId = item.classId;
                stockItem.exchangeId = item.exchangeId;
                stockItem.stockCode = item.code;
                stockItem.stockName = item.name;
                TradeOption option = new TradeOption();
                option.optionType = "1";
                option.optionValue = item.portfolioId;
                StockNavigator.openStockDetailWithFollow(this, stockItem, option);                
            }
        }
    }

    @Override
    public final void onTransferClick(DealRecord item) {
        final StockItem stockItem = new StockItem();
        stockItem.exchangeId = item.exchangeId;
        stockItem.classId = item.classId;
        stockItem.stockName = item.stockName;
        stockItem.stockCode = item.code;
        TradeOption option = new TradeOption();
        option.optionType  = "1";
        option.optionValue = item.id;
        StockNavigator.openStockDetailWithFollow(this, stockItem, option);        
    }

    /**
     * Clears the title and resets the RIGHT2 slot with no icon and no listener, removing a share
     * icon an earlier onPortfolioBound may have added.
     */
    @Override
    public final void onResumed() {
        if (null != toolbar) {
            toolbar.setTitle("");
            toolbar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT2, 0, null);
        }
    }

    @Override
    public void refresh() {
        if (null != toolbar) {
            toolbar.setTitle("");
        }
    }

    @Override
    public void onCancel(int id) {
    }

    @Override
    public final void onConsultantIdClick(String userId) {
        TalentIntents.openConsultant(this, userId);
    }

    @Override
    public final void onYieldClicked() {
        TalentIntents.openHelpPage(this, cn.com.ralvilix.talent.help.HelpSection.Help);
    }

    @Override
    public final void onPortfolioBound(TalentSummary item, final PortfolioShareView shareView) {
        if (null != toolbar && null != item) {
            toolbar.setTitle("");
            if (null != shareView) {
                // The throttled listener blocks rapid repeat taps from starting several shares.
                ThrottledClickListener listener = new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View view) {
                        shareView.requestShare();
                    }
                };
                toolbar.addMenuIcon(CommonToolBar.MenuSlot.RIGHT2, R.drawable.share_icon_white, listener);
            }
        }
    }

    @Override
    public final void onSignClicked() {
        // Starts the login check; its outcome reaches transferCallbacks, including results routed
        // by onActivityResult.
        transferCallbacks.checkLogin();
    }

    @Override
    public final void onValue(String contractBh, final boolean isLogin, ValueCallbackE callback) {
        // Keeps the callback so resultDispatcher can answer it once request 3 for this contract
        // completes.
        resultDispatcher.focusCallback = callback;
        resultDispatcher.request(3, null, contractBh, isLogin);
    }

    @Override
    public final void onConfirm(int which) {
        // The dialog's choice goes to resultDispatcher, which owns the pending request.
        resultDispatcher.onOptionSelected(which);
    }

    @Override
    public final void openPortfolio(Bundle args) {
        // Opens a new instance with funcType 1, so it shows the transfer list with the given
        // arguments.
        final Intent intent = new Intent(this, PortfolioDetailActivity.class);
        intent.putExtra("funcType", 1);
        intent.putExtra("functionArgs", args);
        startActivity(intent);
    }

}

/*
 * A single activity hosts every condition order screen. The "contype" intent extra picks which
 * fragment createFragmentForType builds, and it is forced to "ConditionOrder" when "toOrder" is
 * set. The fragment's listener callbacks come back here, either to set the toolbar title or to
 * open another instance of this activity with a new contype. Those nested screens are started with
 * request code 4. onActivityResult forwards their results, and stock picks under codes 1001 and
 * 1002, to whichever fragment fills the container. Two ViewModels shared through the activity
 * drive the title and the T0 navigation through LiveData observers registered in onCreate.
 */
package cn.com.ralvilix.quantitative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.quantitative.conorder.AbsConditionOrderFragment;
import cn.com.ralvilix.quantitative.conorder.ConditionHoldingFragment;
import cn.com.ralvilix.quantitative.conorder.ConditionHoldingSellFragment;
import cn.com.ralvilix.quantitative.conorder.ConditionListDetailFragment;
import cn.com.ralvilix.quantitative.conorder.ConditionListFragment;
import cn.com.ralvilix.quantitative.conorder.ConditionListViewModel;
import cn.com.ralvilix.quantitative.conorder.ConditionListViewPagerFragment;
import cn.com.ralvilix.quantitative.conorder.ConditionOrderBaseFragment;
import cn.com.ralvilix.quantitative.conorder.ConditionOrderFragment;
import cn.com.ralvilix.quantitative.conorder.ConditionOrderViewModel;
import cn.com.ralvilix.quantitative.conorder.ConditionT0BuyFragment;
import cn.com.ralvilix.quantitative.conorder.ConditionT0DetailActivity;
import cn.com.ralvilix.quantitative.conorder.ConditionT0Fragment;
import cn.com.ralvilix.quantitative.conorder.ConditionT0HoldingFragment;
import cn.com.ralvilix.quantitative.conorder.ConditionT0SellFragment;
import cn.com.ralvilix.quantitative.conorder.LimitUpListFragment;
import cn.com.ralvilix.quantitative.conorder.LimitUpOrderFragment;
import cn.com.ralvilix.quantitative.conorder.SignConOrderAgrFragment;
import cn.com.ralvilix.quantitative.conorder.request.TradeDirection;
import cn.com.ralvilix.quantitative.warning2.StockListItem;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.trade.IndexSelectListener;
import cn.com.ralvilix.trade.MsgAwareActivity;
import cn.com.ralvilix.trade.TradeIntentsKt;
import cn.com.ralvilix.widget.CommonToolBar;

public class ConditionOrderActivity extends MsgAwareActivity implements
        ConditionHoldingFragment.ConditionHoldingListener,
        ConditionListDetailFragment.ConditionDetailListener,
        ConditionListFragment.ConditionListListener,
        ConditionListViewPagerFragment.ConditionListViewPagerListener,
        ConditionOrderBaseFragment.ConditionOrderListener,
        LimitUpListFragment.LimitUpListListener,
        LimitUpOrderFragment.LimitUpOrderListener, ContentFragment.ContentFragmentListener,
        IndexSelectListener {

    private CommonToolBar toolBar;
    /**
     * Picks the fragment type; read in onCreate and used by createFragmentForType and by the
     * refresh observer.
     */
    private String contype;
    private String pageId;
    /**
     * Assigned only in the "ConditionOrder" case of createFragmentForType.
     */
    private StockItem stockItem;
    private boolean toOrder = false;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toOrder = getIntent().getBooleanExtra("toOrder", false);
        contype = getIntent().getStringExtra("contype");

        // A true "toOrder" extra overrides whatever "contype" the intent carried.
        if (toOrder){
            contype = "ConditionOrder";
        }
        pageId = getIntent().getStringExtra("pageid");
        toolBar.showBackButton(true, backListener);
        // ViewModelProviders.of(this) scopes the ViewModel to this activity, so fragments that
        // request the same class from the activity share this instance and its LiveData.
        ConditionOrderViewModel conditionOrderViewModel =
                ViewModelProviders.of(this).get(ConditionOrderViewModel.class);
        conditionOrderViewModel.conditionLiveData.observe(this, result -> {
            // The value is cast to TradeDirection; Buy_Sell and Sell_Buy set the T0 buy or sell
            // title, and any other direction leaves the title unchanged.
            TradeDirection direction = (TradeDirection) result;
            switch (direction) {
                case Buy_Sell:
                    toolBar.setTitle(getString(R.string.condition_t0_buy));
                    break;
                case Sell_Buy:
                    toolBar.setTitle(getString(R.string.condition_t0_sell));
                    break;
            }
        });

        conditionOrderViewModel.tipLiveData.observe(this, result -> {
            // Closes this screen and opens the contract detail in its place; type "5" makes
            // onContractSelected start ConditionT0DetailActivity with the received contract id.
            finish();
            onContractSelected((String) result, "5");
        });

        // Each refresh event reopens the T0 holding screen for the current contype with request
        // code 1002, and the 1002 branch of onActivityResult binds the returned stock.
        conditionOrderViewModel.refreshLiveData.observe(this, result ->
                ConditionOrderNavigator.openT0Holding(this,
                        contype, pageId, null,null, 1002));

        ConditionListViewModel conditionListViewModel = ViewModelProviders.of(this).get(ConditionListViewModel.class);
        // The list ViewModel can replace the toolbar title with any string it posts.
        conditionListViewModel.messageLiveData2.observe(this, result ->
                toolBar.setTitle((String) result));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is added only after ensurePushReady returns true and only if the container
        // is empty, so a resume or a restored fragment never gets a second copy; onRetryPushSetup
        // performs the same add.
        if (ensurePushReady()) {
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                final Fragment fragment = createFragmentForType();
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4 is the code every nested screen started here uses (sign agreement, detail,
        // limit-up order, holding sell); on RESULT_OK the current fragment continues in the way
        // its type needs.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof ConditionOrderBaseFragment) {
                    ((ConditionOrderBaseFragment)fragment).onAddOrderRequested();
                } else if (fragment instanceof LimitUpOrderFragment) {
                    LimitUpOrderFragment limitUpFragment = (LimitUpOrderFragment)fragment;
                    // A limit-up fragment that already has a contract id just ticks its acceptance
                    // box; without one it requests the agreement again.
                    if (limitUpFragment.contractId != null) {
                        limitUpFragment.acceptedCb.setChecked(true);
                    } else {
                        limitUpFragment.requestAgreement();
                    }
                } else if (fragment instanceof AbsConditionOrderFragment) {
                    ((AbsConditionOrderFragment) fragment).onAgreementCheck();
                }
            }
        } else if(requestCode == 1001){
            // Code 1001 brings a picked stock back as a "stockItem" parcelable; only a
            // ConditionOrderFragment takes it, and a missing item changes nothing.
            if (resultCode == Activity.RESULT_OK){
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if(fragment instanceof ConditionOrderFragment){
                    ConditionOrderFragment orderFragment = ((ConditionOrderFragment) fragment);
                    StockItem stockItem = data.getParcelableExtra("stockItem");
                    if (stockItem != null) {
                        orderFragment.setStockCode(stockItem.stockCode);
                    }
                }
            }
        } else if (requestCode == 1002){
            // Code 1002 returns from the T0 holding screen opened by the refresh observer; the
            // name, code, security id and exchange extras are passed to a ConditionT0Fragment as
            // received, nulls included.
            if (resultCode == Activity.RESULT_OK){
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof ConditionT0Fragment){
                    String stockName = data.getStringExtra("stkname");
                    String stockCode = data.getStringExtra("stockcode");
                    String secuId = data.getStringExtra("SecuId");
                    String exchId = data.getStringExtra("Exchid");
                    ((ConditionT0Fragment) fragment).bindStock(stockName, stockCode, secuId, exchId);
                }
            }
        }
    }

    @Override
    public final void onRetryPushSetup() {
        // Second path to the add in onResume, with the same empty-container check;
        // commitAllowingStateLoss lets the transaction proceed even if the activity state was
        // already saved.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            final Fragment fragment = createFragmentForType();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    private Fragment createFragmentForType() {
        // A switch on a null String throws NullPointerException, so a missing contype yields no
        // fragment; an unrecognised contype also leaves fragment null, and the container stays
        // empty.
        if (this.contype == null) {
            return null;
        }
        Fragment fragment = null;
        Bundle args = new Bundle();
        switch (contype) {
            case "ConditionSign":
                fragment = new SignConOrderAgrFragment();
                // The sign screen takes the whole "args" bundle from its intent, built by
                // onConditionSelected with requestFrom and pageType, in place of the fresh bundle.
                args = getIntent().getBundleExtra("args");
                break;
            case "ConditionList":
                fragment = new ConditionListViewPagerFragment();
                break;
            case "ConditionOrder":
                fragment = new ConditionOrderFragment();
                // stockItem is optional; without it the order fragment gets no "stock_item" code.
                stockItem = getIntent().getParcelableExtra("stockItem");
                if (stockItem != null) {
                    args.putString("stock_item", stockItem.stockCode);
                }
                args.putString("pageid", pageId);
                args.putBoolean("isbuy", getIntent().getBooleanExtra("isbuy", false));
                break;
            case "ConditionDetail":
                fragment = new ConditionListDetailFragment();
                args.putString("contractid", getIntent().getStringExtra("contractid"));
                break;
            case "LimitUpList":
                fragment = new LimitUpListFragment();
                break;
            case "LimitUpOrder":
                fragment = new LimitUpOrderFragment();
                // Intent keys are case-sensitive: the limit-up and holding screens read "secuid",
                // as onItemSelected2 and onHoldingSelected write it, while the T0 screens read
                // "SecuId" and "Exchid".
                args.putString("stkcode", getIntent().getStringExtra("stockcode"));
                args.putString("secuid", getIntent().getStringExtra("secuid"));
                args.putString("pageid", pageId);
                break;
            case "HoldingList":
                fragment = new ConditionHoldingFragment();
                break;
            case "ConditionHolding":
                fragment = new ConditionHoldingSellFragment();
                args.putString("stock_item", getIntent().getStringExtra("stockcode"));
                args.putString("SecuId", getIntent().getStringExtra("secuid"));
                args.putString("pageid", pageId);
                break;
            case "ConditionT0Buy":
                fragment = new ConditionT0BuyFragment();
                args.putString("stock_item", getIntent().getStringExtra("stockcode"));
                args.putString("SecuId", getIntent().getStringExtra("SecuId"));
                args.putString("Exchid", getIntent().getStringExtra("Exchid"));
                args.putString("pageid", pageId);
                args.putParcelable("t0_order_info", getIntent().getParcelableExtra("t0_order_info"));
                args.putString("stkname", getIntent().getStringExtra("stkname"));
                break;
            case "ConditionT0Sell":
                fragment = new ConditionT0SellFragment();
                args.putString("stock_item", getIntent().getStringExtra("stockcode"));
                args.putString("SecuId", getIntent().getStringExtra("SecuId"));
                args.putString("Exchid", getIntent().getStringExtra("Exchid"));
                args.putString("pageid", pageId);
                args.putParcelable("t0_order_info", getIntent().getParcelableExtra("t0_order_info"));
                args.putString("stkname", getIntent().getStringExtra("stkname"));
                break;
            // Both holding contypes share one fragment and are told apart by
            // t0_holding_select_type: "ConditionT0Holding" gives "1" and
            // "ConditionT0HoldingSelect" gives "2".
            case "ConditionT0Holding":
            case "ConditionT0HoldingSelect":
                fragment = new ConditionT0HoldingFragment();
                args.putString("code_market", getIntent().getStringExtra("code_market"));
                args.putSerializable("t0_type", getIntent().getSerializableExtra("t0_type"));
                args.putString("pageid", pageId);
                args.putParcelable("t0_order_info", getIntent().getParcelableExtra("t0_order_info"));
                if (contype.equals("ConditionT0Holding")) {
                    args.putString("t0_holding_select_type", "1");
                } else {
                    args.putString("t0_holding_select_type", "2");
                }
                break;
        }
        // loginType is added last so every created fragment receives it, including the sign
        // screen's bundle taken from the intent.
        if (fragment != null) {
            args.putSerializable("loginType", loginType);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public final void onConditionSelected(String requestFrom, String pageType) {
        // Opens the agreement-signing screen as a nested instance of this activity; its RESULT_OK
        // is handled by the code 4 branch of onActivityResult.
        Intent intent = new Intent(this, ConditionOrderActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("contype", "ConditionSign");
        Bundle bundle = new Bundle();
        bundle.putString("requestFrom", requestFrom);
        bundle.putString("pageType", pageType);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onOpenSheetList() {
        // The title follows the "isbuy" extra, the same flag passed to the order fragment.
        if (getIntent().getBooleanExtra("isbuy", false)) {
            toolBar.setTitle(getString(R.string.condition_buy));
        } else {
            toolBar.setTitle(getString(R.string.condition_sell));
        }
    }

    @Override
    public final void onOpenSheetDetail() {
        toolBar.setTitle(getString(R.string.condition_holding));
    }

    @Override
    public final void setRightButtonVisible(boolean visible) {
        // ignore
    }

    @Override
    public final void onSelectStock() {
        TradeIntentsKt.startSelectMultiTypeStock(this);
    }

    @Override
    public final void onPagerReady() {
        toolBar.setTitle(getString(R.string.condition_mycondition));
    }

    @Override
    public final void onContractSelected(String contractId, String type) {
        Intent intent;
        // Type "5" sends the contract to the T0 detail activity; any other type opens this
        // activity with contype "ConditionDetail".
        if (type.equals("5")) {
            intent = new Intent(this, ConditionT0DetailActivity.class);
        } else {
            intent = new Intent(this, ConditionOrderActivity.class);
        }
        intent.putExtra("loginType", loginType);
        intent.putExtra("contype", "ConditionDetail");
        intent.putExtra("pageid", pageId);
        intent.putExtra("contractid", contractId);
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onFragmentReady() {
        toolBar.setTitle(getString(R.string.condition_detail));
    }

    @Override
    public final void onListRequested() {
        toolBar.setTitle(getString(R.string.condition_choosestk));
    }

    @Override
    public final void onAccountReady() {
        toolBar.setTitle(getString(R.string.condition_limitup));
    }

    @Override
    public final void onItemSelected2(StockListItem item) {
        // A chosen limit-up stock opens a nested LimitUpOrder screen that carries the item's stock
        // code and security id.
        Intent intent = new Intent(this, ConditionOrderActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("contype", "LimitUpOrder");
        intent.putExtra("pageid", pageId);
        intent.putExtra("stockcode", item.stockCode);
        intent.putExtra("secuid", item.secUid);
        this.startActivityForResult(intent, 4);
    }

    @Override
    public final void onCancelled() {
        finish();
    }

    @Override
    public final void setToolbarTitle(String title) {
        toolBar.setTitle(title);
    }

    @Override
    public final void onIndexSelected(int index) {
        // Reports RESULT_OK to the caller, so a parent instance of this activity that started this
        // one with code 4 runs its code 4 branch.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onHoldingSelected(String stockCode, String secuId) {
        // The holding sell screen always gets LOGIN_TYPE_COMMON rather than this screen's
        // loginType.
        String refPageId = pageId;
        Intent intent = new Intent(this, ConditionOrderActivity.class);
        intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
        intent.putExtra("contype", "ConditionHolding");
        intent.putExtra("pageid", refPageId);
        intent.putExtra("stockcode", stockCode);
        intent.putExtra("secuid", secuId);
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onHoldingViewReady() {
        toolBar.setTitle(getString(R.string.condition_select_holding));
    }
}

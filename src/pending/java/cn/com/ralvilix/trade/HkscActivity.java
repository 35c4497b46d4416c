/*
 * Runs one Hksc trading screen per launch. The HkscFunction extra picks the layout and toolbar in
 * onCreate and the content fragment in onResume; when the extra is absent, Main is used. Fragments
 * report back through the listener interfaces this class implements. A menu pick from MainFragment
 * either opens a shared query or order screen through TradeNavigator or starts a new instance of
 * this activity for another function. Each startActivityForResult call made here uses request code
 * 4, which onActivityResult checks on return, and most launches pass on the login type held by the
 * base class.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.data.trade.AssetItem;
import cn.com.ralvilix.data.trade.item.CancelItem;
import cn.com.ralvilix.data.trade.item.ContractItem;
import cn.com.ralvilix.data.trade.callback.ItemCallback;
import cn.com.ralvilix.data.login.LoginType;
import cn.com.ralvilix.trade.hksc.DeliverOrderListFragment;
import cn.com.ralvilix.trade.hksc.HkscCancelFragment;
import cn.com.ralvilix.trade.hksc.HkscDeclareActionFragment;
import cn.com.ralvilix.trade.hksc.HkscFunction;
import cn.com.ralvilix.trade.hksc.HkscOtherDeclarationQueryFragment;
import cn.com.ralvilix.trade.hksc.HkscRightSetFragment;
import cn.com.ralvilix.trade.hksc.HkscVoteDeclarationQueryFragment;
import cn.com.ralvilix.trade.hksc.HkscVoteFragment;
import cn.com.ralvilix.trade.hksc.MainFragment;
import cn.com.ralvilix.trade.hksc.NonSettlementQueryFragment;
import cn.com.ralvilix.trade.hksc.OtherDeclarationCancelFragment;
import cn.com.ralvilix.trade.hksc.PortfolioCostListFragment;
import cn.com.ralvilix.trade.hksc.QueryRightListFragment;
import cn.com.ralvilix.trade.hksc.StatementListFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.query.QueryListCallbacks;
import cn.com.ralvilix.trade.rightset.RightSetCallbacks;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.OnSafeClickListener;

import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HkscActivity extends BaseActivity2 implements HkscOtherDeclarationQueryFragment.Listener,
        MainFragment.Listener, OtherDeclarationCancelFragment.Listener, BasePageFragment.PageListener,
        QueryListCallbacks.QueryListCallback, RightSetCallbacks.RightSetListener {
    /**
     * Function this instance shows. It is read once from the intent in onCreate, then picks the
     * fragment in onResume and the detail screen in exportRecords.
     */
    private HkscFunction currentFunction;
    private CommonToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch without this extra, such as opening the area's main menu, gets a null here and
        // falls back to Main below.
        currentFunction = (HkscFunction) getIntent().getSerializableExtra("HkscFunction");
        if (currentFunction == null)
            currentFunction = HkscFunction.Main;
        // Only the two declaration form screens get the scrolling layout; every other function
        // uses the plain one. The code below looks up the toolbar and container ids in whichever
        // layout is set.
        switch (currentFunction) {
            case CompanyActionDeclaration:
            case Vote:
                setContentView(R.layout.common_scroll_activity);
                break;
            default:
                setContentView(R.layout.common_activity);
                break;
        }

        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        // The back button uses the listener supplied by the base class.
        toolBar.showBackButton(true, backClickListener);
        // Sets each function's title and any extra toolbar button. These buttons open a follow-up
        // function as a new instance of this activity rather than swapping the fragment in place.
        switch (currentFunction) {
            case Vote: {
                toolBar.setTitle("投票申报");
                toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "查询", new OnSafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        startFunction(HkscFunction.VoteQuery, null);
                    }
                });
            }
                break;
            case CompanyActionDeclaration: {
                toolBar.setTitle("其他公司行为申报");
                toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "撤销", new OnSafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        startFunction(HkscFunction.CompanyActionQuery, null);
                    }
                });
            }
                break;
            case CancelOrder: {
                toolBar.setTitle(getString(R.string.cancel_order));
                // Cancel-all is delegated to the fragment in the container, which onResume places
                // there as an HkscCancelFragment when the function is CancelOrder.
                toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, getString(R.string.order_cancel_all), new OnSafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        ((HkscCancelFragment) getSupportFragmentManager().findFragmentById(R.id.container)).cancelAll();
                    }
                });
            }
                break;
            case NonSettlementDetail: {
                toolBar.setTitle("未交收明细查询");
            }
                break;
            case StatementQuery: {
                toolBar.setTitle("交割单");
            }
                break;
            case DeliveryOrder: {
                toolBar.setTitle("对账单");
            }
                break;
            case PortfolioCost: {
                toolBar.setTitle("证券组合费查询");
            }
                break;
            case VoteQuery: {
                toolBar.setTitle("投票查询");
            }
                break;
            // The company action query step and the cancel step share one title.
            case CompanyActionQuery:
            case CompanyActionCancel:
                toolBar.setTitle("申报撤销");
                break;
            case TradeRightSetting:
                toolBar.setTitle("交易权限设置");
                // This button sits in the RIGHT2 slot, unlike the RIGHT1 buttons above.
                toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT2, "查询",
                        new OnSafeClickListener() {
                            @Override
                            public void onSafeClick(final View view) {
                                startFunction(HkscFunction.TradeRightQuery, null);
                            }
                        });
                break;
            case TradeRightQuery:
                toolBar.setTitle("交易权限查询");
                break;
            default:
                toolBar.setTitle(getString(R.string.hksc));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment is created only when the container is empty, so a later resume or a recreated
        // activity keeps the fragment the manager already holds. Nothing is shown until the base
        // class reports a login.
        if (loggedIn && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragmentToCreate;
            // The same function-to-screen mapping as in onCreate; any function not listed falls
            // back to MainFragment.
            switch (currentFunction) {
                case Vote:
                    fragmentToCreate = new HkscVoteFragment();
                    break;
                case CompanyActionDeclaration:
                    fragmentToCreate = new HkscDeclareActionFragment();
                    break;
                case CancelOrder:
                    fragmentToCreate = new HkscCancelFragment();
                    break;
                case NonSettlementDetail:
                    fragmentToCreate = new NonSettlementQueryFragment();
                    break;
                case StatementQuery:
                    fragmentToCreate = new StatementListFragment();
                    break;
                case DeliveryOrder:
                    fragmentToCreate = new DeliverOrderListFragment();
                    break;
                case PortfolioCost:
                    fragmentToCreate = new PortfolioCostListFragment();
                    break;
                case VoteQuery:
                    fragmentToCreate = new HkscVoteDeclarationQueryFragment();
                    break;
                case CompanyActionQuery:
                    fragmentToCreate = new HkscOtherDeclarationQueryFragment();
                    break;
                case CompanyActionCancel:
                    fragmentToCreate = new OtherDeclarationCancelFragment();
                    break;
                case TradeRightSetting:
                    fragmentToCreate = new HkscRightSetFragment();
                    break;
                case TradeRightQuery:
                    fragmentToCreate = new QueryRightListFragment();
                    break;
                default:
                    fragmentToCreate = new MainFragment();
                    break;
            }

            // Extra arguments passed by startFunction become the fragment's arguments, for example
            // the cancel request from onCancelRequested. A missing bundle becomes an empty one.
            Bundle fragmentArgs = getIntent().getBundleExtra("HkscFunctionArgs");
            if (fragmentArgs == null)
                fragmentArgs = new Bundle();
            // loginType is added on top of the supplied arguments and replaces any value already
            // stored under that key.
            fragmentArgs.putSerializable("loginType", loginType);
            fragmentToCreate.setArguments(fragmentArgs);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentToCreate).commit();
        }
    }

    @Override
    public final void onPageReady() {

    }

    @Override
    public final void onCloseRequested() {
        // A fragment asking to close ends the whole screen. If the caller started it for a result,
        // the caller's onActivityResult then runs.
        finish();
    }

    @Override
    public final void onItemSelected(ItemCallback itemCallback) {
        // Opening a selected item is left to TradeNavigator, together with the current login type.
        TradeNavigator.openItem(this, loginType, itemCallback);
    }

    @Override
    public final void onFunctionSelected(HkscFunction hkscFunction) {
        Intent intent;
        switch (hkscFunction) {
            case TransactionCalendar:
                TradeNavigator.openQuery(this, loginType, FuncNo.HKSC_TRANSCATIONCALENDAR);
                break;
            case DebtQuery:
                TradeNavigator.openQuery(this, loginType, FuncNo.HKSC_DEBTQUERY);
                break;
            case OrderQuery:
                TradeNavigator.openQuery(this, loginType, FuncNo.HKSC_ORDERQUERY);
                break;
            case BargainQuery:
                TradeNavigator.openQuery(this, loginType, FuncNo.HKSC_BARGAINQUERY);
                break;
            case RevolvingFundQuery:
                TradeNavigator.openQuery(this, loginType, FuncNo.HKSC_REVOLINGFUNDQUERY);
                break;
            case ExchangeRateQuery:
                TradeNavigator.openQuery(this, loginType, FuncNo.HKSC_EXCHANGERATE);
                break;
            case TargetStockQuery:
                // HkscTargetQueryActivity passes all of its extras, including this loginType, to
                // its search fragment.
                intent = new Intent(this, HkscTargetQueryActivity.class);
                intent.putExtra("loginType", loginType);
                startActivityForResult(intent, 4);
                break;
            case SpreadQuery:
                TradeNavigator.openQuery(this, loginType, FuncNo.HKSC_SPREAD);
                break;
            case LimitQuery:
                TradeNavigator.openQuery(this, loginType, FuncNo.HKSC_LIMIT);
                break;
            case NonSettlementDetail:
            case StatementQuery:
            case CancelOrder:
            case Vote:
            case TradeRightSetting:
            case DeliveryOrder:
            case CompanyActionDeclaration:
            case PortfolioCost:
                startFunction(hkscFunction, null);
                break;
            case Buy:
                TradeNavigator.openBuy(this, null);
                break;
            case SellLot:
                TradeNavigator.openSell(this, (AssetItem) null);
                break;
            case SellFraction:
                // The order screen is opened directly with fixed type and side values read by
                // TradeOrderActivity. The login type is set to LOGIN_TYPE_COMMON rather than taken
                // from this screen.
                intent = new Intent(this, TradeOrderActivity.class);
                intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
                intent.putExtra("TradeOrderType", 4);
                intent.putExtra("BsFlag", 2);
                startActivityForResult(intent, 4);
                break;
            case clickNotificationQuery:
                TradeNavigator.openQuery(this, loginType, FuncNo.HKSC_NOTIFYQUERY);
                break;
            case DefaultMarketSetting:
                TradeNavigator.openDefaultMarketSetting(this, loginType);
                break;
        }
    }

    /**
     * Starts another HkscActivity for the given function. A non-null args bundle reaches that
     * instance's fragment through its onResume. Request code 4 makes this screen's
     * onActivityResult run when the child finishes.
     */
    private void startFunction(final HkscFunction function, final Bundle args) {
        Intent intent = new Intent(this, HkscActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("HkscFunction", function);
        if (args != null)
            intent.putExtra("HkscFunctionArgs", args);
        startActivityForResult(intent, 4);
    }

    @Override
    public final void exportRecords(ArrayList<ContractItem> records) {
        if (currentFunction != null) {
            switch (currentFunction) {
                case PortfolioCost:
                    TradeNavigator.openDetail(this, loginType, FuncNo.HKSC_PORTFOLIOCOST, records);
                    break;
                case NonSettlementDetail:
                    TradeNavigator.openDetail(this, loginType, FuncNo.HKSC_NONSETTLEMENTDETAIL, records);
                    break;
                case DeliveryOrder:
                    TradeNavigator.openDetail(this, loginType, FuncNo.HKSC_DELIVERORDERDETAIL, records);
                    break;
                case StatementQuery:
                    TradeNavigator.openDetail(this, loginType, FuncNo.HKSC_STATEMENTDETAIL, records);
                    break;
                case TradeRightQuery:
                    // Trade right records go to the generic record list with an empty second text
                    // and a fixed title, not to a FuncNo detail screen.
                    TradeNavigator.openRecordList(this, loginType, records, "", "交易权限查询");
                    break;
            }
        }
    }

    @Override
    public final void onCancelRequested(HashMap<CancelItem, Object> requestData) {
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putSerializable("cancelItem", requestData);
        startFunction(HkscFunction.CompanyActionCancel, fragmentArgs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen was closed: reset the declaration query list so it reloads
        if (requestCode == 4) {
            // Every launch here with startActivityForResult uses code 4, so returning from any of
            // them clears the list, not only a cancel screen. The list is cleared only when the
            // container holds the declaration query fragment.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null && fragment instanceof HkscOtherDeclarationQueryFragment) {
                ((HkscOtherDeclarationQueryFragment) fragment).clear();
            }
        }
    }
}

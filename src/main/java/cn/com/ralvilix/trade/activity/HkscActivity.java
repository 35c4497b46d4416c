/*
 * One activity class serves many HkscPage screens. onCreate reads the page from the intent and
 * uses it to choose the layout, toolbar title and menu buttons. Once login has started, onResume
 * builds the matching fragment and passes it the intent's argument bundle plus loginType. Toolbar
 * buttons and fragment callbacks open further pages by launching this same activity again through
 * startFunction, which always uses request code 4. Other main-menu choices go to order screens,
 * string-keyed trade pages or other activities. The function field, set once in onCreate, is read
 * by onResume and onItemsSelected to decide which fragment and which detail page apply.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.base.RightInfo;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeIntentsKt;
import cn.com.ralvilix.trade.hksc.DeliverOrderListFragment;
import cn.com.ralvilix.trade.hksc.HkscCancelFragment;
import cn.com.ralvilix.trade.hksc.HkscDeclareActionFragment;
import cn.com.ralvilix.trade.hksc.HkscOtherDeclarationQueryFragment;
import cn.com.ralvilix.trade.hksc.HkscPage;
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
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.trade.rightset.RightSetAdapter;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements six listener interfaces so the fragments it hosts can report menu choices, row
 * selections, cancel clicks and finished cancellations back to it.
 */
public class HkscActivity extends LoginRequiredActivity implements HkscOtherDeclarationQueryFragment.OnDeclarationCancelClickListener, MainFragment.FuncSelectListener, OtherDeclarationCancelFragment.CancelFinishListener, BasePageFragment.OnPageResumeListener, GroupedItemsAdapter.OnGroupSelectListener, RightSetAdapter.OnItemClickListener {
    /**
     * Page this instance shows; falls back to HkscPage.Main when the intent has none, so it is
     * non-null once onCreate has run.
     */
    private HkscPage function;
    private CommonToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        function = (HkscPage) getIntent().getSerializableExtra("HkscFunction");
        if (function == null) {
            function = HkscPage.Main;
        }
        // Only Vote and CompanyActionDeclaration get the scrolling layout; every other page, Main
        // included, uses the plain one. Both layouts must supply the toolbar and container ids
        // looked up below and in onResume.
        switch (function) {
            case Vote:
            case CompanyActionDeclaration:
                setContentView(R.layout.common_scroll_activity);
                break;
            default:
                setContentView(R.layout.common_activity);
                break;
        }
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        switch (function) {
            case Vote:
                toolBar.setTitle("投票申报");
                // The query button opens VoteQuery as a new instance of this activity instead of
                // swapping fragments, so pressing back returns to the vote form.
                toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "查询", new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View v) {
                        startFunction(HkscPage.VoteQuery, null);
                    }
                });
                break;
            case CompanyActionDeclaration:
                toolBar.setTitle("其他公司行为申报");
                // This button opens the CompanyActionQuery list, where picking an item leads to
                // onDeclarationCancelClick and the cancel page.
                toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "撤销", new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View v) {
                        startFunction(HkscPage.CompanyActionQuery, null);
                    }
                });
                break;
            case CancelOrder:
                toolBar.setTitle(getString(R.string.cancel_order));
                toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, getString(R.string.order_cancel_all), new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View v) {
                        // The fragment is looked up at click time because it is only created in
                        // onResume, after login has started.
                        HkscCancelFragment f = (HkscCancelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                        f.cancelAll();
                    }
                });
                break;
            case NonSettlementDetail:
                toolBar.setTitle("未交收明细查询");
                break;
            case StatementQuery:
                toolBar.setTitle("交割单");
                break;
            case DeliveryOrder:
                toolBar.setTitle("对账单");
                break;
            case PortfolioCost:
                toolBar.setTitle("证券组合费查询");
                break;
            case VoteQuery:
                toolBar.setTitle("投票查询");
                break;
            // The query list and the cancel page reached from it share one title.
            case CompanyActionQuery:
            case CompanyActionCancel:
                toolBar.setTitle("申报撤销");
                break;
            case TradeRightSetting:
                toolBar.setTitle("交易权限设置");
                // This button uses the RIGHT2 slot, unlike the other pages' buttons, which use
                // RIGHT1.
                toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT2, "查询", new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View v) {
                        startFunction(HkscPage.TradeRightQuery, null);
                    }
                });
                break;
            case TradeRightQuery:
                toolBar.setTitle("交易权限查询");
                break;
            // Covers Main and every page without its own title.
            default:
                toolBar.setTitle(getString(R.string.hksc));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Until loginStarted is set by the LoginRequiredActivity base, no fragment is created; a
        // later onResume builds it.
        if (!loginStarted)
            return;

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // A fragment is built only when the container is empty, so a fragment restored after
        // recreation is kept rather than replaced.
        if (fragment == null) {
            switch (function) {
                case Vote:
                    fragment = new HkscVoteFragment();
                    break;
                case CompanyActionDeclaration:
                    fragment = new HkscDeclareActionFragment();
                    break;
                case CancelOrder:
                    fragment = new HkscCancelFragment();
                    break;
                case NonSettlementDetail:
                    fragment = new NonSettlementQueryFragment();
                    break;
                case StatementQuery:
                    fragment = new StatementListFragment();
                    break;
                case DeliveryOrder:
                    fragment = new DeliverOrderListFragment();
                    break;
                case PortfolioCost:
                    fragment = new PortfolioCostListFragment();
                    break;
                case VoteQuery:
                    fragment = new HkscVoteDeclarationQueryFragment();
                    break;
                case CompanyActionQuery:
                    fragment = new HkscOtherDeclarationQueryFragment();
                    break;
                case CompanyActionCancel:
                    fragment = new OtherDeclarationCancelFragment();
                    break;
                case TradeRightSetting:
                    fragment = new HkscRightSetFragment();
                    break;
                case TradeRightQuery:
                    fragment = new QueryRightListFragment();
                    break;
                default:
                    fragment = new MainFragment();
            }
            // Arguments passed through startFunction, such as cancelItem for CompanyActionCancel,
            // reach the new fragment here, and loginType is always added on top of them.
            Bundle args = getIntent().getBundleExtra("HkscFunctionArgs");
            if (args == null)
                args = new Bundle();
            args.putSerializable("loginType", loginType);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every launch from this activity uses code 4. When such a child returns and the container
        // holds the other-declaration query list, that list is cleared.
        if (requestCode == 4) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment == null)
                return;
            if (fragment instanceof HkscOtherDeclarationQueryFragment) {
                ((HkscOtherDeclarationQueryFragment) fragment).clear();
            }
        }
    }

    /**
     * Routes a main-menu choice. Pages this activity hosts relaunch it through startFunction; the
     * rest open other screens. Pages not listed, such as Main or the query pages, do nothing here.
     */
    @Override
    public final void onFuncSelected(HkscPage page) {
        switch (page) {
            case CancelOrder:
            case NonSettlementDetail:
            case StatementQuery:
            case DeliveryOrder:
            case PortfolioCost:
            case TradeRightSetting:
            case Vote:
            case CompanyActionDeclaration:
                startFunction(page, null);
                break;
            case Buy:
                TradeNavigator.gotoBuyOrder(this, null);
                break;
            case SellLot:
                TradeNavigator.gotoSellOrder(this, null);
                break;
            // Opens TradeOrderActivity directly with LOGIN_TYPE_COMMON rather than this activity's
            // loginType, together with order type 4 and BsFlag 2.
            case SellFraction: {
                Intent intent = new Intent(this, TradeOrderActivity.class);
                intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
                intent.putExtra("TradeOrderType", 4);
                intent.putExtra("BsFlag", 2);
                startActivityForResult(intent, 4);
                break;
            }
            case OrderQuery:
                // These string keys select generic trade pages and are passed on unchanged with
                // the current loginType.
                ActivityLauncher.INSTANCE.startTradePage(this, loginType, "hksc_orderQuery");
                break;
            case BargainQuery:
                ActivityLauncher.INSTANCE.startTradePage(this, loginType, "hksc_bargainQuery");
                break;
            case RevolvingFundQuery:
                ActivityLauncher.INSTANCE.startTradePage(this, loginType, "hksc_revolingFundQuery");
                break;
            case DebtQuery:
                ActivityLauncher.INSTANCE.startTradePage(this, loginType, "hksc_debtQuery");
                break;
            case ExchangeRateQuery:
                ActivityLauncher.INSTANCE.startTradePage(this, loginType, "hksc_exchangeRate");
                break;
            case SpreadQuery:
                ActivityLauncher.INSTANCE.startTradePage(this, loginType, "hksc_spread");
                break;
            case TargetStockQuery: {
                Intent intent = new Intent(this, HkscTargetQueryActivity.class);
                intent.putExtra("loginType", loginType);
                startActivityForResult(intent, 4);
                break;
            }
            case LimitQuery:
                ActivityLauncher.INSTANCE.startTradePage(this, loginType, "hksc_limit");
                break;
            case TransactionCalendar:
                ActivityLauncher.INSTANCE.startTradePage(this, loginType, "hksc_transcationCalender");
                break;
            case clickNotificationQuery:
                ActivityLauncher.INSTANCE.startTradePage(this, loginType, "hksc_notifyQuery");
                break;
            case DefaultMarketSetting:
                TradeNavigator.gotoHkscDefaultAccountSetting(this, loginType);
                break;
        }
    }

    /**
     * Left empty: this activity takes no action when a page fragment resumes.
     */
    @Override
    public final void onPageResume() {
    }

    /**
     * Launches a new instance of this activity for page, always with request code 4. A non-null
     * functionArgs becomes the HkscFunctionArgs bundle that the new instance's onResume hands to
     * its fragment. For example, onDeclarationCancelClick passes {cancelItem} with
     * CompanyActionCancel, so the new instance shows OtherDeclarationCancelFragment with that
     * item.
     */
    private void startFunction(HkscPage page, Bundle functionArgs) {
        Intent intent = new Intent(this, HkscActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("HkscFunction", page);
        if (functionArgs != null) {
            intent.putExtra("HkscFunctionArgs", functionArgs);
        }
        startActivityForResult(intent, 4);
    }

    /**
     * A row chosen in a list page opens its detail view, and the page key depends on which list
     * this instance hosts. Pages not listed ignore the selection.
     */
    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> items) {
        if (function == null)
            return;
        switch (function) {
            case NonSettlementDetail:
                TradeNavigator.gotoTradeDetailQuery(this, loginType, "hksc_nonsettlementDetail", items);
                break;
            case StatementQuery:
                TradeNavigator.gotoTradeDetailQuery(this, loginType, "hksc_statementDetail", items);
                break;
            case DeliveryOrder:
                TradeNavigator.gotoTradeDetailQuery(this, loginType, "hksc_deliverOrderDetail", items);
                break;
            case PortfolioCost:
                TradeNavigator.gotoTradeDetailQuery(this, loginType, "hksc_portfolioCost", items);
                break;
            case TradeRightQuery:
                // Trade-right rows open a two-column page with an empty string and a fixed title
                // instead of a detail query.
                TradeNavigator.gotoDualColumnPage(this, loginType, items, "", "交易权限查询");
                break;
        }
    }

    /**
     * This onFuncSelected overload receives a RightInfo from the rights-setting list and opens the
     * right-setting screen for it, passing null as the last argument.
     */
    @Override
    public final void onFuncSelected(RightInfo right) {
        TradeIntentsKt.gotoTradeRightSetActivity(this, loginType, right, null);
    }

    @Override
    public final void onDeclarationCancelClick(HashMap<TradeField, Object> item) {
        Bundle args = new Bundle();
        args.putSerializable("cancelItem", item);
        startFunction(HkscPage.CompanyActionCancel, args);
    }

    /**
     * Closing the cancel instance returns to the query instance that launched it with code 4,
     * whose onActivityResult then clears its list.
     */
    @Override
    public final void onCancelFinished() {
        finish();
    }
}

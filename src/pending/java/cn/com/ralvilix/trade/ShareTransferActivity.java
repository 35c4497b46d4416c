/*
 * Drives a share-transfer screen by a ShareTransferFunction read from the intent, with Main as the
 * default. onCreate picks the layout and inflates a matching toolbar into the stub, and onResume
 * creates the matching fragment once. Hosted fragments call back through the listener interfaces.
 * onFunctionSelected sends Buy or Sell to order entry and reopens this activity for any other
 * function. In the two query modes a tab bar swaps the order and bargain query fragments.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.login.LoginType;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.sharetransfer.BaseSearchFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferBargainQueryFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferCancelFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferFunction;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferHqFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferListener;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferMainFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferOrderQueryFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferParam;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferPrestkBargainFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferPrestkDeclFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.TabHelper;

import com.sytenia.stock.R;

public class ShareTransferActivity extends BaseActivity2 implements TabLayout.OnTabSelectedListener, TradeOrderFragment.TradeOrderListener,
        BasePageFragment.PageListener, BaseSearchFragment.SearchListener, ShareTransferListener {
    /**
     * Current screen mode; it decides the layout, toolbar and fragment, and tab switches rewrite
     * it in the query modes.
     */
    private ShareTransferFunction function;
    /**
     * A ViewStub can be inflated only once, so each mode must inflate exactly one toolbar into it.
     */
    private ViewStub toolbarStub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        function = (ShareTransferFunction)getIntent().getSerializableExtra("Function");
        if (function == null) {
            function = ShareTransferFunction.Main;
        }

        // Main uses the scrolling variant of the flexible toolbar layout, and every other function
        // uses the plain one.
        switch (function) {
            case Main:
                setContentView(R.layout.flexible_toolbar_scroll_activity);
                break;
            default:
                setContentView(R.layout.flexible_toolbar_activity);
                break;
        }

        toolbarStub = (ViewStub)findViewById(R.id.toolbarStub);

        // Functions not listed here, such as Buy and Sell, leave the stub uninflated and so show
        // no toolbar.
        switch (function) {
            case Main:
                showSimpleToolbar(getString(R.string.sharetransfer_name));
                break;
            case ShareHq:
                showSimpleToolbar(getString(R.string.sharetransfer_hq));
                break;
            case OrderQuery:
                // Both query modes share a segmented toolbar; the argument is the tab to
                // preselect, 0 for orders and 1 for bargains.
                showSegmentToolbar(0);
                break;
            case BargainQuery:
                showSegmentToolbar(1);
                break;
            case Cancel:
                String title2 = getString(R.string.cancel_order);
                toolbarStub.setLayoutResource(R.layout.inc_toolbar_common);
                View container2 = toolbarStub.inflate();
                CommonToolBar toolBar2 = (CommonToolBar)container2.findViewById(R.id.toolbar);
                toolBar2.setTitle(title2);
                toolBar2.showBackButton(true, backListener);
                toolBar2.setButton(CommonToolBar.ToolBarButton.RIGHT1, "一键撤单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button acts on whatever fragment sits in the container; only a
                        // ShareTransferCancelFragment is told to cancel all, and any other content
                        // ignores the tap.
                        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                        if (fragment != null && fragment instanceof ShareTransferCancelFragment) {
                            ((ShareTransferCancelFragment)fragment).cancelAll();
                        }
                    }
                });
                break;
            case PrestockDecl:
                showSimpleToolbar(getString(R.string.sharetransfer_prestock_decl));
                break;
            case PrestockBargain:
                showSimpleToolbar(getString(R.string.sharetransfer_prestock_bargain));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isActive) {
            // Assigns the field declared further down; an existing fragment, for example one from
            // before recreation, is reused and nothing is replaced.
            fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment == null) {
                // Buy, Sell and any other unlisted function leave fragment null, so no transaction
                // is made.
                switch (function) {
                    case Main:
                        fragment = new ShareTransferMainFragment();
                        break;
                    case ShareHq:
                        fragment = new ShareTransferHqFragment();
                        break;
                    case OrderQuery:
                        fragment = new ShareTransferOrderQueryFragment();
                        break;
                    case BargainQuery:
                        fragment = new ShareTransferBargainQueryFragment();
                        break;
                    case Cancel:
                        fragment = new ShareTransferCancelFragment();
                        break;
                    case PrestockDecl:
                        fragment = new ShareTransferPrestkDeclFragment();
                        break;
                    case PrestockBargain:
                        fragment = new ShareTransferPrestkBargainFragment();
                        break;
                }

                if (fragment != null) {
                    // Caller-supplied FunctionArgs become the fragment arguments with loginType
                    // put on top, which overwrites any loginType entry already in them.
                    Bundle args = getIntent().getBundleExtra("FunctionArgs");
                    if (args == null) {
                        args = new Bundle();
                    }
                    args.putSerializable("loginType", loginType);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                }
            }
        }
    }

    /**
     * Fills the stub with the simple toolbar, a back button wired to backListener and a plain
     * title; it can run only once per activity because inflating consumes the stub.
     */
    private void showSimpleToolbar(String title) {
        toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple);
        View container = toolbarStub.inflate();
        View backBtn = container.findViewById(R.id.backBtn);
        TextView titleView = (TextView)container.findViewById(R.id.title);
        backBtn.setOnClickListener(backListener);
        titleView.setText(title);
    }

    /**
     * The tab is selected before this activity registers as listener, so the preselection does not
     * fire onTabSelected, and the first fragment comes from onResume instead.
     */
    private void showSegmentToolbar(int activeTab) {
        toolbarStub.setLayoutResource(R.layout.inc_toolbar_segtab);
        View container = toolbarStub.inflate();
        View backBtn = container.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(backListener);
        TabLayout tabs = (TabLayout)container.findViewById(R.id.tabLayout);
        // The title order fixes the positions that onTabSelected maps: position 0 is the order
        // query and position 1 the bargain query.
        TabHelper.setTabTitles(tabs, new String[] {"委托查询", "成交查询"});
        TabLayout.Tab tab = tabs.getTabAt(activeTab);
        tab.select();
        tabs.addOnTabSelectedListener(this);
    }

    @Override
    public void onOrderAction(ShareTransferParam param, boolean forBuyOrSell) {
        // With forBuyOrSell set, the order entry screen opens with the parameter; otherwise this
        // activity hands the parameter back to its caller as RESULT_OK and closes.
        if (forBuyOrSell) {
            Intent intent = new Intent(this, TradeOrderActivity.class);
            intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
            intent.putExtra("TradeOrderType", 5);
            // BsFlag is 0 only when param.bsFlag equals "B"; "S", any other value or null yields
            // 1.
            intent.putExtra("BsFlag", param.bsFlag != null && param.bsFlag.equals("B") ? 0 : 1);
            intent.putExtra("StockCode", param.stockCode);
            // The full parameter travels as a Parcelable inside the funcArg bundle, while the
            // stock code and side also go as plain extras.
            Bundle bu = new Bundle();
            bu.putParcelable("orderparam", param);
            intent.putExtra("funcArg", bu);
            startActivityForResult(intent, 4);
        }
        else {
            Intent intent = new Intent();
            intent.putExtra("orderparam", param);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onOrderPlaced() {
    }

    @Override
    public void onSearchCleared() {
    }

    @Override
    public void onSearchChanged() {
    }

    @Override
    public void onSearchBack() {
        // Goes back only while a BaseSearchFragment is shown in the container.
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof BaseSearchFragment) {
            onBackPressed();
        }
    }

    @Override
    public final void onFunctionSelected(ShareTransferFunction func) {
        // Buy and Sell go straight to order entry with side "B" or "S"; every other function
        // reopens this activity in that mode for a result and carries loginType along.
        switch (func) {
            case Buy:
                TradeNavigator.openOrder(this, "B", null);
                break;
            case Sell:
                TradeNavigator.openOrder(this, "S", null);
                break;
            default:
                Intent intent = new Intent(this, ShareTransferActivity.class);
                intent.putExtra("loginType", loginType);
                intent.putExtra("Function", func);
                startActivityForResult(intent, 4);
                break;
        }
    }

    /**
     * Holds the fragment installed by onResume; onTabSelected uses its own local of the same name
     * and leaves this field unchanged.
     */
    private androidx.fragment.app.Fragment fragment;

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        androidx.fragment.app.Fragment fragment = null;
        // Position 0 switches to the order query and position 1 to the bargain query, and function
        // is updated to match; any other position changes nothing.
        if (tab.getPosition() == 0) {
            function = ShareTransferFunction.OrderQuery;
            fragment = new ShareTransferOrderQueryFragment();
        }
        else if (tab.getPosition() == 1) {
            function = ShareTransferFunction.BargainQuery;
            fragment = new ShareTransferBargainQueryFragment();
        }

        if (fragment != null) {
            Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            fragment.setArguments(args);
            // Replaces the fragment when the container already holds one, otherwise adds it;
            // commitAllowingStateLoss lets the switch go through even after state has been saved.
            if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }
            else {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {

    }
}

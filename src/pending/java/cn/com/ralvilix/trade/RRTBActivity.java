/*
 * Hosts one RRTB function at a time (menu, product list, order query, bargain query, cancel or
 * contract query), chosen by the "Function" intent extra and defaulting to Menu. onResume builds
 * the starting fragment through createFragment and writes the function and loginType into its
 * arguments. A fragment lifecycle callback reads that function back each time a fragment resumes
 * and shapes the toolbar to match. The toolbar is inflated lazily from a single ViewStub, so the
 * first function shown fixes its layout. Order and bargain queries share a two-tab toolbar whose
 * tabs swap fragments in place, while menu choices open a new instance of this activity.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.hq.HqCenter;
import cn.com.ralvilix.model.quote.StockItem;
import cn.com.ralvilix.model.trade.query.ContractItem;
import cn.com.ralvilix.trade.query.QueryListCallbacks;
import cn.com.ralvilix.trade.rrtb.RRTBBargainQueryFragment;
import cn.com.ralvilix.trade.rrtb.RRTBCancelFragment;
import cn.com.ralvilix.trade.rrtb.RRTBContractQueryFragment;
import cn.com.ralvilix.trade.rrtb.RRTBFunction;
import cn.com.ralvilix.trade.rrtb.RRTBOrderQueryFragment;
import cn.com.ralvilix.trade.rrtb.RRTBProductFragment;
import cn.com.ralvilix.trade.rrtb.RRTBTradeMenuFragment;
import cn.com.ralvilix.widget.OnSafeClickListener;
import cn.com.ralvilix.widget.TabHelper;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class RRTBActivity extends BaseActivity2 implements TabLayout.OnTabSelectedListener, QueryListCallbacks.QueryListCallback,
        RRTBProductFragment.RRTBProductListener, RRTBTradeMenuFragment.RRTBTradeMenuListener {

    /**
     * Function requested by the launching intent; it picks the content layout in onCreate and the
     * first fragment in onResume.
     */
    private RRTBFunction initialFunction;
    /**
     * Function of the container fragment that resumed most recently; the toolbar is rebuilt only
     * when it changes, and onContractDetail checks it.
     */
    private RRTBFunction currentFunction;

    /**
     * A ViewStub can be inflated only once, so a null toolbarView is what tells the toolbar
     * helpers that it has not been inflated yet.
     */
    private ViewStub toolbarStub;
    private View toolbarView;
    private TextView titleText;
    private TextView menuText;
    private TabLayout tabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialFunction = (RRTBFunction) getIntent().getSerializableExtra("Function");
        if(initialFunction == null){
            initialFunction = RRTBFunction.Menu;
        }

        // Only Menu gets the scrolling layout; every other value, including any function added
        // later, falls through to the plain layout.
        switch (initialFunction){
            case Menu:
                setContentView(R.layout.flexible_toolbar_scroll_activity);
                break;
            case ProductList:
            case OrderQuery:
            case BargainQuery:
            case Cancel:
            case ContractQuery:
            default:
                setContentView(R.layout.flexible_toolbar_activity);
                break;
        }

        // Both layouts must contain toolbarStub; it is kept so the toolbar helpers can inflate it
        // later from the lifecycle callback.
        toolbarStub = (ViewStub) findViewById(R.id.toolbarStub);

        // Update the toolbar whenever a fragment for another function is shown
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            // Registered non-recursively, so only fragments placed directly in this activity's
            // manager reach here, not child fragments.
            @Override
            public final void onFragmentResumed(FragmentManager fm, Fragment fragment) {
                Bundle args = fragment.getArguments();
                if (args != null) {
                    final RRTBFunction function = (RRTBFunction) args.getSerializable("Function");
                    // Repeated resumes of the same screen leave the toolbar alone; for example,
                    // returning to OrderQuery from a child activity resumes the fragment again but
                    // changes nothing.
                    if (function != null && currentFunction != function) {
                        currentFunction = function;

                        switch (currentFunction) {
                            case Menu:
                                setToolbarTitle(getString(R.string.rrtb));
                                break;
                            case ProductList:
                                setToolbarTitle("产品中心");
                                break;
                            case Cancel:

                                String title = getString(R.string.cancel_order);
                                String menuTitle = getString(R.string.order_cancel_all);

                                // The cancel toolbar is built with a menu item only if no toolbar
                                // was inflated before, so the stub gets this layout only when
                                // Cancel is the first function shown.
                                if (toolbarView == null) {
                                    toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple_menu);
                                    toolbarView = toolbarStub.inflate();
                                    toolbarView.findViewById(R.id.backBtn).setOnClickListener(backListener);
                                    titleText = (TextView) toolbarView.findViewById(R.id.title);
                                    menuText = (TextView) toolbarView.findViewById(R.id.menu);
                                    menuText.setOnClickListener(new OnSafeClickListener() {
                                        @Override
                                        public void onSafeClick(View v) {
                                            // Looks up the container's fragment at click time and
                                            // cancels all orders only if it is a cancel-order
                                            // fragment; with any other fragment showing, the click
                                            // does nothing.
                                            Fragment cancelFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                                            if (cancelFragment instanceof AbsCancelOrderFragment) {
                                                ((AbsCancelOrderFragment) cancelFragment).cancelAll();
                                            }
                                        }
                                    });
                                }

                                titleText.setText(title);
                                menuText.setText(menuTitle);
                                break;
                            case ContractQuery:
                                setToolbarTitle("未到期合约查询");
                                break;
                            case OrderQuery:
                                // Position 0 is order query and 1 is bargain query, matching the
                                // tab labels in showSegmentedToolbar and the positions decoded in
                                // onTabSelected.
                                showSegmentedToolbar(0);
                                break;
                            case BargainQuery:
                                showSegmentedToolbar(1);
                                break;
                        }
                    }
                }
            }
        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits for loginReady from the base activity and skips when the container already holds a
        // fragment, such as one restored after recreation, so resumes never stack duplicates.
        if (loginReady && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = createFragment(initialFunction);
            if (fragment != null) {
                // Callers may pass extra arguments in "FunctionArgs"; Function and loginType are
                // written after them, so these two keys always come from this activity.
                Bundle args = getIntent().getBundleExtra("FunctionArgs");
                if (args == null) {
                    args = new Bundle();
                }
                args.putSerializable("Function", initialFunction);
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        }
    }

    /**
     * Maps each function to a new fragment instance; any value not listed yields null, and both
     * callers then show nothing.
     */
    private static Fragment createFragment(RRTBFunction function) {
        Fragment fragment = null;
        switch (function) {
            case Menu:
                fragment = new RRTBTradeMenuFragment();
                break;
            case ProductList:
                fragment = new RRTBProductFragment();
                break;
            case OrderQuery:
                fragment = new RRTBOrderQueryFragment();
                break;
            case BargainQuery:
                fragment = new RRTBBargainQueryFragment();
                break;
            case Cancel:
                fragment = new RRTBCancelFragment();
                break;
            case ContractQuery:
                fragment = new RRTBContractQueryFragment();
                break;
        }
        return fragment;
    }

    /**
     * Inflates the plain title toolbar on first use and wires its back button; later calls reuse
     * whatever toolbar is already inflated and change only the title text.
     */
    private void setToolbarTitle(String title) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple);
            toolbarView = toolbarStub.inflate();
            toolbarView.findViewById(R.id.backBtn).setOnClickListener(backListener);
            titleText = (TextView) toolbarView.findViewById(R.id.title);
        }
        titleText.setText(title);
    }

    private void showSegmentedToolbar(int position) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_segtab);
            toolbarView = toolbarStub.inflate();
            toolbarView.findViewById(R.id.backBtn).setOnClickListener(backListener);
            tabLayout = (TabLayout) toolbarView.findViewById(R.id.tabLayout);
            TabHelper.setupTabs(tabLayout, new String[]{"委托查询", "成交查询"});
        }
        // Select the tab without triggering a fragment switch
        tabLayout.removeOnTabSelectedListener(this);
        // The listener is added back afterwards so later taps by the user do switch fragments;
        // selecting a tab that is already selected fires only onTabReselected.
        tabLayout.getTabAt(position).select();
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 gives OrderQuery and 1 gives BargainQuery; any other position leaves function
        // null and nothing is replaced.
        RRTBFunction function = null;
        int pos = tab.getPosition();
        if (pos == 0) {
            function = RRTBFunction.OrderQuery;
        } else if (pos == 1) {
            function = RRTBFunction.BargainQuery;
        }

        if (function != null) {
            Fragment fragment = createFragment(function);
            if (fragment != null) {
                // These arguments start empty, unlike those built in onResume, so "FunctionArgs"
                // from the launching intent does not reach fragments opened by a tab switch.
                Bundle args = new Bundle();
                args.putSerializable("Function", function);
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                // The new fragment's resume drives the lifecycle callback, which updates
                // currentFunction and selects the same tab again without a new switch;
                // commitAllowingStateLoss keeps a tap that comes after the state is saved from
                // throwing.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onQuoteListSelected(ArrayList<StockItem> quoteList, int index) {
        // Passes the whole quote list and the tapped index, so the detail screen can move between
        // neighbouring items.
        HqCenter.navigator.openStockDetail(this, index, quoteList);
    }

    @Override
    public final void onFunctionSelected(RRTBFunction function) {
        // Each function picked from the menu or product screens opens in a fresh instance of this
        // activity, whose onCreate reads the "Function" extra, so navigation between screens is
        // kept by activities rather than fragments.
        Intent intent = new Intent(this, RRTBActivity.class);

        intent.putExtra("loginType", loginType);
        intent.putExtra("Function", function);
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onContractDetail(ArrayList<ContractItem> contractItems) {
        // Contract details open only while the contract query screen is current; the call is
        // ignored for any other function or before any fragment has resumed.
        if (currentFunction != null) {
            switch (currentFunction) {
                case ContractQuery:
                    TradeNavigator.openQueryDetail(this, loginType, contractItems, "", "合约明细");
                    break;
            }
        }
    }
}

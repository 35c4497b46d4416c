/*
 * Hosts one rrtb function per activity instance, chosen by the intent's "Function" extra, or
 * "menu" when the extra is absent. onResume builds the first fragment through createFragment. A
 * fragment lifecycle callback watches each resumed fragment's "Function" argument and fits the
 * toolbar to it: a plain title, a title with a cancel-all menu, or a two-tab strip for
 * order/bargain queries or pledge in/out. Tab clicks replace the container fragment inside the
 * same activity. Menu actions start a new instance of this activity for the chosen function.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.trade.AbsCancelOrderFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.trade.rrtb.RRTBBargainQueryFragment;
import cn.com.ralvilix.trade.rrtb.RRTBCancelFragment;
import cn.com.ralvilix.trade.rrtb.RRTBContractQueryFragment;
import cn.com.ralvilix.trade.rrtb.RRTBOrderQueryFragment;
import cn.com.ralvilix.trade.rrtb.RRTBPledgeInFragment;
import cn.com.ralvilix.trade.rrtb.RRTBPledgeOutFragment;
import cn.com.ralvilix.trade.rrtb.RRTBPledgeQueryFragment;
import cn.com.ralvilix.trade.rrtb.RRTBProductFragment;
import cn.com.ralvilix.trade.rrtb.RRTBStandardQueryFragment;
import cn.com.ralvilix.trade.rrtb.RRTBTradeMenuFragment;
import cn.com.ralvilix.widget.SegmentTabs;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class RRTBActivity extends LoginRequiredActivity
        implements TradeOrderFragment.InteractionListener, GroupedItemsAdapter.OnGroupSelectListener,
        RRTBProductFragment.ProductSelectListener, RRTBTradeMenuFragment.MenuActionListener, TabLayout.OnTabSelectedListener {

    /**
     * Inflated only once, with the layout picked by the first function that resumes; every later
     * toolbar change reuses that view.
     */
    private ViewStub toolbarStub;
    /**
     * Non-null once the stub has been inflated. Each toolbar setter checks it so that inflation
     * happens only once per activity.
     */
    private View toolbarView;
    private TextView titleText, menuText;
    private TabLayout tabLayout;
    /**
     * Kept so that setPledgeTabs can remove the previous anonymous listener before it adds a new
     * one. Without this, each call would add another listener, and one tab click would replace the
     * fragment several times.
     */
    private TabLayout.OnTabSelectedListener pledgeTabListener;

    /**
     * Function of the fragment last seen resuming. It drives the toolbar switch and
     * onItemsSelected.
     */
    private String currentFunction;
    /**
     * Function requested by the intent, defaulting to "menu". It is used only to build the first
     * fragment.
     */
    private String functionName;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        functionName = intent.getStringExtra("Function");
        if (functionName == null) {
            functionName = "menu";
        }

        setContentView(R.layout.flexible_toolbar_activity);

        toolbarStub = findViewById(R.id.toolbarStub);

        // Listens on this manager only, because the false argument leaves out child fragments.
        // Fragments with no arguments or no "Function" are ignored, so a fragment's toolbar
        // depends on that argument being set, as onResume and both tab listeners do.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Rebuild the toolbar whenever a fragment for another function shows up
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentResumed(final FragmentManager fm, final Fragment f) {
                final Bundle bundle = f.getArguments();
                if (bundle == null) {
                    return;
                }
                final String newFunction = bundle.getString("Function");
                // Also returns when newFunction == currentFunction, which leaves the toolbar as it
                // is. Otherwise the new function is recorded and the toolbar is set for it.
                if ((newFunction == null) || (currentFunction == newFunction)) {
                    return;
                }

                currentFunction = newFunction;
                switch (currentFunction) {
                    // The two pledge functions share one tab strip. The number is the tab to mark
                    // selected: 0 for pledge in, 1 for pledge out.
                    case "pledgeOut": {
                        setPledgeTabs(1);
                        break;
                    }
                    case "pledgeIn": {
                        setPledgeTabs(0);
                        break;
                    }
                    case "pledgeDetailQuery": {
                        setSimpleToolbar(getString(R.string.rrtbPledgeDetailQuery));
                        break;
                    }
                    case "standardQuery": {
                        setSimpleToolbar(getString(R.string.rrtbStandardQuery));
                        break;
                    }
                    // Order and bargain queries share the other tab strip, at positions 0 and 1.
                    case "orderQuery": {
                        setQueryTabs(0);
                        break;
                    }
                    case "bargainQuery": {
                        setQueryTabs(1);
                        break;
                    }
                    case "contractQuery": {
                        setSimpleToolbar("未到期合约查询");
                        break;
                    }
                    // Cancel needs a menu item, so it inflates its own layout with a title and a
                    // menu text instead of calling setSimpleToolbar.
                    case "cancel": {
                        final String title = getString(R.string.cancel_order);
                        final String menuString = getString(R.string.order_cancel_all);
                        if (toolbarView == null) {
                            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple_menu);
                            toolbarView = toolbarStub.inflate();
                            toolbarView.findViewById(R.id.backBtn).setOnClickListener(backListener);
                            titleText = toolbarView.findViewById(R.id.title);
                            menuText = toolbarView.findViewById(R.id.menu);
                            // The click acts on whatever fragment fills the container at that
                            // moment, and does nothing unless that fragment is an
                            // AbsCancelOrderFragment.
                            menuText.setOnClickListener(new ThrottledClickListener() {
                                @Override
                                public final void dispatchClick(final View v) {
                                    final Fragment containerFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                                    if (containerFragment instanceof AbsCancelOrderFragment) {
                                        ((AbsCancelOrderFragment) containerFragment).cancelAll();
                                    }
                                }
                            });
                        }
                        titleText.setText(title);
                        menuText.setText(menuString);
                        break;
                    }
                    case "productList": {
                        setSimpleToolbar("产品中心");
                        break;
                    }
                    case "menu": {
                        setSimpleToolbar(getString(R.string.rrtb));
                        break;
                    }
                    // An unknown function still updates currentFunction but leaves the toolbar
                    // unchanged.
                    default: {
                        break;
                    }
                }
            }
        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginStarted) {
            // Runs only after login and only while the container is empty. Arguments from the
            // intent's "FunctionArgs" are reused, with Function and loginType added, so the
            // lifecycle callback sees the Function and sets the toolbar. An unknown functionName
            // yields no fragment, and the container stays empty.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                final Fragment fragment = createFragment(functionName);
                if (fragment != null) {
                    final Bundle bundle = getIntent().getBundleExtra("FunctionArgs");
                    final Bundle fragmentBundle = bundle == null ? new Bundle() : bundle;
                    fragmentBundle.putSerializable("Function", functionName);
                    fragmentBundle.putSerializable("loginType", loginType);
                    fragment.setArguments(fragmentBundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                }
            }
        }
    }

    /**
     * Inflates the two-tab query toolbar on first use. The activity's listener is removed around
     * select, so marking the tab for the fragment already on screen does not fire onTabSelected
     * and replace that fragment again.
     */
    private void setQueryTabs(final int pos) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_segtab);
            toolbarView = toolbarStub.inflate();
            toolbarView.findViewById(R.id.backBtn).setOnClickListener(backListener);
            tabLayout = (TabLayout) toolbarView.findViewById(R.id.tabLayout);
            SegmentTabs.populateTabs(tabLayout, new String[]{"委托查询","成交查询"},0);
        }
        tabLayout.removeOnTabSelectedListener(this);
        tabLayout.getTabAt(pos).select();
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Uses the same pattern for the pledge tabs, but with its own anonymous listener that maps
     * position 0 to "pledgeIn" and 1 to "pledgeOut". Both this activity and the earlier pledge
     * listener are removed before select; then a new listener is stored and added.
     */
    private void setPledgeTabs(int pos){
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_segtab);
            toolbarView = toolbarStub.inflate();
            toolbarView.findViewById(R.id.backBtn).setOnClickListener(backListener);
            tabLayout = (TabLayout) toolbarView.findViewById(R.id.tabLayout);
            SegmentTabs.populateTabs(tabLayout, new String[]{"质押入库","质押出库"},0);
        }
        tabLayout.removeOnTabSelectedListener(this);
        tabLayout.removeOnTabSelectedListener(pledgeTabListener);
        tabLayout.getTabAt(pos).select();
        tabLayout.addOnTabSelectedListener(pledgeTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int pos = tab.getPosition();
                String fnName = null;
                if (pos == 0){
                    fnName = "pledgeIn";
                }else if (pos == 1){
                    fnName = "pledgeOut";
                }
                if (fnName != null) {
                    final Fragment fragment = createFragment(fnName);
                    if (fragment != null) {
                        final Bundle bundle = new Bundle();
                        bundle.putSerializable("Function", fnName);
                        bundle.putSerializable("loginType", loginType);

                        fragment.setArguments(bundle);
                        // The fragment is swapped with no back-stack entry, so back leaves the
                        // activity rather than returning to the other tab.
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                                .commitAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setSimpleToolbar(final String title) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple);
            toolbarView = toolbarStub.inflate();
            toolbarView.findViewById(R.id.backBtn).setOnClickListener(backListener);
            titleText = toolbarView.findViewById(R.id.title);
        }
        titleText.setText(title);
    }

    /**
     * Maps a function key to a new fragment and returns null for any unknown key. These keys match
     * the toolbar switch above. The method is static, so it only creates fragments and touches no
     * activity state.
     */
    private static Fragment createFragment(final String function) {
        switch (function){
            case "productList": return new RRTBProductFragment();
            case "menu": return new RRTBTradeMenuFragment();
            case "pledgeDetailQuery": return new RRTBPledgeQueryFragment();
            case "standardQuery": return new RRTBStandardQueryFragment();
            case "orderQuery": return new RRTBOrderQueryFragment();
            case "bargainQuery": return new RRTBBargainQueryFragment();
            case "cancel": return new RRTBCancelFragment();
            case "pledgeIn": return new RRTBPledgeInFragment();
            case "pledgeOut": return new RRTBPledgeOutFragment();
            case "contractQuery": return new RRTBContractQueryFragment();
            default: return null;
        }
    }

    /**
     * Only contractQuery reacts: it opens a two-column detail page for the selected row under a
     * literal title. Any other function, or a null currentFunction, ignores the selection.
     */
    @Override
    public final void onItemsSelected(final ArrayList<ColumnInfo> dataList) {
        if (currentFunction == null) {
            return;
        }
        String title = "";
        switch (currentFunction) {
            case "contractQuery": {
                title = "合约明细";
                TradeNavigator.gotoDualColumnPage(this, loginType, dataList, "", title);
                break;
            }
        }
    }

    @Override
    public final void onProductSelected(final ArrayList<StockItem> productList, final int position) {
        StockNavigator.openStockDetailAt(this, position, productList);
    }

    /**
     * Each menu action opens a new instance of this activity for that function, with request code
     * 4, so every instance shows one function and its own toolbar.
     */
    @Override
    public final void onMenuAction(final String function) {
        final Intent intent = new Intent(this, RRTBActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("Function", function);
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onOrderCompleted() {

    }

    @Override
    public final void onStockPickRequested() {

    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        // Position 0 maps to "orderQuery" and 1 to "bargainQuery"; other positions do nothing. The
        // swap commits without a back-stack entry, as in the pledge listener.
        final int pos = tab.getPosition();
        String fnName = null;
        if (pos == 0){
            fnName = "orderQuery";
        }else if (pos == 1){
            fnName = "bargainQuery";
        }
        if (fnName != null) {
            final Fragment fragment = createFragment(fnName);
            if (fragment != null) {
                final Bundle bundle = new Bundle();
                bundle.putSerializable("Function", fnName);
                bundle.putSerializable("loginType", loginType);

                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {

    }
}

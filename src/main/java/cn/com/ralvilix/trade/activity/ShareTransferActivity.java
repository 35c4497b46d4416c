/*
 * Hosts each share-transfer screen in one activity class, choosing the layout, toolbar and
 * fragment from the ShareTransferScreen passed in the "Function" extra, with Main used when it is
 * missing. onCreate inflates the toolbar stub once for that screen, and onResume later fills the
 * empty container with the matching fragment once login has started. Fragments call back through
 * the implemented listener interfaces: onAction opens order screens or nested instances,
 * onStockSelected either starts an order or returns the data to the caller, and the two query
 * screens share a segmented toolbar whose tabs swap fragments in place.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeOrderFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.sharetransfer.BaseSearchFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferAuctionBuyFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferAuctionSellFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferBargainQueryFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferCancelFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferHqFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferInteractionListener;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferMainFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferOrderFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferOrderQueryFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferPrestkBargainFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferPrestkDeclFragment;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferData;
import cn.com.ralvilix.trade.sharetransfer.ShareTransferScreen;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.SegmentTabs;

import com.google.android.material.tabs.TabLayout;

public class ShareTransferActivity extends LoginRequiredActivity
        implements TradeOrderFragment.InteractionListener,
        BasePageFragment.OnPageResumeListener,
        BaseSearchFragment.BaseSearchListener,
        ShareTransferOrderFragment.FraListener,
        ShareTransferInteractionListener,
        TabLayout.OnTabSelectedListener{
    private ViewStub toolbarStub;
    /**
     * Set in onResume to whatever the container holds, or to the fragment just created.
     */
    private Fragment currentFragment;
    /**
     * This can change after onCreate, because tab selection switches it between OrderQuery and
     * BargainQuery.
     */
    private ShareTransferScreen function;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        function = (ShareTransferScreen)getIntent().getSerializableExtra("Function");
        if (function == null)
            function = ShareTransferScreen.Main;

        // Main, AuctionBuy and AuctionSell use the scrolling variant of the flexible-toolbar
        // layout; every other screen uses the plain one.
        switch (function) {
            case Main:
            case AuctionBuy:
            case AuctionSell:
                setContentView(R.layout.flexible_toolbar_scroll_activity);
                break;
            default:
                setContentView(R.layout.flexible_toolbar_activity);
                break;
        }

        // A ViewStub can be inflated only once, so each branch below sets its layout and inflates
        // it exactly once, giving one toolbar per activity instance.
        toolbarStub = findViewById(R.id.toolbarStub);

        switch (function) {
            case Main:
                showSimpleToolbar(getString(R.string.sharetransfer_name));
                break;
            case AuctionBuy:
                showSimpleToolbar(getString(R.string.sharetransfer_auctionBuy));
                break;
            case AuctionSell:
                showSimpleToolbar(getString(R.string.sharetransfer_auctionSell));
                break;
            case ShareHq:
                showSimpleToolbar(getString(R.string.sharetransfer_hq));
                break;
            case OrderQuery:
                // The argument is the tab to preselect: 0 for order query, 1 for bargain query.
                showSegmentedToolbar(0);
                break;
            case BargainQuery:
                showSegmentedToolbar(1);
                break;
            case Cancel:
                final String title = getString(R.string.cancel_order);
                toolbarStub.setLayoutResource(R.layout.inc_toolbar_common);
                View view = toolbarStub.inflate();
                final CommonToolBar toolBar = view.findViewById(R.id.toolbar);
                toolBar.setTitle(title);
                toolBar.showBackButton(true, backListener);
                // "One-tap cancel" runs cancelAll on the cancel fragment; the instanceof check
                // turns the click into a no-op if the container holds anything else.
                toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "一键撤单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
                        if (null != frag && frag instanceof ShareTransferCancelFragment) {
                            ((ShareTransferCancelFragment) frag).cancelAll();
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

        if (!loginStarted)
            return;
        // An existing fragment, for example one restored after recreation, is kept, and no new one
        // is built.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (null == currentFragment) {
            switch (function) {
                case Main:
                    currentFragment = new ShareTransferMainFragment();
                    break;
                case AuctionBuy:
                    currentFragment = new ShareTransferAuctionBuyFragment();
                    break;
                case AuctionSell:
                    currentFragment = new ShareTransferAuctionSellFragment();
                    break;
                case ShareHq:
                    currentFragment = new ShareTransferHqFragment();
                    break;
                case OrderQuery:
                    currentFragment = new ShareTransferOrderQueryFragment();
                    break;
                case BargainQuery:
                    currentFragment = new ShareTransferBargainQueryFragment();
                    break;
                case Cancel:
                    currentFragment = new ShareTransferCancelFragment();
                    break;
                case PrestockDecl:
                    currentFragment = new ShareTransferPrestkDeclFragment();
                    break;
                case PrestockBargain:
                    currentFragment = new ShareTransferPrestkBargainFragment();
                    break;
            }

            // A screen with no case in this switch leaves currentFragment null, so nothing is
            // added.
            if (currentFragment != null) {
                // Caller-supplied "FunctionArgs" are forwarded, with loginType added on top of
                // them, which overwrites any value stored under that key.
                Bundle args = getIntent().getBundleExtra("FunctionArgs");
                if (args == null)
                    args = new Bundle();
                args.putSerializable("loginType", loginType);
                currentFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment).commit();
            }
        }
    }

    /**
     * Builds the plain toolbar, which has only a back button and a title.
     */
    private void showSimpleToolbar(String title) {
        toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple);
        View view = toolbarStub.inflate();
        View back = view.findViewById(R.id.backBtn);
        TextView titleView = view.findViewById(R.id.title);

        back.setOnClickListener(backListener);
        titleView.setText(title);
    }

    private void showSegmentedToolbar(int seg) {
        toolbarStub.setLayoutResource(R.layout.inc_toolbar_segtab);
        View view = toolbarStub.inflate();

        view.findViewById(R.id.backBtn).setOnClickListener(backListener);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);

        // Tab 0 is order query and tab 1 is bargain query; onTabSelected maps positions to
        // fragments in the same order.
        String[] titles = new String[2];
        titles[0] = "委托查询";
        titles[1] = "成交查询";
        SegmentTabs.populateTabs(tabLayout, titles, 0);
        // Selecting the tab before the listener is attached keeps this initial selection from
        // triggering onTabSelected; onResume adds the first fragment instead.
        tabLayout.getTabAt(seg).select();

        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public final void onStockPickRequested() {

    }

    @Override
    public final void onPageResume() {

    }

    @Override
    public final void onOrderCompleted() {

    }

    @Override
    public final void onAction(ShareTransferScreen func) {
        // Buy and Sell open the share-transfer order screen with "B" or "S". Any other screen opens a new
        // instance of this activity with request code 4.
        switch (func) {
            case Buy:
                TradeNavigator.gotoOrderByDirection(this, "B", null);
                break;
            case Sell:
                TradeNavigator.gotoOrderByDirection(this, "S", null);
                break;
            default: {
                Intent intent = new Intent(this, ShareTransferActivity.class);
                intent.putExtra("loginType", loginType);
                intent.putExtra("Function", func);
                startActivityForResult(intent, 4);
                break;
            }
        }
    }

    @Override
    public final void onSearchCancelled() {
        // Backing out only when a search fragment is showing makes a cancel from any other
        // fragment do nothing.
        Fragment cur = getSupportFragmentManager().findFragmentById(R.id.container);
        if (null != cur){
            if (cur instanceof BaseSearchFragment){
                onBackPressed();
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions other than 0 and 1 leave fragment null, and nothing changes.
        Fragment fragment = null;
        int pos = tab.getPosition();
        if (pos == 0) {
            function = ShareTransferScreen.OrderQuery;
            fragment = new ShareTransferOrderQueryFragment();
        }
        else if (pos == 1) {
            function = ShareTransferScreen.BargainQuery;
            fragment = new ShareTransferBargainQueryFragment();
        }
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);
            // The transaction uses commitAllowingStateLoss, so a tab tap arriving after state is
            // saved does not throw; replace is used when a fragment is present and add when the
            // container is empty.
            if (getSupportFragmentManager().findFragmentById(R.id.container) != null){
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }else {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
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
    public final void onEntrustDone() {
        // Closing after an entrust returns the user to the screen that opened this one.
        finish();
    }

    @Override
    public final void onStockSelected(ShareTransferData orderData, boolean normal) {
        // A normal selection starts an order screen with order type 5. Otherwise the data goes
        // back to the caller with RESULT_OK and this screen closes.
        if (normal) {
            Intent intent = new Intent(this, TradeOrderActivity.class);
            intent.putExtra("loginType", LoginType.LOGIN_TYPE_COMMON);
            intent.putExtra("TradeOrderType", 5);
            // BsFlag is 0 only when gotoFlag equals "B"; "S", null or any other value gives 1.
            intent.putExtra("BsFlag", orderData.gotoFlag != null && orderData.gotoFlag.equals("B") ? 0 : 1);
            intent.putExtra("StockCode", orderData.stockCode);
            Bundle bundle = new Bundle();
            bundle.putParcelable("orderparam", orderData);
            intent.putExtra("funcArg", bundle);
            startActivityForResult(intent, 4);
        }
        else {
            Intent data = new Intent();
            data.putExtra("orderparam", orderData);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}

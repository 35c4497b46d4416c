/*
 * Hosts one TTL function per activity instance, chosen by the "Function" intent extra and
 * defaulting to Main. onCreate picks a scrolling or plain layout for that function. onResume puts
 * the matching fragment into the container, with the "FunctionArgs" bundle plus the function and
 * loginType as arguments. A fragment lifecycle callback reads the "Function" argument of each
 * resumed fragment, records it in currentFunction and fills the toolbar stub with the matching
 * toolbar style and title. Fragment callbacks then either replace the fragment in place (Menu and
 * the order/bargain tabs), open another page through TradeNavigator, or start a new TtlActivity
 * for the target function.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.common.ValueText;
import cn.com.ralvilix.model.info.DescItem;
import cn.com.ralvilix.model.trade.contract.ContractItem;
import cn.com.ralvilix.model.trade.right.ItemCallback;
import cn.com.ralvilix.model.trade.ttl.TtlPosition;
import cn.com.ralvilix.model.trade.ttl.TtlProduct;
import cn.com.ralvilix.trade.ttl.ContractListener;
import cn.com.ralvilix.trade.ttl.ContractType;
import cn.com.ralvilix.trade.ttl.ProductListFragment;
import cn.com.ralvilix.trade.ttl.ProductListener;
import cn.com.ralvilix.trade.ttl.PositionListener;
import cn.com.ralvilix.trade.ttl.TtlAppointmentDetailFragment;
import cn.com.ralvilix.trade.ttl.TtlAppointmentsFragment;
import cn.com.ralvilix.trade.ttl.TtlBargainQueryFragment;
import cn.com.ralvilix.trade.ttl.TtlBuyFragment;
import cn.com.ralvilix.trade.ttl.TtlExistContractsDetailFragment;
import cn.com.ralvilix.trade.ttl.TtlExistContractsFragment;
import cn.com.ralvilix.trade.ttl.TtlFunction;
import cn.com.ralvilix.trade.ttl.TtlMenuFragment;
import cn.com.ralvilix.trade.ttl.TtlOrderQueryFragment;
import cn.com.ralvilix.trade.ttl.TtlRightFragment;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.OnSafeClickListener;
import cn.com.ralvilix.widget.TabHelper;

import com.sytenia.stock.R;

import java.util.ArrayList;

/**
 * TTL各功能页面的宿主Activity，每个实例显示一个功能
 */
public class TtlActivity extends BaseActivity2
        implements TabLayout.OnTabSelectedListener,
        TtlAppointmentsFragment.TtlAppointmentsListener,
        TtlBuyFragment.TtlBuyListener,
        TtlExistContractsDetailFragment.TtlExistContractsDetailListener,
        TtlExistContractsFragment.TtlExistContractsListener,
        PositionListener,
        ContractListener,
        ProductListener {

    /**
     * Inflated at most once per instance. After that toolbarView is non-null and the show*Toolbar
     * methods reuse the views found then.
     */
    private ViewStub toolbarStub;
    private View toolbarView;
    private CommonToolBar commonToolBar;
    private TextView titleText;
    private TextView menuText;
    private TabLayout tabLayout;

    /**
     * Function this instance was started for; it decides the layout and the first fragment.
     */
    private TtlFunction initialFunction;
    /**
     * Function of the most recently resumed fragment, updated by the lifecycle callback and read
     * by the menu click handler.
     */
    private TtlFunction currentFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialFunction = (TtlFunction) getIntent().getSerializableExtra("Function");
        if (initialFunction == null) {
            initialFunction = TtlFunction.Main;
        }
        // Menu and BuyInput use the scrolling layout; every other function, Main included, uses
        // the plain one.
        switch (initialFunction) {
            case Menu:
            case BuyInput:
                setContentView(R.layout.flexible_toolbar_scroll_activity);
                break;
            case Main:
            default:
                setContentView(R.layout.flexible_toolbar_activity);
                break;
        }

        toolbarStub = (ViewStub) findViewById(R.id.toolbarStub);

        // Passing false registers for fragments of this FragmentManager only, not their child
        // fragments. Fragments without a "Function" argument leave the toolbar and currentFunction
        // unchanged.
        this.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment fragment) {
                Bundle b = fragment.getArguments();
                if (b != null) {
                    TtlFunction target = (TtlFunction) b.getSerializable("Function");
                    if (target != null) {
                        // Re-resuming a page of the same function, such as after returning from a
                        // started activity, skips redoing the toolbar.
                        if (currentFunction == target) {
                            return; // 跳转目标和当前页面相同
                        }
                        currentFunction = target;
                        switch (currentFunction) {
                            case Menu:
                                showMenuToolbar(getString(R.string.ttlMenu), null);
                                break;
                            case BuyInput:
                                showCommonToolbar();
                                break;
                            case BuyProductList:
                                showMenuToolbar(getString(R.string.buy), null);
                                break;
                            case Orders:
                                // Orders and Bargains share one segmented toolbar, and the index
                                // selects the tab matching the fragment now shown.
                                showSegmentTab(0);
                                break;
                            case Bargains:
                                showSegmentTab(1);
                                break;
                            case Rights:
                                showSimpleToolbar(getString(R.string.rightManage));
                                break;
                            case Appointments:
                                showSimpleToolbar(getString(R.string.ttlAppointment));
                                break;
                            case AppointmentsDetail:
                                showSimpleToolbar(getString(R.string.ttlAppointmentDetail));
                                break;
                            case CancelAppointment:
                                showSimpleToolbar(getString(R.string.ttlCancelAppointment));
                                break;
                            case ExistContracts:
                                showSimpleToolbar(getString(R.string.ttlExistAppointment));
                                break;
                            case ExistContractsDetail:
                            case PreRedeemContractsDetail:
                            case StopContractsDetail:
                            case CancelAppointmentDetail:
                            case REPURCHASEDetail:
                                showSimpleToolbar(getString(R.string.ttlExistAppointmentDetail));
                                break;
                            case PreRedeemContracts:
                                showSimpleToolbar(getString(R.string.ttlPreRedeemContracts));
                                break;
                            case StopContracts:
                                showSimpleToolbar(getString(R.string.ttlStopContracts));
                                break;
                            case REPURCHASE:
                                showSimpleToolbar(getString(R.string.ttlREPURCHASE));
                                break;
                            case Main:
                            default:
                                // Main passes a second string so the menu text appears. The other
                                // menu-toolbar calls pass null, which leaves the menu text empty.
                                showMenuToolbar(getString(R.string.ttl), getString(R.string.pledgeloan_busiintro));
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
        if (isReady) {
            // Only an empty container gets the initial fragment, so a fragment restored after
            // recreation is kept.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                androidx.fragment.app.Fragment fragment = createFragment(initialFunction);
                if (fragment != null) {
                    // The caller's extra arguments are kept, and Function and loginType are added
                    // so the lifecycle callback and the fragment can read them.
                    Bundle args = getIntent().getBundleExtra("FunctionArgs");
                    if (args == null)
                        args = new Bundle();
                    args.putSerializable("Function", initialFunction);
                    args.putSerializable("loginType", loginType);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                }
            }
        }
    }

    /**
     * Maps a function to its fragment class. Main and BuyProductList both use ProductListFragment,
     * and the five contract lists and five contract details each share one class, differing only
     * in the "Function" argument set by the caller. Functions not listed, such as Counter, give
     * null, and every caller checks for it.
     */
    private static androidx.fragment.app.Fragment createFragment(TtlFunction target) {
        androidx.fragment.app.Fragment fragment;
        switch (target) {
            case Menu:
                fragment = new TtlMenuFragment();
                break;

            case BuyInput:
                fragment = new TtlBuyFragment();
                break;

            case BuyProductList:
                fragment = new ProductListFragment();
                break;

            case Orders:
                fragment = new TtlOrderQueryFragment();
                break;

            case Bargains:
                fragment = new TtlBargainQueryFragment();
                break;

            case Rights:
                fragment = new TtlRightFragment();
                break;

            case Appointments:
                fragment = new TtlAppointmentsFragment();
                break;

            case AppointmentsDetail:
                fragment = new TtlAppointmentDetailFragment();
                break;

            case ExistContracts:
            case CancelAppointment:
            case StopContracts:
            case PreRedeemContracts:
            case REPURCHASE:
                fragment = new TtlExistContractsFragment();
                break;
            case ExistContractsDetail:
            case CancelAppointmentDetail:
            case StopContractsDetail:
            case PreRedeemContractsDetail:
            case REPURCHASEDetail:
                fragment = new TtlExistContractsDetailFragment();
                break;

            case Main:
                fragment = new ProductListFragment();
                break;

            default:
                fragment = null;
        }
        return fragment;
    }

    private void showCommonToolbar() {
        // ViewStub.inflate replaces the stub in the hierarchy and can run only once, so the
        // toolbarView check keeps whichever style was inflated first for the life of the instance.
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_common);
            toolbarView = toolbarStub.inflate();
            commonToolBar = (CommonToolBar) toolbarView.findViewById(R.id.toolbar);
            commonToolBar.showBackButton(true, onBackClickListener);
        }
    }

    private void showSegmentTab(final int initialTabPosition) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_segtab);
            toolbarView = toolbarStub.inflate();
            toolbarView.findViewById(R.id.backBtn).setOnClickListener(onBackClickListener);
            tabLayout = (TabLayout) toolbarView.findViewById(R.id.tabLayout);
            // Tab positions 0 and 1 match Orders and Bargains in onTabSelected.
            TabHelper.setupTabs(tabLayout, new String[]{"委托查询", "成交查询"});
        }
        // The listener is removed while selecting so the programmatic selection does not reach
        // onTabSelected and replace the fragment again; it is added back afterwards.
        tabLayout.removeOnTabSelectedListener(this);
        tabLayout.getTabAt(initialTabPosition).select();
        tabLayout.addOnTabSelectedListener(this);
    }

    private void showSimpleToolbar(final String title) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple);
            toolbarView = toolbarStub.inflate();
            toolbarView.findViewById(R.id.backBtn).setOnClickListener(onBackClickListener);
            titleText = (TextView) toolbarView.findViewById(R.id.title);
        }
        titleText.setText(title);
    }

    private void showMenuToolbar(String title, String menu) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple_menu);
            toolbarView = toolbarStub.inflate();
            toolbarView.findViewById(R.id.backBtn).setOnClickListener(onBackClickListener);
            titleText = (TextView) toolbarView.findViewById(R.id.title);
            menuText = (TextView) toolbarView.findViewById(R.id.menu);
            // The menu acts only while the current function is Main, where it opens the
            // TTL_BUSIINFO target; on other functions a tap does nothing.
            menuText.setOnClickListener(new OnSafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (currentFunction != null) {
                        switch (currentFunction) {
                            case Main:
                                openSubPage(NavigationTarget.TTL_BUSIINFO);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
        titleText.setText(title);
        menuText.setText(menu);
    }

    private void openSubPage(NavigationTarget t) {
        // Opens a page outside this activity through TradeNavigator with the current loginType.
        TradeNavigator.openFunction(this, loginType, t);
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void navigate(TtlFunction target, Bundle args) {
        androidx.fragment.app.Fragment fragment;
        // Counter opens through TradeNavigator, and Menu replaces the current fragment in this
        // activity. Every other target starts a new TtlActivity.
        switch (target) {
            case Counter:
                openSubPage(NavigationTarget.TTL_COUNTER);
                break;
            case Menu:
                fragment = createFragment(target);
                if (fragment != null) {
                    if (args == null) {
                        args = new Bundle();
                    }
                    args.putSerializable("Function", target);
                    args.putSerializable("loginType", loginType);
                    fragment.setArguments(args);
                    // The Menu page is put on the back stack so going back restores the previous
                    // fragment. commitAllowingStateLoss lets the commit run even after state has
                    // been saved, at the cost of the change being lost if the activity is then
                    // restored.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                            .addToBackStack((String) null)
                            .commitAllowingStateLoss();
                }
                break;
            default:
                startFunction(target, args);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TtlFunction target = null;
        // Positions other than 0 and 1 leave target null and change nothing.
        switch (tab.getPosition()) {
            case 0:
                target = TtlFunction.Orders;
                break;
            case 1:
                target = TtlFunction.Bargains;
                break;
        }
        if (target != null) {
            androidx.fragment.app.Fragment fragment = createFragment(target);
            if (fragment != null) {
                Bundle args = new Bundle();
                args.putSerializable("Function", target);
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                // No back-stack entry is kept for tab switches, so each tap simply swaps the
                // fragment shown.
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

    @Override
    public void onAppointmentDetail(String poststr) {
        Bundle b = new Bundle();
        b.putString("poststr", poststr);
        // poststr reaches the new activity under the same key inside its FunctionArgs bundle.
        this.startFunction(TtlFunction.AppointmentsDetail, b);
    }

    /**
     * 在新的TtlActivity中打开指定功能页面
     *
     * @param target 待跳转到的功能页面目标
     * @param args   传递参数
     */
    private void startFunction(TtlFunction target, Bundle args) {
        // The new activity reads loginType, the target under "Function" and args under
        // "FunctionArgs" in its onCreate and onResume. It is started for a result with request
        // code 4.
        Intent intent = new Intent(this, TtlActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("Function", target);
        if (args != null)
            intent.putExtra("FunctionArgs", args);
        startActivityForResult(intent, 4);
    }

    @Override
    public void onPositionSelected(TtlPosition position) {
        ItemCallback item = new ItemCallback();
        // The right-setting page gets fixed function numbers joined with this position's secuid
        // and market as query parameters; for example, secuid A1 and market 0 end the string with
        // "&secuid=A1&market=0".
        item.funcParams = "tc_mfuncno=1400&tc_sfuncno=1708&secuid=" + position.secuid + "&market=" + position.market;
        item.name = position.name;
        TradeNavigator.openRightSetting(this, loginType, item);
    }

    @Override
    public void onContractsSelected(ArrayList<ContractItem> data, ContractType type) {
        Bundle b = new Bundle();
        b.putSerializable("type", type);
        b.putSerializable("data", data);
        // Each contract type opens its matching detail function with the list and type; a type
        // outside these five opens nothing.
        switch (type) {
            case CancelContracts:
                this.startFunction(TtlFunction.CancelAppointmentDetail, b);
                break;
            case ExistContracts:
                this.startFunction(TtlFunction.ExistContractsDetail, b);
                break;
            case StopContracts:
                this.startFunction(TtlFunction.StopContractsDetail, b);
                break;
            case PreRedeemContracts:
                this.startFunction(TtlFunction.PreRedeemContractsDetail, b);
                break;
            case REPURCHASE:
                this.startFunction(TtlFunction.REPURCHASEDetail, b);
                break;
        }
    }

    @Override
    public void onProductSelected(TtlProduct product) {
        Bundle b = new Bundle();
        b.putString("prdcode", product.prdCode);
        b.putString("prdname", product.prdName);
        b.putParcelable("lastRate", product.lastRate);
        // loginType goes into these arguments as well as into the intent extra set by
        // startFunction.
        b.putSerializable("loginType", loginType);
        startFunction(TtlFunction.BuyInput, b);
    }

    @Override
    public void updateTitle(String title, String tcCode, DescItem desc) {
        if (toolbarStub != null) {
            // Switches to the common toolbar, inflating it when no toolbar exists yet.
            showCommonToolbar();
            // With a code, the title becomes the title, a space and the code; for example, "Fund"
            // and "X1" give "Fund X1".
            if (tcCode != null)
                commonToolBar.setTitle(title + " " + tcCode);
            else
                commonToolBar.setTitle(title);
            if (desc != null) {

                // The subtitle joins desc.desc with the text that ValueText.fromValue gives for
                // desc.value. The title size is then set from a dimension read as whole pixels.
                ValueText valueEnum = ValueText.fromValue(desc.value);
                String rightTitle = desc.desc + " " + valueEnum.text;
                commonToolBar.setSubTitle(rightTitle);
                float titlePx = getResources().getDimensionPixelSize(R.dimen.global_textsize_title_dp);
                commonToolBar.setTitleTextSize(titlePx);

            }
        }
    }
}

/*
 * Hosts the TTL trade screens in one activity, choosing the fragment from the "Function" intent
 * extra, with "main" as the default. Once login has started, onResume creates that fragment and
 * adds the function and login type to its arguments. A lifecycle callback reads the function back
 * from each resumed fragment and inflates a matching toolbar from a stub. Most fragment events
 * start a new instance of this activity with another function. "menu" swaps fragments in place,
 * and the tab toolbar swaps between the order and bargain queries.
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
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.model.trade.base.RightInfo;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.impl.ProductItem;
import cn.com.ralvilix.model.trade.impl.RestoreMoneyItem;
import cn.com.ralvilix.model.trade.impl.RightsItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeBusinessType;
import cn.com.ralvilix.trade.TradeIntentsKt;
import cn.com.ralvilix.trade.ttl.ActionListener;
import cn.com.ralvilix.trade.ttl.ContractType;
import cn.com.ralvilix.trade.ttl.ProductClickListener;
import cn.com.ralvilix.trade.ttl.ProductListFragment;
import cn.com.ralvilix.trade.ttl.RightItemListener;
import cn.com.ralvilix.trade.ttl.TtlAppointmentDetailFragment;
import cn.com.ralvilix.trade.ttl.TtlAppointmentsFragment;
import cn.com.ralvilix.trade.ttl.TtlBargainQueryFragment;
import cn.com.ralvilix.trade.ttl.TtlBuyFragment;
import cn.com.ralvilix.trade.ttl.TtlExistContractsDetailFragment;
import cn.com.ralvilix.trade.ttl.TtlExistContractsFragment;
import cn.com.ralvilix.trade.ttl.TtlMenuFragment;
import cn.com.ralvilix.trade.ttl.TtlOrderAgentBatAclFragment;
import cn.com.ralvilix.trade.ttl.TtlOrderQueryFragment;
import cn.com.ralvilix.trade.ttl.TtlRightFragment;
import cn.com.ralvilix.trade.ttl.TtlSetRestoreMoneyFragment;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.SegmentTabs;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class TtlActivity extends LoginRequiredActivity implements TtlAppointmentsFragment.AppointmentListener, TtlBuyFragment.BuyListener, TtlExistContractsDetailFragment.ContractsDetailListener, TtlExistContractsFragment.ContractsListener, TtlSetRestoreMoneyFragment.RestoreMoneyListener, ActionListener, ProductClickListener, RightItemListener, TabLayout.OnTabSelectedListener {

    /**
     * Placeholder for a single toolbar layout; a ViewStub can be inflated only once, so each show
     * method checks toolbarView first.
     */
    private ViewStub toolbarStub;
    /**
     * Non-null once any toolbar has been inflated; all four show methods use it as the
     * inflate-once guard.
     */
    private View toolbarView;
    /**
     * Title of the simple or menu toolbar; null until one of those has been inflated.
     */
    private TextView titleView;
    private CommonToolBar commonToolBar;
    /**
     * Right-hand text button of the menu toolbar; null with any other toolbar, which is why the
     * restore-money callbacks check it.
     */
    private TextView menuView;
    private TabLayout tabLayout;
    /**
     * Function this instance was started for, taken from the intent; it decides the layout and the
     * first fragment.
     */
    private String function;
    /**
     * Function of the most recently resumed fragment; it picks the toolbar and decides what the
     * menu button does when tapped.
     */
    private String currentFunction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        function = intent.getStringExtra("Function");
        if (function == null)
            function = "main";

        // The "menu" and "buyInput" screens get the scrolling layout; every other function uses
        // the plain one.
        switch (function) {
            case "menu":
            case "buyInput":
                setContentView(R.layout.flexible_toolbar_scroll_activity);
                break;
            default:
                setContentView(R.layout.flexible_toolbar_activity);
                break;
        }
        // The toolbar is not inflated here; the first fragment to resume decides which toolbar
        // layout fills the stub.
        toolbarStub = findViewById(R.id.toolbarStub);

        // Switches the toolbar whenever a fragment with another function shows up
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentResumed(FragmentManager fragmentManager, Fragment fragment) {
                // Only fragments whose arguments carry a "Function" value change the toolbar, such
                // as those built in onResume, onAction and onTabSelected. The callback is
                // registered non-recursively, so nested child fragments are not seen.
                Bundle arguments = fragment.getArguments();
                if (arguments != null) {
                    String funcName = arguments.getString("Function");
                    // Resuming the same fragment again hands back the same string, so the toolbar
                    // is left as it is.
                    if (funcName != null && currentFunction != funcName) {
                        currentFunction = funcName;

                        switch (currentFunction) {
                            case "menu":
                                showMenuToolbar(getString(R.string.ttlMenu), null);
                                break;
                            case "buyProductList":
                                showMenuToolbar(getString(R.string.buy), null);
                                break;
                            case "buyInput":
                                showCommonToolbar();
                                break;
                            case "orders":
                                // Both query functions share the tab toolbar; the number is the
                                // tab to select, 0 for orders and 1 for bargains, the same order
                                // onTabSelected uses.
                                showTabToolbar(0);
                                break;
                            case "bargains":
                                showTabToolbar(1);
                                break;
                            case "rights":
                                showSimpleToolbar(getString(R.string.rightManage));
                                break;
                            case "appointments":
                                showSimpleToolbar(getString(R.string.ttlAppointment));
                                break;
                            case "appointmentsDetail":
                                showSimpleToolbar(getString(R.string.ttlAppointmentDetail));
                                break;
                            case "cancelAppointment":
                                showSimpleToolbar(getString(R.string.ttlCancelAppointment));
                                break;
                            case "existContracts":
                                showSimpleToolbar(getString(R.string.ttlExistAppointment));
                                break;
                            case "existContractsDetail":
                            case "preRedeemContractsDetail":
                            case "stopContractsDetail":
                            case "cancelAppointmentDetail":
                            case "repurchaseDetail":
                                showSimpleToolbar(getString(R.string.ttlExistAppointmentDetail));
                                break;
                            case "preRedeemContracts":
                                showSimpleToolbar(getString(R.string.ttlPreRedeemContracts));
                                break;
                            case "setProxyRights":
                                showSimpleToolbar(getString(R.string.ttlSetProxyRights));
                                break;
                            case "setRestoreMoney":
                                // An empty right text keeps the menu button blank until
                                // onRestoreActive labels it.
                                showMenuToolbar(getString(R.string.ttlSetRestoreMoney), "");
                                break;
                            case "stopContracts":
                                showSimpleToolbar(getString(R.string.ttlStopContracts));
                                break;
                            case "repurchase":
                                showSimpleToolbar(getString(R.string.ttlREPURCHASE));
                                break;
                            default:
                                // Covers "main" and any other function, with the intro text on the
                                // menu button; for "main", tapping it opens the business info
                                // screen.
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

        // No fragment is built until loginStarted is true; the next onResume tries again.
        if (!loginStarted)
            return;

        // Only an empty container gets a fragment, so a restored or already-built screen is not
        // replaced on each resume.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = createFragment(this.function);
            // An unknown function yields no fragment and leaves the container empty.
            if (fragment == null)
                return;

            Bundle bundle = getIntent().getBundleExtra("FunctionArgs");
            if (bundle == null)
                bundle = new Bundle();
            // Only the main product list is told to show its own title.
            if (function.equals("main"))
                bundle.putBoolean("hasTitle", true);
            // Function and loginType overwrite any keys of the same name in the passed arguments;
            // the lifecycle callback reads "Function" back to pick the toolbar.
            bundle.putSerializable("Function", function);
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Leaves for another trade business screen through TradeNavigator, keeping the current login
     * type; used by the main menu button and by the "counter" action.
     */
    private void onToggle(TradeBusinessType tradeBusinessType) {
        TradeNavigator.gotoCommonFunction(this, this.loginType, tradeBusinessType);
    }

    /**
     * Inflates the simple toolbar on first use; later calls only set the title on whichever
     * toolbar is already in place.
     */
    private void showSimpleToolbar(String titleText) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple);
            toolbarView = toolbarStub.inflate();

            View backBtn = toolbarView.findViewById(R.id.backBtn);
            backBtn.setOnClickListener(backListener);

            titleView = toolbarView.findViewById(R.id.title);
        }
        titleView.setText(titleText);
    }

    /**
     * Like showSimpleToolbar, but with a right-hand text button; each call replaces both the title
     * and the button text.
     */
    private void showMenuToolbar(String titleText, String rightText) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple_menu);
            toolbarView = toolbarStub.inflate();

            View backBtn = toolbarView.findViewById(R.id.backBtn);
            backBtn.setOnClickListener(backListener);

            titleView = toolbarView.findViewById(R.id.title);

            menuView = toolbarView.findViewById(R.id.menu);
            // The action is chosen from currentFunction when the button is tapped, not when the
            // toolbar was built, so one button serves several screens.
            menuView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    String function = currentFunction;
                    if (function != null) {
                        // Maps the function to an action: "main" becomes 0 and opens business
                        // info, "setRestoreMoney" becomes 1 and deletes; any other function leaves
                        // -1, and the tap does nothing.
                        int index = -1;
                        switch (function) {
                            case "main":
                                index = 0;
                                break;
                            case "setRestoreMoney":
                                index = 1;
                                break;
                        }
                        switch (index) {
                            case 0:
                                onToggle(TradeBusinessType.TTL_BUSIINFO);
                                break;
                            case 1:
                                // Deletes the selected restore-money entry
                                Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
                                // Acts only when the container really holds the restore-money
                                // fragment and its list has been loaded.
                                if (current instanceof TtlSetRestoreMoneyFragment) {
                                    TtlSetRestoreMoneyFragment restoreMoneyFragment = (TtlSetRestoreMoneyFragment) current;
                                    if (restoreMoneyFragment.restoreItems != null) {
                                        RestoreMoneyItem item = null;
                                        // A spinner with nothing selected reports -1, which falls
                                        // back to the first entry; a position past the end of the
                                        // list leaves item null, and nothing is sent.
                                        int pos = restoreMoneyFragment.accountSpinner.getSelectedItemPosition();
                                        if (pos == -1)
                                            pos = 0;
                                        if (pos >= 0 && pos < restoreMoneyFragment.restoreItems.size())
                                            item = restoreMoneyFragment.restoreItems.get(pos);
                                        if (item != null) {
                                            // The entry is refreshed from the fragment's current
                                            // inputs before sending, with dashes removed from the
                                            // two shown dates.
                                            item.beginDate = restoreMoneyFragment.beginDateView.getText().toString().replace("-", "");
                                            item.endDate = restoreMoneyFragment.endDateView.getText().toString().replace("-", "");
                                            item.reserveAmount = restoreMoneyFragment.amountEdit.getText().toString();

                                            // Stored on the fragment as well as passed to
                                            // submitContract, so the fragment sees the same type
                                            // it sent.
                                            restoreMoneyFragment.transType = "D";

                                            // The sending toast appears only when an account is
                                            // set and submitContract reports the request was
                                            // sent.
                                            if (restoreMoneyFragment.account != null && restoreMoneyFragment.viewModel.submitContract(restoreMoneyFragment.account, restoreMoneyFragment.transType, item))
                                                restoreMoneyFragment.dialogHelper.showToastCode(restoreMoneyFragment.getString(R.string.sendingOrder), 3);
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
            });
        }
        // Runs on every call, so a later function reuses the inflated menu toolbar with new texts.
        titleView.setText(titleText);
        menuView.setText(rightText);
    }

    private void showTabToolbar(int defTab) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_segtab);
            toolbarView = toolbarStub.inflate();

            View backBtn = toolbarView.findViewById(R.id.backBtn);
            backBtn.setOnClickListener(backListener);

            tabLayout = toolbarView.findViewById(R.id.tabLayout);

            String[] tabs = new String[]{"委托查询", "成交查询"};
            // Tab positions follow this array's order, which onTabSelected maps to "orders" and
            // "bargains".
            SegmentTabs.populateTabs(tabLayout, tabs, 0);
        }

        // The listener is detached while the default tab is selected, so that select() does not
        // call onTabSelected and replace the fragment just shown; it is attached again for user
        // taps.
        tabLayout.removeOnTabSelectedListener(this);
        tabLayout.getTabAt(defTab).select();
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Inflates the common toolbar once; onProductInfo fills in its title and subtitle later.
     */
    private void showCommonToolbar() {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_common);
            toolbarView = toolbarStub.inflate();

            commonToolBar = toolbarView.findViewById(R.id.toolbar);

            commonToolBar.showBackButton(true, backListener);
        }
    }

    /**
     * Maps a function name to a new fragment; several functions share one fragment class, so only
     * the "Function" argument set by the callers tells them apart. Unknown names, including
     * "counter", return null.
     */
    private static Fragment createFragment(String function) {
        switch (function) {
            case "main":
                return new ProductListFragment();
            case "menu":
                return new TtlMenuFragment();
            case "buyProductList":
                return new ProductListFragment();
            case "buyInput":
                return new TtlBuyFragment();
            case "cancelAppointment":
            case "existContracts":
            case "preRedeemContracts":
            case "stopContracts":
            case "repurchase":
                return new TtlExistContractsFragment();
            case "orders":
                return new TtlOrderQueryFragment();
            case "bargains":
                return new TtlBargainQueryFragment();
            case "setProxyRights":
                return new TtlOrderAgentBatAclFragment();
            case "setRestoreMoney":
                return new TtlSetRestoreMoneyFragment();
            case "appointments":
                return new TtlAppointmentsFragment();
            case "appointmentsDetail":
                return new TtlAppointmentDetailFragment();
            case "cancelAppointmentDetail":
            case "existContractsDetail":
            case "preRedeemContractsDetail":
            case "stopContractsDetail":
            case "repurchaseDetail":
                return new TtlExistContractsDetailFragment();
            case "rights":
                return new TtlRightFragment();
        }
        return null;
    }

    @Override
    public final void onItemClick(ProductItem productItem) {
        Bundle bundle = new Bundle();
        bundle.putString("prdcode", productItem.productCode);
        bundle.putString("prdname", productItem.productName);
        bundle.putParcelable("lastRate", productItem.lastRate);
        bundle.putSerializable("loginType", loginType);
        startSelf("buyInput", bundle);
    }

    @Override
    public final void onAction(String action, Bundle bundle) {
        int index = -1;
        switch (action) {
            case "counter":
                index = 1;
                break;
            case "menu":
                index = 0;
                break;
        }
        switch (index) {
            case 0:
                Fragment fragment = createFragment(action);
                if (fragment != null) {
                    if (bundle == null)
                        bundle = new Bundle();
                    bundle.putSerializable("Function", action);
                    bundle.putSerializable("loginType", loginType);
                    fragment.setArguments(bundle);
                    // Added to the back stack so Back returns to the previous fragment;
                    // commitAllowingStateLoss lets the swap go through even after the activity
                    // state has been saved.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
                }
                break;
            case 1:
                onToggle(TradeBusinessType.TTL_COUNTER);
                break;
            default:
                startSelf(action, bundle);
                break;
        }
    }

    /**
     * Starts another instance of this activity for a function; its onCreate and onResume read the
     * extras set here, and without a bundle its onResume starts from an empty Bundle.
     */
    private void startSelf(String function, Bundle bundle) {
        Intent intent = new Intent(this, TtlActivity.class);
        intent.putExtra("loginType", this.loginType);
        intent.putExtra("Function", function);
        if (bundle != null)
            intent.putExtra("FunctionArgs", bundle);
        startActivityForResult(intent, 4);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        String function = null;
        switch (tab.getPosition()) {
            case 0:
                function = "orders";
                break;
            case 1:
                function = "bargains";
                break;
        }
        if (function != null) {
            Fragment fragment = createFragment(function);
            if (fragment != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("Function", function);
                bundle.putSerializable("loginType", loginType);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Empty: only a change of tab swaps the fragment.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onPoststrSelected(String poststr) {
        Bundle bundle = new Bundle();
        bundle.putString("poststr", poststr);
        startSelf("appointmentsDetail", bundle);
    }

    @Override
    public final void onProductInfo(String productName, String productCode, KeyValue lastRate) {
        // Returns early when called before onCreate has found the stub.
        if (this.toolbarStub == null)
            return;
        showCommonToolbar();
        if (productCode == null)
            commonToolBar.setTitle(productName);
        else
            commonToolBar.setTitle(productName + " " + productCode);

        if (lastRate != null) {
            // ColoredText parses the rate value, and only its text part is shown after the label;
            // the title text size is set only when a rate is given.
            ColoredText coloredRate = ColoredText.parse(lastRate.value);
            commonToolBar.setSubTitle(lastRate.desc + " " + coloredRate.text);
            float titleTextSize = getResources().getDimensionPixelSize(R.dimen.global_textsize_title_dp);
            commonToolBar.setTitleTextSize(titleTextSize);
        }
    }

    @Override
    public final void onConfirmed() {
        // Closes this instance when a listener reports a confirmation, returning to whichever
        // screen started it.
        finish();
    }

    @Override
    public final void showContracts(ArrayList<ColumnInfo> columns, ContractType contractType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", contractType);
        bundle.putSerializable("data", columns);
        switch (contractType) {
            case CancelContracts:
                startSelf("cancelAppointmentDetail", bundle);
                break;
            case ExistContracts:
                startSelf("existContractsDetail", bundle);
                break;
            case PreRedeemContracts:
                startSelf("preRedeemContractsDetail", bundle);
                break;
            case StopContracts:
                startSelf("stopContractsDetail", bundle);
                break;
            case REPURCHASE:
                startSelf("repurchaseDetail", bundle);
                break;
        }
    }

    @Override
    public final void onRestoreActive() {
        if (menuView != null) {
            menuView.setVisibility(View.VISIBLE);
            menuView.setText("删除");
        }
    }

    @Override
    public final void onRestoreInactive() {
        if (menuView != null)
            menuView.setVisibility(View.GONE);
    }

    @Override
    public final void onRestoreSubmitted() {
        finish();
    }

    @Override
    public final void onToggle(RightsItem rights) {
        RightInfo rightInfo = new RightInfo();
        rightInfo.showFunc = "tc_mfuncno=1400&tc_sfuncno=1708&secuid=" + rights.secuId + "&market=" + rights.market;
        rightInfo.rightName = rights.businessName;
        TradeIntentsKt.gotoTradeRightSetActivity(this, this.loginType, rightInfo, null);
    }
}

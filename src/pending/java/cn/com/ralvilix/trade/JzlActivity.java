/*
 * Hosts the screens of one trading feature group, one function per activity instance. The
 * launching intent names a JzlFunction, and onResume places that function's fragment in the
 * container. A fragment lifecycle callback then swaps the toolbar style and title to match
 * whichever function's fragment comes up. Fragments call back through the listener interfaces to
 * open other functions. Most of these start a fresh instance of this same activity, while Menu
 * replaces the container in place on the back stack. currentFunction is set only by that callback,
 * and click handlers and detail navigation switch on it.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.common.StatusLabel;
import cn.com.ralvilix.model.info.StatusInfo;
import cn.com.ralvilix.model.trade.jzl.JzlProduct;
import cn.com.ralvilix.model.trade.jzl.JzlRecord;
import cn.com.ralvilix.model.trade.query.ContractItem;
import cn.com.ralvilix.model.trade.web.ItemCallback;
import cn.com.ralvilix.trade.jzl.JzlAppointmentQueryFragment;
import cn.com.ralvilix.trade.jzl.JzlBuyFragment;
import cn.com.ralvilix.trade.jzl.JzlCancelAppointmentDetailFragment;
import cn.com.ralvilix.trade.jzl.JzlCancelAppointmentFragment;
import cn.com.ralvilix.trade.jzl.JzlDetailFragment;
import cn.com.ralvilix.trade.jzl.JzlExistContractQueryFragment;
import cn.com.ralvilix.trade.jzl.JzlFunction;
import cn.com.ralvilix.trade.jzl.JzlMenuFragment;
import cn.com.ralvilix.trade.jzl.JzlMortgageRateQueryFragment;
import cn.com.ralvilix.trade.jzl.JzlNavigationListener;
import cn.com.ralvilix.trade.jzl.JzlOrderQueryFragment;
import cn.com.ralvilix.trade.jzl.JzlPreRedeemContractsDetailFragment;
import cn.com.ralvilix.trade.jzl.JzlPreRedeemContractsFragment;
import cn.com.ralvilix.trade.jzl.JzlProductListFragment;
import cn.com.ralvilix.trade.jzl.JzlProductListener;
import cn.com.ralvilix.trade.jzl.JzlQuantityAdjustedDetailFragment;
import cn.com.ralvilix.trade.jzl.JzlQuantityAdjustedFragment;
import cn.com.ralvilix.trade.jzl.JzlRepurchaseDetailFragment;
import cn.com.ralvilix.trade.jzl.JzlRepurchaseFragment;
import cn.com.ralvilix.trade.jzl.JzlRightsFragment;
import cn.com.ralvilix.trade.jzl.JzlToolbarListener;
import cn.com.ralvilix.trade.query.QueryListCallbacks;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.OnSafeClickListener;

import com.sytenia.stock.R;

import java.util.ArrayList;

/**
 * Implements every listener its fragments call back through, so each fragment reaches navigation,
 * toolbar control and closing through the hosting activity.
 */
public class JzlActivity extends BaseActivity2 implements JzlBuyFragment.BuyListener, JzlDetailFragment.DetailListener, JzlProductListener, JzlToolbarListener, JzlNavigationListener, QueryListCallbacks.QueryListCallback {
    /**
     * Root of whichever toolbar was inflated. Once non-null, every later show call reuses it
     * instead of inflating again.
     */
    private View toolbarView;
    private TextView titleView;
    private TextView menuView;
    private CommonToolBar commonToolBar;
    private ViewStub toolbarStub;
    /**
     * Function whose fragment last resumed with a Function argument. It stays null until then, so
     * each reader checks for null first.
     */
    private JzlFunction currentFunction;
    /**
     * Function this instance was launched for, read once in onCreate.
     */
    private JzlFunction launchFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same key startFunction writes. A missing extra falls back to Main.
        launchFunction = (JzlFunction) getIntent().getSerializableExtra("Function");
        if (launchFunction == null) {
            launchFunction = JzlFunction.Main;
        }
        // Menu, Buy and the four detail functions get the scrolling layout; every other function,
        // Main included, gets the plain one. The layout must be set before the toolbar stub is
        // looked up below.
        switch (launchFunction) {
            case Menu:
            case Buy:
            case RepurchaseDetail:
            case PreRedeemContractsDetail:
            case CancelAppointmentDetail:
            case QuantityAdjustedDetail:
                setContentView(R.layout.flexible_toolbar_scroll_activity);
                break;
            default:
                setContentView(R.layout.flexible_toolbar_activity);
                break;
        }
        toolbarStub = (ViewStub) findViewById(R.id.toolbarStub);
        // Switch the toolbar whenever a fragment for another function comes up
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentResumed(androidx.fragment.app.FragmentManager fm, Fragment fragment) {
                Bundle args = fragment.getArguments();
                if (args != null) {
                    JzlFunction thirdMenu = (JzlFunction) args.getSerializable("Function");
                    if (thirdMenu != null && currentFunction != thirdMenu) {
                        currentFunction = thirdMenu;
                        switch (currentFunction) {
                            case Menu:
                                // Passing null as the menu text leaves the menu view empty on this
                                // screen.
                                showMenuToolbar(getString(R.string.jzlMenu), null);
                                break;
                            case Buy:
                                showCommonToolbar();
                                break;
                            case Repurchase:
                            case RepurchaseDetail:
                                showSimpleToolbar(getString(R.string.jzlRepurchase));
                                break;
                            case PreRedeemContracts:
                            case PreRedeemContractsDetail:
                                showSimpleToolbar(getString(R.string.ttlPreRedeemContracts));
                                break;
                            case CancelAppointment:
                            case CancelAppointmentDetail:
                                showSimpleToolbar(getString(R.string.ttlCancelAppointment));
                                break;
                            case QuantityAdjusted:
                            case QuantityAdjustedDetail:
                                showSimpleToolbar(getString(R.string.jzlQuantityAdjusted));
                                break;
                            case ProductList:
                                showSimpleToolbar(getString(R.string.buy));
                                break;
                            case Rights:
                                showSimpleToolbar("权限管理");
                                break;
                            case ExistContract:
                                showSimpleToolbar(getString(R.string.existsContractQuery));
                                break;
                            case OrderQuery:
                                showSimpleToolbar(getString(R.string.orderQuery));
                                break;
                            case Appointment:
                                showSimpleToolbar(getString(R.string.appointmentQuery));
                                break;
                            case MortgageRate:
                                showSimpleToolbar(getString(R.string.jzlMortgageRateQuery));
                                break;
                            // Main, and any function not listed above, gets the menu toolbar with
                            // the feature title and the intro text as its menu label.
                            default:
                                showMenuToolbar(getString(R.string.jzl), getString(R.string.pledgeloan_busiintro));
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
        // loggedIn comes from the base activity. The fragment is added only once logged in and
        // only while the container is empty, so later resumes or a restored fragment do not add a
        // second copy.
        if (loggedIn) {
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                Fragment fragment = createFragment(launchFunction);
                // createFragment returns null for unmapped functions, and then the container stays
                // empty.
                if (fragment != null) {
                    // Arguments passed by startFunction become the fragment's bundle, and Function
                    // is added so the lifecycle callback can pick the toolbar. For example,
                    // launching with Repurchase yields JzlRepurchaseFragment and the simple
                    // toolbar titled with jzlRepurchase.
                    Bundle args = getIntent().getBundleExtra("FunctionArgs");
                    if (args == null) {
                        args = new Bundle();
                    }
                    args.putSerializable("Function", launchFunction);
                    args.putSerializable("loginType", loginType);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                }
            }
        }
    }

    @Override
    public final void openFunction(JzlFunction function, Bundle args) {
        // Only Menu stays in this activity. Its fragment replaces the current one and is pushed on
        // the back stack, so Back returns to the previous screen. State loss is allowed so a
        // commit after state saving does not throw.
        switch (function) {
            case Menu:
                Fragment fragment = createFragment(function);
                if (fragment != null) {
                    if (args == null) {
                        args = new Bundle();
                    }
                    args.putSerializable("Function", function);
                    args.putSerializable("loginType", loginType);
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
                }
                break;
            // Every other function opens in a new instance of this activity, which builds its own
            // fragment in onResume.
            default:
                startFunction(function, args);
                break;
        }
    }

    @Override
    public final void openBuy(JzlProduct product) {
        // Product fields become the Buy fragment's arguments. The new instance adds Function to
        // this bundle in its onResume.
        Bundle args = new Bundle();
        args.putString("stkcode", product.stockCode);
        args.putString("stkname", product.stockName);
        args.putString("prodcode", product.productCode);
        args.putParcelable("lastRate", product.lastRate);
        args.putString("buyType", product.buyType);
        args.putSerializable("loginType", loginType);
        startFunction(JzlFunction.Buy, args);
    }

    @Override
    public final void showDetailList(ArrayList<ContractItem> list) {
        // Routes a contract list by the function now shown. Appointment opens the function-detail
        // page and ExistContract opens the contract-detail page; any other function, or none yet,
        // drops the list.
        if (currentFunction != null) {
            switch (currentFunction) {
                case Appointment:
                    TradeNavigator.openFuncDetail(this, loginType, FuncNo.JZL_APPOINTMENT_DETAIL, list);
                    break;
                case ExistContract:
                    TradeNavigator.openContractDetail(this, loginType, list, "", "合约明细");
                    break;
            }
        }
    }

    @Override
    public final void setToolbarTitle(String title, StatusInfo subTitle) {
        // Switches to the common toolbar, inflating it if no toolbar exists yet, then sets the
        // title. A given subtitle reads as its desc, a space, then the text of the StatusLabel
        // mapped from its value. Only in that case is the title text size changed.
        if (toolbarStub != null) {
            showCommonToolbar();
            commonToolBar.setTitle(title);
            if (subTitle != null) {
                StatusLabel status = StatusLabel.fromValue(subTitle.value);
                commonToolBar.setSubTitle(subTitle.desc + ' ' + status.text);
                commonToolBar.setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.global_textsize_title_dp));
            }
        }
    }

    private void showMenuToolbar(String title, String subtext) {
        // A ViewStub inflates only once, so the first toolbar kind shown fixes the layout for the
        // life of this activity; later calls only update text.
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple_menu);
            toolbarView = toolbarStub.inflate();
            toolbarView.findViewById(R.id.backBtn).setOnClickListener(backClickListener);
            titleView = (TextView) toolbarView.findViewById(R.id.title);
            menuView = (TextView) toolbarView.findViewById(R.id.menu);
            menuView.setOnClickListener(new OnSafeClickListener() {
                @Override
                public final void onSafeClick(View view) {
                    // The menu label acts only on the Main screen, where it opens the business
                    // info page; on other functions the tap does nothing.
                    if (currentFunction != null) {
                        switch (currentFunction) {
                            case Main:
                                TradeNavigator.openInfo(JzlActivity.this, loginType, InfoFuncNo.JZL_BUSIINFO);
                                break;
                        }
                    }
                }
            });
        }
        titleView.setText(title);
        menuView.setText(subtext);
    }

    private void showSimpleToolbar(String title) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple);
            toolbarView = toolbarStub.inflate();
            toolbarView.findViewById(R.id.backBtn).setOnClickListener(backClickListener);
            titleView = (TextView) toolbarView.findViewById(R.id.title);
        }
        titleView.setText(title);
    }

    private void showCommonToolbar() {
        // Unlike the other two, this sets no title; setToolbarTitle sets it on commonToolBar
        // afterwards.
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_common);
            toolbarView = toolbarStub.inflate();
            commonToolBar = (CommonToolBar) toolbarView.findViewById(R.id.toolbar);
            commonToolBar.showBackButton(true, backClickListener);
        }
    }

    // Opens the function in a new instance of this activity
    private void startFunction(JzlFunction function, Bundle args) {
        Intent intent = new Intent(this, JzlActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("Function", function);
        if (args != null) {
            intent.putExtra("FunctionArgs", args);
        }
        // Request code 4; no onActivityResult override in this class reads it.
        startActivityForResult(intent, 4);
    }

    /**
     * Maps a function to a new fragment. Main and ProductList both give the product list fragment,
     * but the lifecycle callback gives Main the menu toolbar and ProductList the simple buy
     * toolbar. Any function not listed yields null.
     */
    private static Fragment createFragment(JzlFunction function) {
        Fragment fragment;
        switch (function) {
            case Menu:
                fragment = new JzlMenuFragment();
                break;
            case Buy:
                fragment = new JzlBuyFragment();
                break;
            case Repurchase:
                fragment = new JzlRepurchaseFragment();
                break;
            case RepurchaseDetail:
                fragment = new JzlRepurchaseDetailFragment();
                break;
            case Rights:
                fragment = new JzlRightsFragment();
                break;
            case ProductList:
                fragment = new JzlProductListFragment();
                break;
            case PreRedeemContracts:
                fragment = new JzlPreRedeemContractsFragment();
                break;
            case PreRedeemContractsDetail:
                fragment = new JzlPreRedeemContractsDetailFragment();
                break;
            case CancelAppointment:
                fragment = new JzlCancelAppointmentFragment();
                break;
            case CancelAppointmentDetail:
                fragment = new JzlCancelAppointmentDetailFragment();
                break;
            case QuantityAdjusted:
                fragment = new JzlQuantityAdjustedFragment();
                break;
            case QuantityAdjustedDetail:
                fragment = new JzlQuantityAdjustedDetailFragment();
                break;
            case ExistContract:
                fragment = new JzlExistContractQueryFragment();
                break;
            case Appointment:
                fragment = new JzlAppointmentQueryFragment();
                break;
            case OrderQuery:
                fragment = new JzlOrderQueryFragment();
                break;
            case MortgageRate:
                fragment = new JzlMortgageRateQueryFragment();
                break;
            case Main:
                fragment = new JzlProductListFragment();
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public final void openWebTrade(JzlRecord record) {
        // The web page is chosen by fixed function-number parameters, followed by the record's
        // security account id and market, joined as a query string.
        ItemCallback callback = new ItemCallback();
        callback.params = "tc_mfuncno=1400&tc_sfuncno=1732&secuid=" + record.secuId + "&market=" + record.market;
        callback.label = record.label;
        TradeNavigator.openWeb(this, loginType, callback);
    }

    @Override
    public final void closeActivity() {
        finish();
    }
}

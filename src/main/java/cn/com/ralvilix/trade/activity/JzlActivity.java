/*
 * Hosts the pledge-loan trade screens as one activity whose "Function" intent extra picks both the
 * layout and the first fragment, defaulting to "main". The fragment is added in onResume once
 * login has started, with the function name and loginType copied into its arguments. A fragment
 * lifecycle callback reads that "Function" argument from each resumed fragment and inflates or
 * retitles the toolbar to match. Fragment callbacks then either swap in the menu fragment on the
 * back stack, launch a fresh JzlActivity for another function, or jump to other trade pages.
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
import cn.com.ralvilix.model.trade.query.ProductInfo;
import cn.com.ralvilix.model.trade.query.RightsInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeBusinessType;
import cn.com.ralvilix.trade.TradeIntentsKt;
import cn.com.ralvilix.trade.jzl.JzlAppointmentQueryFragment;
import cn.com.ralvilix.trade.jzl.JzlBuyFragment;
import cn.com.ralvilix.trade.jzl.JzlCancelAppointmentDetailFragment;
import cn.com.ralvilix.trade.jzl.JzlCancelAppointmentFragment;
import cn.com.ralvilix.trade.jzl.JzlDetailFragment;
import cn.com.ralvilix.trade.jzl.JzlExistContractQueryFragment;
import cn.com.ralvilix.trade.jzl.JzlMenuFragment;
import cn.com.ralvilix.trade.jzl.JzlMortgageRateQueryFragment;
import cn.com.ralvilix.trade.jzl.JzlOrderQueryFragment;
import cn.com.ralvilix.trade.jzl.JzlPreRedeemContractsDetailFragment;
import cn.com.ralvilix.trade.jzl.JzlPreRedeemContractsFragment;
import cn.com.ralvilix.trade.jzl.JzlProductListFragment;
import cn.com.ralvilix.trade.jzl.JzlQuantityAdjustedDetailFragment;
import cn.com.ralvilix.trade.jzl.JzlQuantityAdjustedFragment;
import cn.com.ralvilix.trade.jzl.JzlRepurchaseDetailFragment;
import cn.com.ralvilix.trade.jzl.JzlRepurchaseFragment;
import cn.com.ralvilix.trade.jzl.JzlRightsFragment;
import cn.com.ralvilix.trade.jzl.OnActionListener;
import cn.com.ralvilix.trade.jzl.OnContractSelectListener;
import cn.com.ralvilix.trade.jzl.OpenToggleListener;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class JzlActivity extends LoginRequiredActivity implements JzlBuyFragment.OnBuyInfoListener, JzlDetailFragment.JzlDetailFinishListener,
        OnActionListener, OnContractSelectListener, OpenToggleListener, GroupedItemsAdapter.OnGroupSelectListener {

    /**
     * Inflated only once, by whichever toolbar builder runs first; a ViewStub cannot be inflated a
     * second time.
     */
    private ViewStub toolbarStub;
    /**
     * Non-null once the stub has been inflated; each of the three toolbar builders checks it so
     * the stub is never inflated twice.
     */
    private View toolbarView;
    private CommonToolBar toolBar;
    private TextView titleView;
    private TextView menuView;

    /**
     * Fixed at creation from the intent; it decides the layout and the first fragment.
     */
    private String function;
    /**
     * Tracks the function of the most recently resumed fragment, so it can change when the menu
     * fragment replaces the first one. The toolbar switch, the menu click and onItemsSelected all
     * read it.
     */
    private String currentFunction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        function = getIntent().getStringExtra("Function");
        if (function == null)
            function = "main";

        final int viewId;
        // Functions whose content can be long use the scrolling layout. For example,
        // "repurchaseDetail" gets flexible_toolbar_scroll_activity, while a missing extra becomes
        // "main" and gets flexible_toolbar_activity.
        switch (function) {
            case "menu":
            case "buy":
            case "repurchaseDetail":
            case "preRedeemContractsDetail":
            case "cancelAppointmentDetail":
            case "quantityAdjustedDetail":
                viewId = R.layout.flexible_toolbar_scroll_activity;
                break;
            default:
                viewId = R.layout.flexible_toolbar_activity;
        }
        setContentView(viewId);

        this.toolbarStub = findViewById(R.id.toolbarStub);

        // Switch the toolbar to match the function of the fragment being shown
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager manager, Fragment f) {
                // Fragments without arguments or without a "Function" entry leave the toolbar as
                // it is.
                final Bundle args = f.getArguments();
                if (args == null) {
                    return;
                }
                final String newFunction = args.getString("Function");
                if (newFunction == null) {
                    return;
                }
                if (currentFunction == newFunction) {
                    return;
                }
                currentFunction = newFunction;
                // Any name not listed, including "main", falls into default and gets the menu
                // toolbar with the business-intro text as its menu item. "buy" only inflates the
                // common toolbar; its title is filled later by onProductInfo.
                switch (currentFunction) {
                    default:
                        showMenuToolbar(getString(R.string.jzl), getString(R.string.pledgeloan_busiintro));
                        break;
                    case "menu":
                        showMenuToolbar(getString(R.string.jzlMenu), null);
                        break;
                    case "productList":
                        showSimpleToolbar(getString(R.string.buy));
                        break;
                    case "buy":
                        ensureCommonToolbar();
                        break;
                    case "repurchase":
                    case "repurchaseDetail":
                        showSimpleToolbar(getString(R.string.jzlRepurchase));
                        break;
                    case "preRedeemContracts":
                    case "preRedeemContractsDetail":
                        showSimpleToolbar(getString(R.string.ttlPreRedeemContracts));
                        break;
                    case "quantityAdjusted":
                    case "quantityAdjustedDetail":
                        showSimpleToolbar(getString(R.string.jzlQuantityAdjusted));
                        break;
                    case "cancelAppointment":
                    case "cancelAppointmentDetail":
                        showSimpleToolbar(getString(R.string.ttlCancelAppointment));
                        break;
                    case "existContract":
                        showSimpleToolbar(getString(R.string.existsContractQuery));
                        break;
                    case "orderQuery":
                        showSimpleToolbar(getString(R.string.orderQuery));
                        break;
                    case "appointment":
                        showSimpleToolbar(getString(R.string.appointmentQuery));
                        break;
                    case "mortgageRate":
                        showSimpleToolbar(getString(R.string.jzlMortgageRateQuery));
                        break;
                    case "rights":
                        showSimpleToolbar("权限管理");
                        break;
                }
            }
        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loginStarted comes from LoginRequiredActivity; until it is set, no fragment is created,
        // and a later resume tries again.
        if (!loginStarted) {
            return;
        }
        // Skipped when the container already holds a fragment, either from an earlier resume or
        // restored by the FragmentManager after recreation, so the content is never added twice.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            final Fragment f = createFragment(function);
            if (f != null) {
                // The caller's "FunctionArgs" bundle is reused and extended, so every fragment
                // finds "Function" and "loginType" in its arguments, which the toolbar callback
                // depends on.
                Bundle bundle = getIntent().getBundleExtra("FunctionArgs");
                if (bundle == null)
                    bundle = new Bundle();
                // Only the "main" entry sets hasTitle. "productList" builds the same fragment
                // class without it and gets a simple toolbar.
                if (function.equals("main")) {
                    bundle.putBoolean("hasTitle", true);
                }
                bundle.putString("Function", function);
                bundle.putSerializable("loginType", loginType);
                f.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();
            }
        }
    }

    private static Fragment createFragment(String function) {
        // Returns null for an unknown name, in which case onResume adds nothing and onAction does
        // nothing.
        switch (function) {
            case "main":
                return new JzlProductListFragment();
            case "menu":
                return new JzlMenuFragment();
            case "repurchase":
                return new JzlRepurchaseFragment();
            case "productList":
                return new JzlProductListFragment();
            case "buy":
                return new JzlBuyFragment();
            case "rights":
                return new JzlRightsFragment();
            case "preRedeemContracts":
                return new JzlPreRedeemContractsFragment();
            case "quantityAdjusted":
                return new JzlQuantityAdjustedFragment();
            case "cancelAppointment":
                return new JzlCancelAppointmentFragment();
            case "existContract":
                return new JzlExistContractQueryFragment();
            case "orderQuery":
                return new JzlOrderQueryFragment();
            case "appointment":
                return new JzlAppointmentQueryFragment();
            case "mortgageRate":
                return new JzlMortgageRateQueryFragment();
            case "preRedeemContractsDetail":
                return new JzlPreRedeemContractsDetailFragment();
            case "repurchaseDetail":
                return new JzlRepurchaseDetailFragment();
            case "quantityAdjustedDetail":
                return new JzlQuantityAdjustedDetailFragment();
            case "cancelAppointmentDetail":
                return new JzlCancelAppointmentDetailFragment();
        }
        return null;
    }

    /**
     * Does nothing if any toolbar was already inflated, because the stub can be inflated only
     * once.
     */
    private void ensureCommonToolbar() {
        if (toolbarView != null)
            return;
        toolbarStub.setLayoutResource(R.layout.inc_toolbar_common);
        toolbarView = toolbarStub.inflate();
        this.toolBar = toolbarView.findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
    }

    @Override
    public void onProductInfo(String pdctName, KeyValue info) {
        // Guards calls that arrive before onCreate has found the stub.
        if (toolbarStub == null)
            return;
        ensureCommonToolbar();
        toolBar.setTitle(pdctName);
        if (info != null) {
            // The raw value is parsed so that only its plain text is shown. The subtitle becomes
            // the description, a space, then that text, for example "desc" and "text" give "desc
            // text".
            ColoredText coloredText = ColoredText.parse(info.value);
            toolBar.setSubTitle(info.desc + " " + coloredText.text);
            toolBar.setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.global_textsize_title_dp));
        }
    }

    /**
     * Starts a new JzlActivity rather than swapping fragments here. The new activity picks its
     * layout and fragment from the "Function" extra and merges "FunctionArgs" into the fragment
     * arguments.
     */
    private void launchFunction(final String function, final Bundle funcionArgs) {
        final Intent intent = new Intent(this, JzlActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("Function", function);
        if (funcionArgs != null)
            intent.putExtra("FunctionArgs", funcionArgs);
        // The request code is passed as-is; this class does not read any result for it.
        startActivityForResult(intent, 4);
    }

    private void showSimpleToolbar(String title) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple);
            toolbarView = toolbarStub.inflate();

            View viewById = toolbarView.findViewById(R.id.backBtn);
            viewById.setOnClickListener(backListener);
            titleView = (TextView) toolbarView.findViewById(R.id.title);
        }
        // Only the title changes when the toolbar already exists.
        titleView.setText(title);
    }

    /**
     * A null detail leaves the menu item with no text, as the "menu" function does.
     */
    private void showMenuToolbar(String title, String detail) {
        if (toolbarView == null) {
            toolbarStub.setLayoutResource(R.layout.inc_toolbar_simple_menu);
            toolbarView = toolbarStub.inflate();

            View viewById = toolbarView.findViewById(R.id.backBtn);
            viewById.setOnClickListener(backListener);
            titleView = (TextView) toolbarView.findViewById(R.id.title);
            menuView = (TextView) toolbarView.findViewById(R.id.menu);
            menuView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    // The click acts only while "main" is current, opening the pledge-loan
                    // business info. Other functions ignore it.
                    if (JzlActivity.this.currentFunction == null)
                        return;
                    switch (JzlActivity.this.currentFunction) {
                        case "main":
                            TradeNavigator.gotoCommonFunction(JzlActivity.this, JzlActivity.this.loginType, TradeBusinessType.JZL_BUSIINFO);
                            break;
                    }
                }
            });
        }
        titleView.setText(title);
        menuView.setText(detail);
    }

    @Override
    public void onItemsSelected(ArrayList<ColumnInfo> columns) {
        if (currentFunction == null)
            return;
        // Selected rows lead to a page only for "existContract" (two-column contract detail) and
        // "appointment" (appointment detail query). The same callback from other functions is
        // ignored.
        switch (currentFunction) {
            case "existContract":
                TradeNavigator.gotoDualColumnPage(this, loginType, columns, "", "合约明细");
                break;
            case "appointment":
                TradeNavigator.gotoTradeDetailQuery(this, loginType, "jzl_appointment_detail", columns);
                break;
        }
    }

    @Override
    public void onAction(String funcionName, Bundle args) {
        // "menu" is shown inside this activity and added to the back stack, so Back returns to the
        // previous fragment. commitAllowingStateLoss lets the swap go through even after the state
        // has been saved. Any other name opens a new JzlActivity through launchFunction.
        switch (funcionName) {
            case "menu":
                final Fragment f = createFragment(funcionName);
                if (f != null) {
                    if (args == null)
                        args = new Bundle();
                    args.putString("Function", funcionName);
                    args.putSerializable("loginType", loginType);
                    f.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, f).addToBackStack(null).commitAllowingStateLoss();
                }
                break;
            default:
                launchFunction(funcionName, args);
                break;
        }
    }

    @Override
    public void onContractSelected(ProductInfo product) {
        // Copies the product's codes, name, last rate and buy type into the "buy" function's
        // arguments for the buy screen.
        Bundle bundle = new Bundle();
        bundle.putString("stkcode", product.pdctCode);
        bundle.putString("stkname", product.pdctName);
        bundle.putString("prodcode", product.prodCode);
        bundle.putParcelable("lastRate", product.lastRate);
        bundle.putString("buyType", product.isBuy);
        bundle.putSerializable("loginType", loginType);
        launchFunction("buy", bundle);
    }

    @Override
    public void onDetailFinish() {
        // Closing the detail screen ends the whole activity.
        finish();
    }

    @Override
    public void onOpenToggle(RightsInfo item) {
        RightInfo info = new RightInfo();
        // The item's secuId and market are appended to a fixed query string, which the
        // right-setting page receives as showFunc.
        info.showFunc = "tc_mfuncno=1400&tc_sfuncno=1732&secuid=" + item.secuId + "&market=" + item.market;
        info.rightName = item.busiName;
        TradeIntentsKt.gotoTradeRightSetActivity(this, loginType, info, null);
    }
}

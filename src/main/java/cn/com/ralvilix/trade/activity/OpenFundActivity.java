/*
 * Hosts one open-fund trading or query screen per activity instance, chosen by the
 * "openFundFunction" intent extra; with no extra it shows the main menu fragment. Fragments and
 * adapters call back through the listener interfaces implemented here. Most callbacks do one of
 * three things: swap the fragment in R.id.container, start another instance of this same activity
 * through startOpenFund with request code 4, or finish with RESULT_OK so the caller can react.
 * Fund and position pickers are started for a result, and their picks are routed to whichever
 * container fragment implements the matching callback. Fragment creation and the
 * OpenFundOperation/OpenFundHelper delegates are both deferred to onResume, and fragment creation
 * also waits for loginStarted.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.fund2.FundBrief;
import cn.com.ralvilix.model.trade.fund2.FundInfo;
import cn.com.ralvilix.model.trade.fund2.FundProductInfo;
import cn.com.ralvilix.model.trade.fund2.OpenFundInfo;
import cn.com.ralvilix.model.trade.fund2.TaInfo;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.trade.IndexSelectListener;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.suitability.OpenFundOperation;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.fund.FundOrderNavigationKt;
import cn.com.ralvilix.trade.openfund.CancelQueryAdapter;
import cn.com.ralvilix.trade.openfund.FixedInvestmentDetailFragment;
import cn.com.ralvilix.trade.openfund.FixedInvestmentRecordsFragment;
import cn.com.ralvilix.trade.openfund.FundAccountQueryFragment;
import cn.com.ralvilix.trade.openfund.FundActionCallback;
import cn.com.ralvilix.trade.openfund.FundBargainQueryFragment;
import cn.com.ralvilix.trade.openfund.FundBonusSettingFragment;
import cn.com.ralvilix.trade.openfund.FundCancelDetailFragment;
import cn.com.ralvilix.trade.openfund.FundCancelFragment;
import cn.com.ralvilix.trade.openfund.FundFixedInvestmentFragment;
import cn.com.ralvilix.trade.openfund.FundFixedInvestmentModifyFragment;
import cn.com.ralvilix.trade.openfund.FundListFragment;
import cn.com.ralvilix.trade.openfund.FundListType;
import cn.com.ralvilix.trade.openfund.FundModelMapper;
import cn.com.ralvilix.trade.openfund.FundPurchaseFragment;
import cn.com.ralvilix.trade.openfund.FundQueryFragment;
import cn.com.ralvilix.trade.openfund.FundRedeemFragment;
import cn.com.ralvilix.trade.openfund.FundShareDetailFragment;
import cn.com.ralvilix.trade.openfund.FundShareQueryFragment;
import cn.com.ralvilix.trade.openfund.FundShareResetFragment;
import cn.com.ralvilix.trade.openfund.FundSubscribeFragment;
import cn.com.ralvilix.trade.openfund.FundTransformFragment;
import cn.com.ralvilix.trade.openfund.FundTrusteeshipFragment;
import cn.com.ralvilix.trade.openfund.InvestmentRiskFragment;
import cn.com.ralvilix.trade.openfund.MainFragment;
import cn.com.ralvilix.trade.openfund.MyFixedInvestmentFragment;
import cn.com.ralvilix.trade.openfund.OpenFundAdapter;
import cn.com.ralvilix.trade.openfund.OpenFundDetailFragment;
import cn.com.ralvilix.trade.openfund.OrderResultCallback;
import cn.com.ralvilix.trade.openfund.OrderSubmitCallback;
import cn.com.ralvilix.trade.openfund.OrderSubmitter;
import cn.com.ralvilix.trade.openfund.QueryCallback;
import cn.com.ralvilix.trade.openfund.ResultCallback;
import cn.com.ralvilix.trade.openfund.SelectCallback;
import cn.com.ralvilix.trade.openfund.CodeSelectCallback;
import cn.com.ralvilix.trade.openfund.ShortTermRedeemDetailFragment;
import cn.com.ralvilix.trade.openfund.ShortTermRedeemListFragment;
import cn.com.ralvilix.trade.openfund.TaListFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ToolbarTabLayout;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements every callback its fragments and adapters need, so they talk only to this activity;
 * functionName decides how many of the shared callbacks behave.
 */
public class OpenFundActivity extends LoginRequiredActivity implements ContentFragment.ContentFragmentListener,
        IndexSelectListener, FixedInvestmentDetailFragment.DetailListener, FundCancelDetailFragment.CancelListener,
        FundFixedInvestmentModifyFragment.InvestmentModifyListener, FundRedeemFragment.RedeemListener,
        FundShareDetailFragment.ShareListener, FundShareResetFragment.ResetListener,
        InvestmentRiskFragment.InvestmentRiskListener, MainFragment.OpenFundMainFragmentListener,
        OpenFundDetailFragment.OpenFundDetailFraListener, CancelQueryAdapter.CancelListener, OrderSubmitCallback,
        FundActionCallback, OpenFundAdapter.OnItemClickListener, QueryCallback, OrderSubmitter,
        BasePageFragment.OnPageResumeListener, GroupedItemsAdapter.OnGroupSelectListener,
        ToolbarTabLayout.OnTitleTabSelectedListener {

    /**
     * Function key read from the intent; null means the main menu. onTitleTabSelected can change
     * it later, which changes what onPageResume, onItemsSelected and onFirstAction do afterwards.
     */
    private String functionName;
    private CommonToolBar toolBar;

    /**
     * Created once by showOrderTabs; the null check there keeps it from being rebuilt on later
     * page resumes.
     */
    private ToolbarTabLayout tabLayout;
    /**
     * Created on the first onResume, not in onCreate; submitOpenFund dereferences it without a
     * check, so it relies on a resume having happened.
     */
    private OpenFundOperation fundOperation;
    /**
     * Created alongside fundOperation in onResume; onSubmit uses it unchecked.
     */
    private OpenFundHelper openFundHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        functionName = intent.getStringExtra("openFundFunction");
        // setTheme runs before setContentView so the theme applies to the inflated layout; only
        // these three functions get a non-default theme.
        if ("fixedinvestmentdetail".equals(functionName))
            setTheme(R.style.ThemeBlueBar);
        if ("myfixedinvestment".equals(functionName) || "fixedinvestmentrecord".equals(functionName))
            setTheme(R.style.ThemeWhiteBar);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar)findViewById(R.id.toolbar);
        // backListener is inherited from the base activity.
        toolBar.showBackButton(true, backListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per activity instance; later resumes reuse the same delegates.
        if (null == fundOperation) {
            InteractivePageHost hostPage = Interactives.forActivity(this);
            fundOperation = new OpenFundOperation(this, loginType, hostPage);
            openFundHelper = new OpenFundHelper(this);
        }
        // Until login has started nothing is placed in the container; a later resume builds the
        // fragment.
        if (!loginStarted)
            return;
        // A fragment already in the container (kept across recreation or placed by an earlier
        // resume) is left alone, so screens are not rebuilt on every resume.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (null == fragment) {
            if (null == functionName) {
                fragment = new MainFragment();
            } else {
                // An unknown key leaves fragment null and the container empty. "fixedinvestment"
                // starts at the risk page; onRiskAccepted later swaps in the actual
                // fixed-investment form.
                switch (functionName) {
                    case "subscribe":
                        fragment = new FundSubscribeFragment();
                        break;
                    case "purchase":
                        fragment = new FundPurchaseFragment();
                        break;
                    case "redeem":
                        fragment = new FundRedeemFragment();
                        break;
                    case "fixedinvestment":
                        fragment = new InvestmentRiskFragment();
                        break;
                    case "transform":
                        fragment = new FundTransformFragment();
                        break;
                    case "bonussetting":
                        fragment = new FundBonusSettingFragment();
                        break;
                    case "orderquery":
                        fragment = new FundQueryFragment();
                        break;
                    case "bargainquery":
                        fragment = new FundBargainQueryFragment();
                        break;
                    case "fundinforquery":
                        fragment = new TaListFragment();
                        break;
                    case "accountquery":
                        fragment = new FundAccountQueryFragment();
                        break;
                    case "cancel":
                        fragment = new FundCancelFragment();
                        break;
                    case "trusteeship":
                        fragment = new FundTrusteeshipFragment();
                        break;
                    case "cancel_detail":
                        fragment = new FundCancelDetailFragment();
                        break;
                    case "myfixedinvestment":
                        fragment = new MyFixedInvestmentFragment();
                        break;
                    case "fixedinvestment_modify":
                        fragment = new FundFixedInvestmentModifyFragment();
                        break;
                    case "fixedinvestmentdetail":
                        fragment = new FixedInvestmentDetailFragment();
                        break;
                    case "fixedinvestmentrecord":
                        fragment = new FixedInvestmentRecordsFragment();
                        break;
                    case "sharequery":
                        fragment = new FundShareQueryFragment();
                        break;
                    case "sharequerydetail":
                        fragment = new FundShareDetailFragment();
                        break;
                    case "sharereset":
                        fragment = new FundShareResetFragment();
                        break;
                    case "shorttermredeem":
                        fragment = new ShortTermRedeemListFragment();
                        break;
                    case "shorttermredeemdetail":
                        fragment = new ShortTermRedeemDetailFragment();
                        break;
                }
            }

            if (null != fragment) {
                // Arguments come from the bundle startOpenFund stored under
                // "OpenFundFunctionArgs". loginType is always added, so every fragment can read it
                // even when no arguments were sent.
                Bundle args = getIntent().getBundleExtra("OpenFundFunctionArgs");
                if (null == args)
                    args = new Bundle();
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                // Plain replace with no back stack: this first screen is the bottom of the
                // activity's own history.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        }
    }

    @Override
    public final void onFailure(String tradeFixedParam) {
        Intent intent = new Intent(this, OpenFundPositionSelectActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("tradefixedparam", tradeFixedParam);
        startActivityForResult(intent, 8);
    }

    @Override
    public final void onResult(FundListType searchType, String fundCode) {
        Intent intent = new Intent(this, OpenFundSelectActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("fundSelectType", searchType);
        intent.putExtra("tacode", fundCode);
        startActivityForResult(intent, 7);
    }

    /**
     * Only order pages navigate to a success page. The unit is appended here, so a purchase
     * balance of "500" is shown as "500元" and a redeem balance of "500" as "500份"; any other
     * function ignores the call.
     */
    @Override
    public final void onFirstAction(String code, String name, String balance, String apvol) {
        if (null == functionName)
            return;
        switch (functionName) {
            case "subscribe":
            case "purchase":
                FundOrderNavigationKt.gotoWmpBuySuccessActivity(this, code, name, balance+"元", apvol, loginType);
                break;
            case "redeem":
                FundOrderNavigationKt.gotoWmpRedeemSuccessActivity(this, code, name, balance+"份", apvol, loginType);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSecondAction(String code, String name, String balance, String apvol) {
        // Unlike onFirstAction, this does not depend on functionName and passes the balance
        // without a unit.
        FundOrderNavigationKt.gotoWmpCancelOrderSuccessActivity(this, code, name, balance, apvol, loginType);
    }

    /**
     * Called as pages resume to set the toolbar title for the current function. The two query
     * functions show switchable tabs instead of a title.
     */
    @Override
    public final void onPageResume() {
        if (null == functionName) {
            toolBar.setTitle(getString(R.string.openfund));
            return;
        }
        switch (functionName) {
            case "subscribe":
                toolBar.setTitle(getString(R.string.openfund_subscribe));
                break;
            case "purchase":
                toolBar.setTitle(getString(R.string.openfund_purchase));
                break;
            case "redeem":
                toolBar.setTitle(getString(R.string.openfund_redeem));
                break;
            case "transform":
                toolBar.setTitle(getString(R.string.openfund_transform));
                break;
            case "bonussetting":
                toolBar.setTitle(getString(R.string.openfund_bonusSetting));
                break;
            // The share query detail page reuses the info-query title.
            case "fundinforquery":
            case "sharequerydetail":
                toolBar.setTitle(getString(R.string.openfund_infoQuery));
                break;
            case "accountquery":
                toolBar.setTitle(getString(R.string.openfund_accountQuery));
                break;
            case "orderquery":
                // The first argument becomes the selected tab and the second is passed to setTabs.
                // Because the layout is built only once, later calls do not reselect a tab.
                showOrderTabs(0, 0);
                break;
            case "bargainquery":
                showOrderTabs(1, 1);
                break;
            case "cancel":
            case "cancel_detail":
                toolBar.setTitle(getString(R.string.openfund_cancel));
                break;
            case "trusteeship":
                toolBar.setTitle(getString(R.string.fund_trusteeship));
                break;
            case "sharequery":
                toolBar.setTitle(getString(R.string.openfund_shareList));
                break;
            case "fixedinvestment":
                toolBar.setTitle(getString(R.string.openfund_fixedInvestment));
                // An empty text with a null listener clears whatever RIGHT1 item a previous page
                // installed.
                toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
                break;
            case "fixedinvestment_modify":
                toolBar.setTitle(getString(R.string.openfund_fixedInvestment_modify));
                toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
                break;
            case "myfixedinvestment":
                toolBar.setTitle(getString(R.string.openfund_myInvestment));
                break;
            case "fixedinvestmentdetail":
                toolBar.setTitle(getString(R.string.openfund_fixedInvestmentDetail_title));
                break;
            case "fixedinvestmentrecord":
                toolBar.setTitle(getString(R.string.openfund_fixedInvestment_all));
                break;
            case "sharereset":
                toolBar.setTitle(getString(R.string.openfund_shareReset));
                break;
            case "shorttermredeem":
                toolBar.setTitle(getString(R.string.openfund_shortTermRedeemQuery));
                break;
            case "shorttermredeemdetail":
                toolBar.setTitle(getString(R.string.openfund_shortTermRedeemDetail));
                break;
        }
    }

    @Override
    public final void onFuncSelected(String function) {
        // Each main-menu entry opens in a new instance of this activity rather than replacing the
        // menu fragment.
        startOpenFund(function, null);
    }

    /**
     * Index selection has no effect in this activity.
     */
    @Override
    public final void onIndexSelected(int menuIndex) {

    }

    /**
     * Starts a nested instance under request code 4 with loginType and the function key. The
     * optional args travel under "OpenFundFunctionArgs", and the child's onResume hands them to
     * its fragment. When the child finishes with RESULT_OK, the branch for request code 4 below
     * decides what this instance does.
     */
    private void startOpenFund(final String function, final Bundle args) {
        Intent intent = new Intent(this, OpenFundActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("openFundFunction", function);
        if (null != args)
            intent.putExtra("OpenFundFunctionArgs", args);
        startActivityForResult(intent, 4);
    }

    // Request codes: 7 fund selection, 8 position selection, 4 nested open fund page
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to both delegates first, so their own request codes work
        // regardless of the branches below. The null checks matter because results are delivered
        // before onResume, which is where the delegates are created.
        if (null != fundOperation)
            fundOperation.onActivityResult(requestCode, resultCode);
        if (null != openFundHelper)
            openFundHelper.onActivityResult(requestCode, resultCode);
        if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                OpenFundInfo fundItem = (OpenFundInfo)data.getSerializableExtra("fundItem");
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                // The pick reaches the current container fragment only if it accepts code
                // selections; otherwise it is dropped.
                if (fragment instanceof CodeSelectCallback) {
                    if (null != fundItem)
                        ((CodeSelectCallback)fragment).onCodeSelected(fundItem);
                }
            } else if (resultCode == 1) {
                setResult(resultCode);
                finish();
            }
        } else if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                FundBrief positionItem = (FundBrief)data.getSerializableExtra("positionItem");
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                // Same routing as for the fund picker, but for position picks and SelectCallback
                // fragments.
                if (fragment instanceof SelectCallback) {
                    if (null != positionItem)
                        ((SelectCallback)fragment).onSelected(positionItem);
                }
            } else if (resultCode == 1) {
                setResult(resultCode);
                finish();
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                // After a nested page succeeds, a share detail screen reloads its data, while a
                // fixed-investment detail screen closes without setting a result of its own.
                if (fragment instanceof FundShareDetailFragment) {
                    ((FundShareDetailFragment)fragment).refreshData();
                } else if (fragment instanceof FixedInvestmentDetailFragment) {
                    finish();
                }
            }
        }
    }

    /**
     * Handles row selections from list fragments, branching on functionName. Any function not
     * listed ignores the selection.
     */
    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> items) {
        if (null == functionName)
            return;
        switch (functionName) {
            case "fundinforquery": {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                // The info query drills down inside this activity: TA list, then that TA's fund
                // list, then the fund detail. Each step is added to the back stack, so Back
                // returns one level.
                if (fragment instanceof TaListFragment) {
                    TaInfo taInfo = FundModelMapper.toTaInfo(items);
                    FundListFragment fundListFragment = FundListFragment.newInstance(loginType, taInfo);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fundListFragment).addToBackStack(null).commitAllowingStateLoss();
                } else if (fragment instanceof FundListFragment) {
                    OpenFundDetailFragment newFragment = new OpenFundDetailFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("loginType", loginType);
                    args.putSerializable("listItem", items);
                    newFragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, newFragment).addToBackStack(null).commitAllowingStateLoss();
                }
            }
                break;
            case "sharequery": {
                // The columns are keyed by field name; without an OF_CODE column nothing opens.
                // The code is passed as "ofcode", which the share detail page reads from its
                // arguments.
                ColumnInfo data = (ColumnInfo) ContractDataUtil.toColumnMap(items).get(TradeField.OF_CODE.key);
                if (null != data) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ofcode", data.columnValue);
                    startOpenFund("sharequerydetail", bundle);
                }
            }
                break;
            case "shorttermredeem":
                // Both short-term redeem lists show the chosen row in a generic two-column page;
                // only the title differs.
                TradeNavigator.gotoDualColumnPage(this, loginType, items, "", "可赎回汇总查询");
                break;
            case "shorttermredeemdetail":
                TradeNavigator.gotoDualColumnPage(this, loginType, items, "", "可赎回明细查询");
                break;
        }
    }

    private void showOrderTabs(int titleIndex, int tabIndex) {
        if (tabLayout == null) {
            tabLayout = new ToolbarTabLayout(this);
            // Index 0 is the order query and index 1 the bargain query, which is the mapping
            // onTitleTabSelected uses.
            final String[] tabs = {"委托查询", "成交查询"};
            tabLayout.setTabs(tabIndex, tabs);
            tabLayout.setSelectedPosition(titleIndex);
            tabLayout.setOnTitleTabSelectedListener(this);
            // The tabs take the place of the title, so the title is cleared.
            toolBar.setSubTitleView(tabLayout);
            toolBar.setTitle(null);
        }
    }

    @Override
    public final void onTitleTabSelected(int position, int longClickPosition) {
        Fragment fragment = null;
        // The page is chosen by the second argument, not the first. functionName is updated so
        // later callbacks treat the activity as the page now shown.
        if (longClickPosition == 0) {
            functionName = "orderquery";
            fragment = new FundQueryFragment();
        } else if (longClickPosition == 1) {
            functionName = "bargainquery";
            fragment = new FundBargainQueryFragment();
        }
        if (null != fragment) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);
            // Replace when a page is present, otherwise add. Neither path uses the back stack, so
            // switching tabs does not add Back steps.
            if (null != getSupportFragmentManager().findFragmentById(R.id.container)) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void onRiskAccepted(String code, String name) {
        // Replaces the risk page without the back stack, so Back does not return to it. The code
        // goes in as "prdcode" and the name as "netaddr", the keys the form reads.
        Fragment subFragment = new FundFixedInvestmentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        bundle.putSerializable("prdcode", code);
        bundle.putSerializable("netaddr", name);
        subFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, subFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public final void onSelect(String code) {
        // The selected cancel row's code opens the cancel detail in a nested instance under
        // "data".
        Bundle args = new Bundle();
        args.putString("data", code);
        this.startOpenFund("cancel_detail", args);
    }

    @Override
    public final void onCancelled() {
        // RESULT_OK lets a parent that started this instance through startOpenFund react in its
        // request code 4 branch.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onCancelFinished() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onModifyOrder(ArrayList<ColumnInfo> fields) {
        // The whole column list goes to the modify page as "modify_data". "prdcode" is added only
        // for a non-empty OF_CODE, and unlike startFundAction the page opens even without a code.
        if (null == fields)
            return;
        Bundle data = new Bundle();
        data.putSerializable("modify_data", fields);
        ColumnInfo item = (ColumnInfo) ContractDataUtil.toColumnMap(fields).get(TradeField.OF_CODE.key);
        if (null != item) {
            String code = item.columnValue;
            if (null != code && code.length() > 0)
                data.putSerializable("prdcode", code);
        }
        startOpenFund("fixedinvestment_modify", data);
    }

    @Override
    public final void onTransfer(ArrayList<ColumnInfo> item) {
        // These three actions share startFundAction, which needs a fund code before opening
        // anything.
        startFundAction("transform", item);
    }

    @Override
    public final void onShare(ArrayList<ColumnInfo> item) {
        // A share action opens the bonus setting function.
        startFundAction("bonussetting", item);
    }

    @Override
    public final void onRedeem(ArrayList<ColumnInfo> item) {
        startFundAction("redeem", item);
    }

    @Override
    public final void onReset(ArrayList<ColumnInfo> item) {
        // Reset passes the raw column list, not just the code.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", item);
        this.startOpenFund("sharereset", bundle);
    }

    @Override
    public final void onSpecialKind(final ArrayList<ColumnInfo> items) {
        // The anonymous listener captures the final items list, so every click on the "明细" button
        // opens the detail page with the rows given when the button was installed.
        toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "明细", new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Bundle args = new Bundle();
                args.putSerializable("paramdata", items);
                startOpenFund("shorttermredeemdetail", args);

            }
        });
    }

    @Override
    public final void setRightButtonVisible(boolean isVisible) {
        if (isVisible) {
            // Showing uses the inherited helper; hiding replaces RIGHT1 with empty text and no
            // listener, the same clearing used in onPageResume.
            addToolbarTextButton(toolBar, CommonToolBar.MenuSlot.RIGHT1);
        } else {
            toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    @Override
    public final void setToolbarTitle(String title) {
        // Guards against a call before onCreate has assigned toolBar.
        if (null != toolBar)
            toolBar.setTitle(title);
    }

    @Override
    public final void onToolbarAction() {
        super.onToolbarAction();
        // After the base toolbar action runs, a content fragment in the container is asked to
        // refresh its text size.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof ContentFragment)
            ((ContentFragment)fragment).updateTextSize();
    }

    @Override
    public final void onFinished() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Opens the function only when the list holds an OF_CODE column with a non-empty value, passed
     * as "prdcode". For example, a redeem row whose code is "X" opens "redeem" with prdcode "X"; a
     * missing or empty code does nothing.
     */
    private void startFundAction(final String action, final ArrayList<ColumnInfo> items) {
        if (action == null || items == null)
            return;

        ColumnInfo item = (ColumnInfo) ContractDataUtil.toColumnMap(items).get(TradeField.OF_CODE.key);
        if (null != item) {
            String code = item.columnValue;
            if (null != code && code.length() > 0) {
                Bundle data = new Bundle();
                data.putSerializable("prdcode", code);
                startOpenFund(action, data);
            }
        }
    }

    @Override
    public final void onOrderAction(String action, String code) {
        // Wrapping the bare code in a one-column list reuses startFundAction's code check and
        // launch.
        final ColumnInfo item = new ColumnInfo();
        item.fieldName = TradeField.OF_CODE.key;
        item.columnValue = code;
        ArrayList<ColumnInfo> items = new ArrayList<>();
        items.add(item);
        startFundAction(action, items);
    }

    @Override
    public final void onItemClick(FundProductInfo item) {
        // The clicked product goes whole to the fixed-investment detail page under "data".
        Bundle args = new Bundle();
        args.putSerializable("data", item);
        startOpenFund("fixedinvestmentdetail", args);
    }

    @Override
    public final void submitOpenFund(AccountInfo tradeAcct, String password, String prdcode,
                               String netaddr, ResultCallback callback, JSONObject json) {
        // Submission is handed to OpenFundOperation, which also receives this activity's results
        // for its own request codes.
        fundOperation.submitOpenFund(tradeAcct, password, prdcode, netaddr, callback, json);
    }

    @Override
    public final void onSubmit(LoginType loginType, String taCode, String taName, String fundCode,
                               FundInfo fundInfo, OrderResultCallback callback) {
        // The loginType parameter shadows the field, so the caller's value, not the activity's, is
        // passed on.
        openFundHelper.startOpenAccount(loginType, taCode, taName, fundCode, fundInfo, callback);
    }

    @Override
    public final void onSubmitFinished() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void openRedeemDetail(String ofCode) {
        // Builds the same one-column shape as onOrderAction but sends it under "paramdata",
        // matching onSpecialKind. The code is not checked here.
        final ColumnInfo item = new ColumnInfo();
        item.fieldName = TradeField.OF_CODE.key;
        item.columnValue = ofCode;
        ArrayList<ColumnInfo> items = new ArrayList<>();
        items.add(item);
        Bundle args = new Bundle();
        args.putSerializable("paramdata", items);
        startOpenFund("shorttermredeemdetail", args);
    }

    @Override
    public final void onShowFundDetail(FundProductInfo item) {
        String ofName = item.ofName;
        try {
            // Only the name is URL-encoded; if encoding throws, the unencoded name is used. The
            // code and feeRate go into the link as they are.
            ofName = URLEncoder.encode(ofName, "UTF-8");
        } catch (Exception ignored) {

        }
        String url = "page:/financial/cpxq?code=" + item.ofCode + "&name=" + ofName + "&dispclass=" + item.feeRate;
        TitleTextLink data = new TitleTextLink();
        // The page link is handed to the info viewer with type "G".
        data.type = "G";
        data.link = url;
        InfoViewLauncher.launch(this, data);
    }

    @Override
    public final void onShowMorePlans(ArrayList<FundProductInfo.FundDetailItem> data) {
        Bundle args = new Bundle();
        // The full plan list goes to the fixed-investment records page under "data".
        args.putSerializable("data", data);
        this.startOpenFund("fixedinvestmentrecord", args);
    }

}

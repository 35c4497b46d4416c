/*
 * Drives the open-fund screens: the activity hosts one fragment in R.id.container, chosen by the
 * OpenFundFunction read from its intent, and a null function shows the MainFragment menu. Picking
 * a function starts a new instance of this same activity for that function under request code 4.
 * Screens therefore stack as activities, and an OK result from the top one makes the one below
 * refresh its list. Fund and position pickers are separate activities that answer on request codes
 * 7 and 8, and their choice is passed to the current fragment. Orders are handed to OrderPresenter
 * or FundOrderPresenter.
 */
package cn.com.ralvilix.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.data.account.LoginType;
import cn.com.ralvilix.data.account.StockInfo;
import cn.com.ralvilix.data.trade.fund.FundInfo;
import cn.com.ralvilix.data.trade.fund.FundItem;
import cn.com.ralvilix.data.trade.fund.PositionItem;
import cn.com.ralvilix.data.trade.fund.TaItem;
import cn.com.ralvilix.data.trade.query.CancelItem;
import cn.com.ralvilix.data.trade.query.ContractItem;
import cn.com.ralvilix.interactive.DialogFactory;
import cn.com.ralvilix.interactive.DialogHelper;
import cn.com.ralvilix.trade.openfund.FundAccountQueryFragment;
import cn.com.ralvilix.trade.openfund.FundBargainQueryFragment;
import cn.com.ralvilix.trade.openfund.FundBonusSettingFragment;
import cn.com.ralvilix.trade.openfund.FundCancelDetailFragment;
import cn.com.ralvilix.trade.openfund.FundCancelFragment;
import cn.com.ralvilix.trade.openfund.FundFixedInvestmentFragment;
import cn.com.ralvilix.trade.openfund.FundInvestmentCancelFragment;
import cn.com.ralvilix.trade.openfund.FundInvestmentDetailFragment;
import cn.com.ralvilix.trade.openfund.FundItemReceiver;
import cn.com.ralvilix.trade.openfund.FundListFragment;
import cn.com.ralvilix.trade.openfund.FundOperation;
import cn.com.ralvilix.trade.openfund.FundOrderInfo;
import cn.com.ralvilix.trade.openfund.FundPurchaseFragment;
import cn.com.ralvilix.trade.openfund.FundQueryFragment;
import cn.com.ralvilix.trade.openfund.FundRedeemFragment;
import cn.com.ralvilix.trade.openfund.FundSelection;
import cn.com.ralvilix.trade.openfund.FundShareDetailFragment;
import cn.com.ralvilix.trade.openfund.FundShareQueryFragment;
import cn.com.ralvilix.trade.openfund.FundShareResetFragment;
import cn.com.ralvilix.trade.openfund.FundSubmitInfo;
import cn.com.ralvilix.trade.openfund.FundSubmitListener;
import cn.com.ralvilix.trade.openfund.FundSubscribeFragment;
import cn.com.ralvilix.trade.openfund.FundTransformFragment;
import cn.com.ralvilix.trade.openfund.InvestmentRiskFragment;
import cn.com.ralvilix.trade.openfund.MainFragment;
import cn.com.ralvilix.trade.openfund.OpenFundActionListener;
import cn.com.ralvilix.trade.openfund.OpenFundDetailFragment;
import cn.com.ralvilix.trade.openfund.OpenFundFunction;
import cn.com.ralvilix.trade.openfund.OpenFundHelper;
import cn.com.ralvilix.trade.openfund.OpenFundListType;
import cn.com.ralvilix.trade.openfund.PositionItemReceiver;
import cn.com.ralvilix.trade.openfund.PositionSelectListener;
import cn.com.ralvilix.trade.openfund.TaListFragment;
import cn.com.ralvilix.trade.presenter.OrderPresenter;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.query.QueryList;
import cn.com.ralvilix.trade.util.ContractItemUtil;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.ToolbarTabLayout;

import com.sytenia.stock.R;

import java.util.ArrayList;

public class OpenFundActivity extends BaseActivity2 implements ContentFragment.ContentListener, SignAgreementFragment.SignAgreementListener, FundCancelDetailFragment.CancelDetailListener,
        FundInvestmentDetailFragment.DetailListener, FundShareDetailFragment.ShareDetailListener, FundShareResetFragment.ShareResetListener, InvestmentRiskFragment.InvestmentRiskListener,
        MainFragment.MainListener, OpenFundDetailFragment.OpenFundDetailListener, FundOperation.FundOperationListener, OpenFundActionListener, FundSelection.FundSelectionListener,
        FundSubmitListener, PositionSelectListener, BasePageFragment.PageListener, QueryList.QueryListCallback, ToolbarTabLayout.TabSelectedListener {

    /**
     * Current mode of this instance, set from the intent in onCreate and changed by the query
     * tabs. It decides the toolbar title, the fragment onResume creates and how
     * onQueryResultSelected reacts to a picked row.
     */
    private OpenFundFunction mOpenFundFunction;

    private CommonToolBar toolBar;
    private ToolbarTabLayout mTabLayout;

    /**
     * Presenter for orders sent through submitFundOrder; created in onCreate and also given every
     * activity result.
     */
    private OrderPresenter orderPresenter;

    /**
     * Presenter for orders sent through submitPositionOrder; like orderPresenter, it sees every
     * activity result before the request-code switch runs.
     */
    private FundOrderPresenter fundPresenter;

    /**
     * Opens a function as a new instance of this activity, carrying the login type and optional
     * arguments under "OpenFundFunctionArgs". That instance's onResume hands the arguments to its
     * first fragment. Request code 4 lets onActivityResult refresh the current list when the child
     * finishes with RESULT_OK.
     */
    private void launchFunction(final OpenFundFunction openFundFunction, final Bundle args) {
        final Intent intent = new Intent(OpenFundActivity.this, OpenFundActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("openFundFunction", openFundFunction);
        if (args != null) {
            intent.putExtra("OpenFundFunctionArgs", args);
        }
        startActivityForResult(intent, 4);
    }

    /**
     * Launches a function for the fund named in a result row: the list is turned into a map keyed
     * by field name, and only the OF_CODE entry is used. Example: a row with fieldName OF_CODE and
     * value "X" starts the function with "prdcode" = "X". A null function or list, a missing
     * OF_CODE entry, or a null or empty value starts nothing.
     */
    private void launchFunctionForList(final OpenFundFunction openFundFunction, final ArrayList<ContractItem> list) {
        if (openFundFunction != null && list != null) {
            final ContractItem ofItem = (ContractItem) ContractItemUtil.toMap(list).get(CancelItem.OF_CODE.key);
            if (ofItem != null) {
                final String ofCode = ofItem.value;
                if (ofCode != null && ofCode.length() > 0) {
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("prdcode", ofCode);
                    launchFunction(openFundFunction, bundle);
                }
            }
        }
    }

    /**
     * Replaces the toolbar title with the two query tabs: position 0 is order queries and position
     * 1 is trade queries. The null check builds the tabs only once, so later calls from
     * updateTitle keep the tab the user chose instead of resetting it. The title is cleared
     * because the tab strip takes its place.
     */
    private void setupQueryTabs(int tabPos, int titleIndex) {
        if (mTabLayout == null) {
            mTabLayout = new ToolbarTabLayout(this);
            mTabLayout.setOnTitleTabSelectedListener(this);
            mTabLayout.setTitles(titleIndex, new String[]{"委托查询", "成交查询"});
            mTabLayout.setSelectedPosition(tabPos);
            toolBar.setSubTitleView(mTabLayout);
            toolBar.setTitle(null);
        }
    }

    @Override
    public final void setToolbarTitle(final String title) {
        if (this.toolBar != null) {
            this.toolBar.setTitle(title);
        }
    }

    @Override
    public final void setRightButtonVisible(final boolean visible) {
        if (visible) {
            showToolbarButton(toolBar, CommonToolBar.ToolBarButton.RIGHT1);
        } else {
            // Hiding is done by giving RIGHT1 empty text and no listener.
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    /**
     * Switches between order and trade queries from the tab strip. The mode is updated too, so a
     * later updateTitle keeps showing the tabs. Any position other than 0 or 1 leaves fragment
     * null and changes nothing.
     */
    @Override
    public final void onQueryTabSelected(final int lastPosition, final int position) {
        Fragment fragment = null;
        if (position == 0) {
            // 委托查询
            mOpenFundFunction = OpenFundFunction.ORDERQUERY;
            fragment = new FundQueryFragment();
        } else if (position == 1) {
            // 成交查询
            mOpenFundFunction = OpenFundFunction.BARGAINQUERY;
            fragment = new FundBargainQueryFragment();
        }
        if (fragment != null) {
            final Bundle bundle = new Bundle();
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);
            final Fragment currFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            // Replace when the container already holds a fragment, add when it is empty; neither
            // goes on the back stack, so switching tabs builds no history. commitAllowingStateLoss
            // lets the switch run even after state was saved, though it may then not be restored.
            if (currFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Sets the toolbar for the current mode, and a null mode is the main menu. The query modes
     * show tabs instead of a title, with ORDERQUERY selecting tab 0 and BARGAINQUERY tab 1. Modes
     * without a case leave the toolbar as it is.
     */
    @Override
    public final void updateTitle() {
        if (mOpenFundFunction == null) {
            toolBar.setTitle(getString(R.string.openfund));
            return;
        }
        switch (mOpenFundFunction) {
            case SUBSCRIBE:
                toolBar.setTitle(getString(R.string.openfund_subscribe));
                break;
            case PURCHASE:
                toolBar.setTitle(getString(R.string.openfund_purchase));
                break;
            case REDEEM:
                toolBar.setTitle(getString(R.string.openfund_redeem));
                break;
            case FIXEDINVESTMENT:
                toolBar.setTitle(getString(R.string.openfund_fixedInvestment));
                // The fixed-investment screen also hides the right toolbar button, the same way
                // setRightButtonVisible(false) does.
                toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
                break;
            case TRANSFORM:
                toolBar.setTitle(getString(R.string.openfund_transform));
                break;
            case BONUSSETTING:
                toolBar.setTitle(getString(R.string.openfund_bonusSetting));
                break;
            case FUNDINFORQUERY:
            case SHAREQUERYDETAIL:
                toolBar.setTitle(getString(R.string.openfund_infoQuery));
                break;
            case ORDERQUERY:
                setupQueryTabs(0, 0);
                break;
            case BARGAINQUERY:
                setupQueryTabs(1, 1);
                break;
            case ACCOUNTQUERY:
                toolBar.setTitle(getString(R.string.openfund_accountQuery));
                break;
            case CANCEL:
            case CANCEL_DETAIL:
                toolBar.setTitle(getString(R.string.openfund_cancel));
                break;
            case FIXEDINVESTMENTCANCEL:
            case FIXEDINVESTMENTDETAILCANCEL:
                toolBar.setTitle(getString(R.string.openfund_fixedInvestmentCancel));
                break;
            case SHAREQUERY:
                toolBar.setTitle(getString(R.string.openfund_shareList));
                break;
            case SHARERESET:
                toolBar.setTitle(getString(R.string.openfund_shareReset));
                break;
        }
    }

    /**
     * finishWithOk, onOperationSucceeded and onRequestSucceeded all end this instance with
     * RESULT_OK. The parent instance receives that under request code 4 and uses it to refresh its
     * list.
     */
    @Override
    public final void finishWithOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void onOperationSucceeded() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void onRequestSucceeded() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Reacts to a row picked in a query list. In FUNDINFORQUERY mode it drills down inside this
     * activity: a TA list row opens that TA's fund list, and a fund list row opens the fund
     * detail. Each step goes on the back stack, so Back returns to the previous list. In
     * SHAREQUERY mode it opens a new instance showing that fund's share detail. Other modes ignore
     * the selection.
     */
    @Override
    public final void onQueryResultSelected(final ArrayList<ContractItem> list) {
        if (mOpenFundFunction != null) {
            if (mOpenFundFunction == OpenFundFunction.FUNDINFORQUERY) {
                final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof TaListFragment) {
                    // The whole row is converted to a TaItem, which the fund list is built from.
                    final TaItem fundList = OpenFundHelper.toTaItem(list);
                    final FundListFragment f = FundListFragment.newInstance(loginType, fundList);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, f).addToBackStack(null).commitAllowingStateLoss();
                } else if (fragment instanceof FundListFragment) {
                    final Fragment detailFragment = new OpenFundDetailFragment();
                    final Bundle detailArgs = new Bundle();
                    detailArgs.putSerializable("loginType", loginType);
                    // The raw row list goes to the detail fragment under "listItem".
                    detailArgs.putSerializable("listItem", list);
                    detailFragment.setArguments(detailArgs);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, detailFragment).addToBackStack(null).commitAllowingStateLoss();
                }
            } else if (mOpenFundFunction == OpenFundFunction.SHAREQUERY) {
                // 选中进入份额查询！
                final ContractItem ofItem = (ContractItem) ContractItemUtil.toMap(list).get(CancelItem.OF_CODE.key);
                if (ofItem != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("ofcode", ofItem.value);
                    // The code travels under "ofcode" and reaches the SHAREQUERYDETAIL fragment
                    // through that instance's onResume.
                    launchFunction(OpenFundFunction.SHAREQUERYDETAIL, bundle);
                }
            }
        }
    }

    @Override
    public final void onFundListUpdated() {
    }

    /**
     * Opens a function with no arguments, so its first fragment gets only the login type.
     */
    @Override
    public final void openFunction(final OpenFundFunction openFundFunction) {
        launchFunction(openFundFunction, null);
    }

    /**
     * Wraps a bare fund code in a one-row list shaped like a query result, so
     * launchFunctionForList applies the same OF_CODE lookup and empty-code check.
     */
    @Override
    public final void launchWithCode(final OpenFundFunction openFundFunction, final String code) {
        final ContractItem textItem = new ContractItem();
        textItem.fieldName = CancelItem.OF_CODE.key;
        textItem.value = code;
        final ArrayList<ContractItem> items = new ArrayList<>();
        items.add(textItem);
        launchFunctionForList(openFundFunction, items);
    }

    /**
     * Swaps in the fixed-investment form within this instance rather than opening a new one. The
     * transaction is not added to the back stack, so the fragment it replaces is not kept for
     * Back. The product code and net address travel under "prdcode" and "netaddr".
     */
    @Override
    public final void openFixedInvestment(final String prdCode, final String netAddr) {
        final Fragment investmentFragment = new FundFixedInvestmentFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        bundle.putSerializable("prdcode", prdCode);
        bundle.putSerializable("netaddr", netAddr);
        investmentFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, investmentFragment).commitAllowingStateLoss();
    }

    @Override
    public final void onStepFinished(int sigCode) {
    }

    /**
     * Opens the cancel-detail screen in a new instance, passing the request number under "data".
     * An OK result from it refreshes the cancel list here under request code 4.
     */
    @Override
    public final void openCancelDetail(final String requestno) {
        final Bundle bundle = new Bundle();
        bundle.putString("data", requestno);
        launchFunction(OpenFundFunction.CANCEL_DETAIL, bundle);
    }

    /**
     * Same pattern as openCancelDetail, for a fixed-investment serial number.
     */
    @Override
    public final void openFixedInvestmentDetailCancel(final String serialNo) {
        final Bundle bundle = new Bundle();
        bundle.putString("data", serialNo);
        launchFunction(OpenFundFunction.FIXEDINVESTMENTDETAILCANCEL, bundle);
    }

    /**
     * Forwards the order unchanged to OrderPresenter.
     */
    @Override
    public final void submitFundOrder(final StockInfo basicInfo, final String type, final String code, final String amount, final FundSubmitInfo fundSubmitInfo) {
        orderPresenter.submitOrder(basicInfo, type, code, amount, fundSubmitInfo);
    }

    /**
     * Forwards the order unchanged to FundOrderPresenter.
     */
    @Override
    public final void submitPositionOrder(final LoginType accInfo, final String command, final String amount, final String password, final FundInfo fundInfo, final FundOrderInfo fundOrderInfo) {
        fundPresenter.submitOrder(accInfo, command, amount, password, fundInfo, fundOrderInfo);
    }

    /**
     * Starts the position picker; its choice comes back under request code 8 as "positionItem".
     */
    @Override
    public final void openPositionSelect() {
        final Intent intent = new Intent(OpenFundActivity.this, OpenFundPositionSelectActivity.class);
        intent.putExtra("loginType", loginType);
        startActivityForResult(intent, 8);
    }

    /**
     * Starts the fund picker for the given list type and TA code; its choice comes back under
     * request code 7 as "fundItem".
     */
    @Override
    public final void openFundSelect(final OpenFundListType fundSelectType, final String tacode) {
        final Intent intent = new Intent(OpenFundActivity.this, OpenFundSelectActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("fundSelectType", fundSelectType);
        intent.putExtra("tacode", tacode);
        startActivityForResult(intent, 7);
    }

    /**
     * openTransform, openBonusSetting and openRedeem each launch their function for the fund in
     * the selected row, taken from the row's OF_CODE.
     */
    @Override
    public final void openTransform(final ArrayList<ContractItem> list) {
        launchFunctionForList(OpenFundFunction.TRANSFORM, list);
    }

    @Override
    public final void openBonusSetting(final ArrayList<ContractItem> list) {
        launchFunctionForList(OpenFundFunction.BONUSSETTING, list);
    }

    @Override
    public final void openRedeem(final ArrayList<ContractItem> list) {
        launchFunctionForList(OpenFundFunction.REDEEM, list);
    }

    /**
     * Share reset gets the whole row under "data" rather than just the fund code, so the OF_CODE
     * lookup is not used here.
     */
    @Override
    public final void openShareReset(final ArrayList<ContractItem> list) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("data", list);
        launchFunction(OpenFundFunction.SHARERESET, bundle);
    }

    /**
     * After the base handling, the right button refreshes the current fragment when it is a
     * ContentFragment; other fragments get nothing more.
     */
    @Override
    protected final void onRightButtonClick() {
        super.onRightButtonClick();
        final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof ContentFragment) {
            ((ContentFragment) currentFragment).refreshContent();
        }
    }

    /**
     * Both presenters see every result first, whatever the request code. Code 7 passes a chosen
     * fund, and code 8 a chosen position, to the current fragment if it implements the matching
     * receiver interface. Code 4 refreshes a cancel list or reloads a share detail after a child
     * function succeeded. A result code of 1 from either picker closes this instance with that
     * same code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        orderPresenter.onActivityResult(requestCode, resultCode);
        fundPresenter.onActivityResult(requestCode, resultCode);

        switch (requestCode) {
            // fund selected
            case 7: {
                if (resultCode == Activity.RESULT_OK) {
                    // The extra is read only on RESULT_OK; a null fund, or a fragment that is not
                    // a FundItemReceiver, drops the choice.
                    final FundItem selectedFund = (FundItem) data.getSerializableExtra("fundItem");
                    final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (currentFragment instanceof FundItemReceiver) {
                        if (selectedFund != null) {
                            ((FundItemReceiver) currentFragment).onFundItemSelected(selectedFund);
                        }
                    }
                } else if (resultCode == 1) {
                    setResult(resultCode);
                    finish();
                }
                break;
            }
            // position selected
            case 8: {
                if (resultCode == Activity.RESULT_OK) {
                    final PositionItem selectedPosition = (PositionItem) data.getSerializableExtra("positionItem");
                    final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (currentFragment instanceof PositionItemReceiver) {
                        if (selectedPosition != null) {
                            ((PositionItemReceiver) currentFragment).onPositionItemSelected(selectedPosition);
                        }
                    }
                } else if (resultCode == 1) {
                    setResult(resultCode);
                    finish();
                }
                break;
            }
            // a launched function finished
            case 4: {
                // Only these three fragment types react; any other fragment ignores a finished
                // child.
                if (resultCode == Activity.RESULT_OK) {
                    final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (currentFragment instanceof FundCancelFragment) {
                        ((FundCancelFragment) currentFragment).refresh();
                    } else if (currentFragment instanceof FundInvestmentCancelFragment) {
                        ((FundInvestmentCancelFragment) currentFragment).refresh();
                    } else if (currentFragment instanceof FundShareDetailFragment) {
                        ((FundShareDetailFragment) currentFragment).reload();
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds the first fragment only when the user is logged in and the container is empty, so a
     * fragment restored after recreation is kept and not duplicated. The mode picks the fragment:
     * FIXEDINVESTMENT starts at the investment-risk screen, and modes without a case leave the
     * container empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!loggedIn) {
            return;
        }
        Fragment fragment = null;
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            if (mOpenFundFunction == null) {
                fragment = new MainFragment();
            } else {
                switch (mOpenFundFunction) {
                    case SUBSCRIBE:
                        fragment = new FundSubscribeFragment();
                        break;
                    case PURCHASE:
                        fragment = new FundPurchaseFragment();
                        break;
                    case REDEEM:
                        fragment = new FundRedeemFragment();
                        break;
                    case FIXEDINVESTMENT:
                        fragment = new InvestmentRiskFragment();
                        break;
                    case TRANSFORM:
                        fragment = new FundTransformFragment();
                        break;
                    case BONUSSETTING:
                        fragment = new FundBonusSettingFragment();
                        break;
                    case FUNDINFORQUERY:
                        fragment = new TaListFragment();
                        break;
                    case ORDERQUERY:
                        fragment = new FundQueryFragment();
                        break;
                    case BARGAINQUERY:
                        fragment = new FundBargainQueryFragment();
                        break;
                    case ACCOUNTQUERY:
                        fragment = new FundAccountQueryFragment();
                        break;
                    case CANCEL:
                        fragment = new FundCancelFragment();
                        break;
                    case CANCEL_DETAIL:
                        fragment = new FundCancelDetailFragment();
                        break;
                    case FIXEDINVESTMENTCANCEL:
                        fragment = new FundInvestmentCancelFragment();
                        break;
                    case FIXEDINVESTMENTDETAILCANCEL:
                        fragment = new FundInvestmentDetailFragment();
                        break;
                    case SHAREQUERY:
                        fragment = new FundShareQueryFragment();
                        break;
                    case SHAREQUERYDETAIL:
                        fragment = new FundShareDetailFragment();
                        break;
                    case SHARERESET:
                        fragment = new FundShareResetFragment();
                        break;
                }
            }
        }
        if (fragment != null) {
            // Arguments sent by launchFunction are reused as the fragment's arguments with the
            // login type added; without them, a fresh bundle carries only the login type. Example:
            // launchWithCode(REDEEM, "X") gives FundRedeemFragment "prdcode" = "X" plus
            // "loginType".
            Bundle bundle = getIntent().getBundleExtra("OpenFundFunctionArgs");
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("loginType", loginType);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Reads the mode before any fragment exists, since onResume and updateTitle depend on it; a
     * missing extra leaves it null, which means the main menu. The presenters are created here
     * because onActivityResult calls both on every result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        mOpenFundFunction = (OpenFundFunction) getIntent().getSerializableExtra("openFundFunction");
        DialogHelper dialogHelper = DialogFactory.create(this);

        orderPresenter = new OrderPresenter(this, dialogHelper);

        fundPresenter = new FundOrderPresenter(this);
    }
}

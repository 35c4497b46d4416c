/*
 * Runs the over-the-counter product screens. The OtcFunction extra, which defaults to main,
 * chooses both the fragment in the container and the toolbar title. Moving to another screen
 * starts a new instance of this same activity for result with request code 4, with that screen's
 * arguments under OtcFunctionArgs, so a chain of pages forms a stack of activities. Short
 * sub-screens such as the broker picker, agreement pages and questionnaires are instead added over
 * the hidden currentFragment with a back stack entry; their callbacks pop them and report back to
 * the buy fragment. Order submission and redemption hand off to the success pages and finish with
 * RESULT_OK, which onActivityResult passes up the chain.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.model.trade.TradeNotice;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.model.trade.otc.OtcBroker;
import cn.com.ralvilix.model.trade.otc.ProductBuyTask;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.trade.IndexSelectListener;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.SignAgreementFragment;
import cn.com.ralvilix.trade.fund.FundOrderNavigationKt;
import cn.com.ralvilix.trade.otc.MyPositionsAdapter;
import cn.com.ralvilix.trade.otc.OtcCancelOrderFragment;
import cn.com.ralvilix.trade.otc.OtcChooseBrokerFragment;
import cn.com.ralvilix.trade.otc.OtcElectronicContractFragment;
import cn.com.ralvilix.trade.otc.OtcMainFragment;
import cn.com.ralvilix.trade.otc.OtcMyPositionDetailFragment;
import cn.com.ralvilix.trade.otc.OtcMyPositionsFragment;
import cn.com.ralvilix.trade.otc.OtcOrderDetailFragment;
import cn.com.ralvilix.trade.otc.OtcOrderQueryFragment;
import cn.com.ralvilix.trade.otc.OtcProductBuyFragment;
import cn.com.ralvilix.trade.otc.OtcProductInfoFragment;
import cn.com.ralvilix.trade.otc.OtcProductsFragment;
import cn.com.ralvilix.trade.otc.OtcRedeemFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.rightset.QuestionnaireFragment;
import cn.com.ralvilix.trade.rightset.RightStepSignFragment;
import cn.com.ralvilix.trade.risktest.AbsQuestionnaireFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.EnumMap;

public class OtcActivity extends LoginRequiredActivity implements FragmentManager.OnBackStackChangedListener, ContentFragment.ContentFragmentListener,
        IndexSelectListener, OtcCancelOrderFragment.CancelOrderListener,
        OtcChooseBrokerFragment.BrokerSelectListener, OtcMainFragment.OtcMainListener,
        OtcMyPositionDetailFragment.PositionRedeemListener, OtcOrderQueryFragment.OrderClickListener,
        OtcProductBuyFragment.OtcProductBuyListener, OtcProductInfoFragment.OnBuyClickListener,
        OtcProductsFragment.OnProductDetailListener, OtcRedeemFragment.OnRedeemSuccessListener,
        MyPositionsAdapter.OnPositionClickListener, BasePageFragment.OnPageResumeListener,
        AbsQuestionnaireFragment.QuestionnaireListener {

    private CommonToolBar toolBar;
    /**
     * The screen's main fragment, set once in onResume; sub-screens are added over it, so it stays
     * the fragment the callbacks below talk to.
     */
    private Fragment currentFragment;

    /**
     * Records which sub-screen opened last: showDetailRow sets 10 and showItem sets 11, and
     * onIndexSelected uses it to choose the follow-up call on the buy fragment.
     */
    private int pendingAction;
    private String otcFunction;
    /**
     * Index of the buy fragment item that opened the current sub-screen; it is passed back to that
     * fragment when the sub-screen closes.
     */
    private int productIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        otcFunction = intent.getStringExtra("OtcFunction");
        // A missing function name falls back to main, so otcFunction is never null after this and
        // the string switches below cannot throw on null.
        if (otcFunction == null) {
            otcFunction = "main";
        }
        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);
        updateTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) {
            return;
        }

        // Checks the field rather than the fragment manager, so only the first resume of this
        // instance builds the screen.
        if (null == currentFragment) {
            switch (otcFunction) {
                case "main":
                    currentFragment = new OtcMainFragment();
                    break;
                case "productList":
                    currentFragment = new OtcProductsFragment();
                    break;
                case "productInfo":
                    currentFragment = new OtcProductInfoFragment();
                    break;
                case "buy":
                    currentFragment = new OtcProductBuyFragment();
                    break;
                case "orderQuery":
                    currentFragment = new OtcOrderQueryFragment();
                    break;
                case "orderQueryDetail":
                    currentFragment = new OtcOrderDetailFragment();
                    break;
                case "cancelOrder":
                    currentFragment = new OtcCancelOrderFragment();
                    break;
                case "contractQuery":
                    currentFragment = new OtcElectronicContractFragment();
                    break;
                case "positions":
                    currentFragment = new OtcMyPositionsFragment();
                    break;
                case "positionDetail":
                    currentFragment = new OtcMyPositionDetailFragment();
                    break;
                case "positionRedeem":
                    currentFragment = new OtcRedeemFragment();
                    break;
                case "positionBookRedeem":
                    currentFragment = new OtcRedeemFragment();
                    break;
                // Unknown function names show the main screen, matching the title fallback in
                // updateTitle.
                default:
                    currentFragment = new OtcMainFragment();
                    break;
            }

            if (null != currentFragment) {
                // The bundle sent by startOtcPage becomes the fragment's arguments with the login
                // type added; without one, the fragment gets only the login type.
                Bundle args = getIntent().getBundleExtra("OtcFunctionArgs");
                if (null == args) {
                    args = new Bundle();
                }
                args.putSerializable("loginType", loginType);
                currentFragment.setArguments(args);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, currentFragment).commit();
            }
        }

        // Removing before adding keeps a single registration, because onResume runs again each
        // time the activity returns to the foreground.
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empties the bundle after the superclass has written to it, so nothing from this save
        // reaches a recreated instance, and onResume builds a fresh fragment from the intent.
        outState.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from pages started through startOtcPage are handled. Example: main opens
        // product list, which opens product info, which opens buy. A submitted order finishes buy
        // with RESULT_OK; product info sees that here and also finishes with RESULT_OK; the
        // product list stays open because its fragment matches no branch.
        if (requestCode == 4) {
            if (currentFragment instanceof OtcProductInfoFragment) {
                if (resultCode == RESULT_OK) {
                    setResult(resultCode);
                    finish();
                }
            } else if (currentFragment instanceof OtcMyPositionDetailFragment) {
                if (resultCode == RESULT_OK) {
                    setResult(resultCode);
                    finish();
                }
            } else if (currentFragment instanceof OtcMyPositionsFragment) {
                if (resultCode == RESULT_OK) {
                    ((OtcMyPositionsFragment) currentFragment).refresh();
                }
            }
        }
    }

    @Override
    public final void onBackStackChanged() {
        // Once every sub-screen is popped, the main fragment is visible again, so its title is
        // restored and any right menu item is cleared.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            updateTitle();
            toolBar.clearMenu(CommonToolBar.MenuSlot.RIGHT1);
        }

    }

    private void updateTitle() {
        // Each OtcFunction key maps to one title; positionDetail reuses the product info title,
        // and positionBookRedeem uses a literal string.
        switch (otcFunction) {
            case "main":
                toolBar.setTitle(getString(R.string.otcProducts));
                break;
            case "productList":
                toolBar.setTitle(getString(R.string.otcProductList));
                break;
            case "productInfo":
                toolBar.setTitle(getString(R.string.otcProductInfo));
                break;
            case "buy":
                toolBar.setTitle(getString(R.string.otcProductBuy));
                break;
            case "orderQuery":
                toolBar.setTitle(getString(R.string.otcOrderQuery));
                break;
            case "orderQueryDetail":
                toolBar.setTitle(getString(R.string.otcOrderQueryDetail));
                break;
            case "cancelOrder":
                toolBar.setTitle(getString(R.string.otcCancel));
                break;
            case "contractQuery":
                toolBar.setTitle(getString(R.string.otcContractQuery));
                break;
            case "positions":
                toolBar.setTitle(getString(R.string.myPosition));
                break;
            case "positionDetail":
                toolBar.setTitle(getString(R.string.otcProductInfo));
                break;
            case "positionRedeem":
                toolBar.setTitle(getString(R.string.otcRedeem));
                break;
            case "positionBookRedeem":
                toolBar.setTitle("产品预约赎回");
                break;
            default:
                toolBar.setTitle(getString(R.string.otcProducts));
                break;
        }
    }

    @Override
    public final void openFunction(String otcFunction) {
        // Every value, including unknown ones, opens the named function in a new page with no
        // arguments.
        switch (otcFunction) {
            case "productList": {
                startOtcPage(otcFunction, null);
            }
            break;
            case "orderQueryDetail":
            case "positionDetail":
            default: {
                startOtcPage(otcFunction, null);
            }
        }
    }

    /**
     * A new OtcActivity instance shows the function; request code 4 is the only one
     * onActivityResult reacts to.
     */
    private void startOtcPage(String otcFunction, Bundle args) {
        Intent intent = new Intent(this, OtcActivity.class);
        intent.putExtra("loginType", loginType);
        intent.putExtra("OtcFunction", otcFunction);
        if (args != null) {
            intent.putExtra("OtcFunctionArgs", args);
        }
        startActivityForResult(intent, 4);
    }

    @Override
    public final void openBrokerPicker() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        toolBar.setTitle(getString(R.string.otcChooseBroker));
        Bundle arguments = new Bundle();
        arguments.putSerializable("loginType", loginType);
        Fragment fragment = new OtcChooseBrokerFragment();
        fragment.setArguments(arguments);
        // hide plus add, rather than replace, keeps currentFragment and its state alive under the
        // picker; back or onBrokerSelected pops the entry to reveal it again.
        transaction.hide(currentFragment).add(R.id.container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void onBrokerSelected(OtcBroker broker) {
        updateTitle();
        // popBackStack runs asynchronously, but the broker is handed straight to currentFragment,
        // which is the same object before and after the pop.
        getSupportFragmentManager().popBackStack();
        if (currentFragment instanceof OtcProductBuyFragment) {
            ((OtcProductBuyFragment) currentFragment).showBroker(broker);
        }
    }

    @Override
    public final void onAssessmentPassed() {
        // Ends with RESULT_CANCELED, so a parent OtcActivity does nothing with it in
        // onActivityResult, which only acts on RESULT_OK.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void showDetailRow(int index, TradeTip detailRow) {
        // Both fields are set before the row type is checked, so they change even for a row that
        // opens no sub-screen.
        pendingAction = 10;
        productIndex = index;

        GlobalBaseTradeFragment nextFragment = null;

        // Tip rows become a signing page built from the row's notice fields with an accept label;
        // answer rows become a questionnaire; any other row opens nothing.
        if (detailRow.isTipType()) {
            TradeNotice notice = new TradeNotice();
            notice.title = detailRow.title;
            notice.content = detailRow.content;
            notice.type = detailRow.type;
            notice.webAddr = detailRow.webAddress;

            nextFragment = RightStepSignFragment.newInstance(loginType, pendingAction, notice, detailRow.title, "", detailRow.answerType,
                    detailRow.tips, "我接受", detailRow.sortOrder, detailRow.answer);
        } else if (detailRow.isAnswerType()) {
            nextFragment = QuestionnaireFragment.newInstance(loginType, detailRow.type, detailRow.request, detailRow.answer, null);
        }

        if (null != nextFragment) {
            toolBar.setTitle(detailRow.title);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(currentFragment).add(R.id.container, nextFragment)
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    @Override
    public final void showItem(int index, ProductBuyTask.SuitabilityItem item) {
        pendingAction = 11;
        productIndex = index;

        SignAgreementFragment nextFragment = null;
        toolBar.setTitle(item.title);

        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        TradeNotice tradeNotice = new TradeNotice();
        // The item's text is shown as a notice of type T with an empty read tip.
        tradeNotice.type = "T";
        tradeNotice.title = item.title;
        tradeNotice.content = item.content;
        args.putParcelable("protocolContent", tradeNotice);
        args.putString("readTip", "");
        nextFragment = new SignAgreementFragment();
        nextFragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(currentFragment).add(R.id.container, nextFragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public final void onIndexSelected(int index) {
        updateTitle();
        // Closes whichever sub-screen is on top, then tells the buy fragment about the item at
        // productIndex: 10 marks it checked, and 11 shows it.
        getSupportFragmentManager().popBackStack();

        if (pendingAction == 10) {
            if (currentFragment instanceof OtcProductBuyFragment) {
                ((OtcProductBuyFragment) currentFragment).onItemChecked(productIndex);
            }
        } else if (pendingAction == 11) {
            if (currentFragment instanceof OtcProductBuyFragment) {
                ((OtcProductBuyFragment) currentFragment).showItemAt(productIndex);
            }
        }
    }

    @Override
    public final void onQuestionnaireShown() {
    }

    @Override
    public final void onQuestionnaireFailed() {
        // A failed questionnaire closes the same way and also calls onItemChecked for the stored
        // index.
        updateTitle();
        getSupportFragmentManager().popBackStack();
        if (currentFragment instanceof OtcProductBuyFragment) {
            ((OtcProductBuyFragment) currentFragment).onItemChecked(productIndex);
        }
    }

    @Override
    public final void submitOrder(String tableName, String orderXml, String signMsg, String signVersion) {
        // Shows the buy success page; RESULT_OK then lets the opening page close too, as traced in
        // onActivityResult.
        FundOrderNavigationKt.gotoWmpBuySuccessActivity(this, tableName, orderXml, signMsg, signVersion,
                loginType);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onOrderClicked(String[] desc, String[] value) {
        Bundle args = new Bundle();
        // Order field labels and values travel to the detail page as two parallel arrays.
        args.putStringArray("field_desc", desc);
        args.putStringArray("field_value", value);
        startOtcPage("orderQueryDetail", args);
    }

    @Override
    public final void onPositionClick(String prdCode, String issuer) {
        Bundle args = new Bundle();
        args.putString("prdcode", prdCode);
        args.putString("issu", issuer);
        startOtcPage("positionDetail", args);
    }

    @Override
    public final void onRedeemRequested(String[] desc, String[] value, EnumMap<TradeField, Object> fixedMap) {
        Bundle args = new Bundle();
        args.putStringArray("desc", desc);
        args.putStringArray("value", value);
        args.putInt("avail_num", 0);
        // The five product fields copied here must be present in fixedMap, since toString is
        // called on each value.
        args.putString(TradeField.PRDCODE.key, fixedMap.get(TradeField.PRDCODE).toString());
        args.putString(TradeField.PRDACCT.key, fixedMap.get(TradeField.PRDACCT).toString());
        args.putString(TradeField.ISSUEOGNO.key, fixedMap.get(TradeField.ISSUEOGNO).toString());
        args.putString(TradeField.AGTNO.key, fixedMap.get(TradeField.AGTNO).toString());
        args.putString(TradeField.PRDNAME.key, fixedMap.get(TradeField.PRDNAME).toString());

        Object redeem = fixedMap.get(TradeField.REDEEM);

        // A REDEEM value of "2" picks the booked redemption page with is_book true; any other
        // value, or a missing one, picks the normal page.
        if (null != redeem && redeem.toString().equals("2")) {
            args.putBoolean("is_book", true);
            startOtcPage("positionBookRedeem", args);
        } else {
            args.putBoolean("is_book", false);
            startOtcPage("positionRedeem", args);
        }
    }

    @Override
    public final void onRedeemSuccess(String tableName, String orderXml, String signMsg, String signVersion) {
        FundOrderNavigationKt.gotoWmpRedeemSuccessActivity(this, tableName, orderXml, signMsg, signVersion,
                loginType);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void submitCancel(String tableName, String orderXml, String signMsg, String signVersion) {
        // Unlike submitOrder and onRedeemSuccess, this leaves the activity open and sets no
        // result.
        FundOrderNavigationKt.gotoWmpCancelOrderSuccessActivity(this, tableName, orderXml, signMsg, signVersion,
                loginType);
    }

    @Override
    public final void onToolbarAction() {
        super.onToolbarAction();
        // Text size changes reach the container's fragment only when it is a ContentFragment.
        Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (contentFragment instanceof ContentFragment) {
            ((ContentFragment) contentFragment).updateTextSize();
        }
    }

    @Override
    public final void setRightButtonVisible(boolean visible) {
        //interface for content fragment
    }

    @Override
    public final void onProductDetail(Bundle args) {
        startOtcPage("productInfo", args);
    }

    @Override
    public final void onBuyClick(Bundle args) {
        startOtcPage("buy", args);
    }

    /**
     * Titles here come only from updateTitle and the sub-screen methods, so titles reported by
     * content fragments are ignored.
     */
    @Override
    public final void setToolbarTitle(String title) {
        //interface for ContentFragment
    }

    @Override
    public final void onPageResume() {
        //interface for BasePageFragment
    }

}

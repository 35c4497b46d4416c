/*
 * Hosts one over-the-counter product page per activity instance, picked by the "OtcFunction"
 * extra, with Main when it is absent. Every further page opens as a new instance of this activity
 * through startOtcFunction. onResume creates the page for that function once and keeps it in
 * currentFragment. Callbacks from that page launch a new instance, push a sub-page onto the back
 * stack (a protocol to sign or a right-set step), or finish with a result. pageType and position
 * record which sub-page was pushed, so the buy page can be told which item finished when the user
 * returns. Results travel back up the chain of instances through onActivityResult.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.model.trade.ProtocolContent;
import cn.com.ralvilix.model.trade.product.CancelItem;
import cn.com.ralvilix.model.trade.rightset.RightSetItem;
import cn.com.ralvilix.model.trade.sign.protocol.ProtocolItem;
import cn.com.ralvilix.trade.otc.OtcCancelOrderFragment;
import cn.com.ralvilix.trade.otc.OtcElectronicContractFragment;
import cn.com.ralvilix.trade.otc.OtcFunction;
import cn.com.ralvilix.trade.otc.OtcMainFragment;
import cn.com.ralvilix.trade.otc.OtcMyPositionDetailFragment;
import cn.com.ralvilix.trade.otc.OtcMyPositionsFragment;
import cn.com.ralvilix.trade.otc.OtcOrderDetailFragment;
import cn.com.ralvilix.trade.otc.OtcOrderQueryFragment;
import cn.com.ralvilix.trade.otc.OtcProductBuyFragment;
import cn.com.ralvilix.trade.otc.OtcProductEvents;
import cn.com.ralvilix.trade.otc.OtcProductInfoFragment;
import cn.com.ralvilix.trade.otc.OtcProductsFragment;
import cn.com.ralvilix.trade.otc.OtcRedeemFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.rightset.QuestionnaireFragment;
import cn.com.ralvilix.trade.rightset.RightStepSignFragment;
import cn.com.ralvilix.trade.risktest.AbsQuestionnaireFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.EnumMap;

public class OtcActivity extends BaseActivity2 implements FragmentManager.OnBackStackChangedListener, ContentFragment.ContentListener, SignAgreementFragment.SignAgreementListener, OtcMainFragment.OtcMainListener, OtcMyPositionDetailFragment.OtcMyPositionDetailListener, OtcOrderQueryFragment.OtcOrderQueryListener, OtcProductBuyFragment.OtcProductBuyListener, OtcProductInfoFragment.OtcProductInfoListener, OtcProductsFragment.OtcProductsListener, OtcRedeemFragment.OtcRedeemListener, OtcProductEvents.Listener, BasePageFragment.PageListener, AbsQuestionnaireFragment.QuestionnaireListener {
    private CommonToolBar toolbar;
    /**
     * The function's own page, never a pushed sub-page. onSubPageBack, onBuyBack and
     * onActivityResult dispatch on its type.
     */
    private Fragment currentFragment;
    private OtcFunction otcFunction;
    // 10: right-set step page, 11: protocol signing page
    private int pageType;
    /**
     * Index of the item whose sub-page was opened last. It is handed back to the buy page when
     * that sub-page closes.
     */
    private int position;

    /**
     * The child instance inherits loginType. When fArgs is given, it becomes the arguments of the
     * child's page in its onResume. Request code 4 is the only one onActivityResult acts on.
     */
    private void startOtcFunction(OtcFunction targetFunction, Bundle fArgs) {
        Intent intent = new Intent(this, OtcActivity.class);
        intent.putExtra("loginType", this.loginType);
        intent.putExtra("OtcFunction", targetFunction);
        if (fArgs != null) {
            intent.putExtra("OtcFunctionArgs", fArgs);
        }
        startActivityForResult(intent, 4);
    }

    /**
     * Also restores the function's title after a popped sub-page, since each sub-page replaces the
     * title with its item title. Main, and any value not listed, gets the otcProducts title.
     */
    private void setFunctionTitle() {
        switch (this.otcFunction) {
            case Buy:
                this.toolbar.setTitle(getString(R.string.otcProductBuy));
                return;
            case CancelOrder:
                this.toolbar.setTitle(getString(R.string.otcCancel));
                return;
            case ContractQuery:
                this.toolbar.setTitle(getString(R.string.otcContractQuery));
                return;
            case OrderQuery:
                this.toolbar.setTitle(getString(R.string.otcOrderQuery));
                return;
            case OrderQueryDetail:
                this.toolbar.setTitle(getString(R.string.otcOrderQueryDetail));
                return;
            case PositionDetail:
                this.toolbar.setTitle(getString(R.string.otcProductInfo));
                return;
            case PositionRedeem:
                this.toolbar.setTitle(getString(R.string.otcRedeem));
                return;
            case Positions:
                this.toolbar.setTitle(getString(R.string.myPosition));
                return;
            case ProductInfo:
                this.toolbar.setTitle(getString(R.string.otcProductInfo));
                return;
            case ProductList:
                this.toolbar.setTitle(getString(R.string.otcProductList));
                return;
            default:
                this.toolbar.setTitle(getString(R.string.otcProducts));
                return;
        }
    }

    @Override
    public final void onNoOp() {

    }

    @Override
    public final void onToggle(boolean isOpen) {

    }

    @Override
    public final void onSubmitResult(String text) {

    }

    @Override
    public final void showProtocol(int position, ProtocolItem item) {
        // Marks the sub-page as a protocol, so onSubPageBack later calls onProtocolSigned with
        // this position.
        this.pageType = 11;
        this.position = position;
        this.toolbar.setTitle(item.title);
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", this.loginType);
        ProtocolContent pContent = new ProtocolContent();
        pContent.type = "T";
        pContent.title = item.title;
        pContent.content = item.content;
        bundle.putParcelable("protocolContent", pContent);
        bundle.putString("readTip", "");
        Fragment fragment = new SignAgreementFragment();
        fragment.setArguments(bundle);
        // Added to the back stack so the pop in onSubPageBack returns to the buy page underneath.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack((String) null).commit();
    }

    @Override
    public final void showRightSetStep(int position, RightSetItem item) {
        GlobalBaseTradeFragment fragment = null;
        // pageType, position and the title are set before the item kind is checked. An item that
        // is neither a sign step nor a questionnaire still changes them but shows no page.
        // Example: a sign step at position 2 leaves pageType 10 and position 2, and closing it
        // calls onRightSetStepDone(2).
        this.pageType = 10;
        this.position = position;
        this.toolbar.setTitle(item.title);
        if (item.isSignStep()) {
            ProtocolContent pContent = new ProtocolContent();
            pContent.title = item.title;
            pContent.content = item.content;
            pContent.type = item.type;
            pContent.protocolId = item.protocolId;
            fragment = RightStepSignFragment.newInstance(this.loginType, this.pageType, pContent, item.title, "", item.confirmTip, item.agreeText, "我接受", item.stepCode, item.rightCode);
        } else if (item.isQuestionnaire()) {
            fragment = QuestionnaireFragment.newInstance(this.loginType, item.type, item.questionnaireId, item.rightCode, null);
        }
        if (fragment != null) {
            // commitAllowingStateLoss lets the step open even after state has been saved, where
            // commit would throw.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack((String) null).commitAllowingStateLoss();
        }
    }

    @Override
    public final void openRedeem(String[] desc, String[] value, EnumMap<CancelItem, Object> fields) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("desc", desc);
        bundle.putStringArray("value", value);
        bundle.putInt("avail_num", 0);
        // All five entries must be present in fields, because toString is called on each value.
        // They are copied as strings under each CancelItem key for the redeem page.
        bundle.putString(CancelItem.PRDCODE.key, fields.get(CancelItem.PRDCODE).toString());
        bundle.putString(CancelItem.PRDACCT.key, fields.get(CancelItem.PRDACCT).toString());
        bundle.putString(CancelItem.ISSUEOGNO.key, fields.get(CancelItem.ISSUEOGNO).toString());
        bundle.putString(CancelItem.AGTNO.key, fields.get(CancelItem.AGTNO).toString());
        bundle.putString(CancelItem.PRDNAME.key, fields.get(CancelItem.PRDNAME).toString());
        startOtcFunction(OtcFunction.PositionRedeem, bundle);
    }

    @Override
    public final void openPositionDetail(String prdcode, String issu) {
        Bundle bundle = new Bundle();
        bundle.putString("prdcode", prdcode);
        bundle.putString("issu", issu);
        startOtcFunction(OtcFunction.PositionDetail, bundle);
    }

    @Override
    public final void openFunction(OtcFunction targetFunction) {
        // Every target, ProductList included, opens a new instance with no extra arguments.
        switch (targetFunction) {
            case ProductList:
                startOtcFunction(targetFunction, null);
                return;
            default:
                startOtcFunction(targetFunction, null);
                return;
        }
    }

    @Override
    public final void openOrderDetail(String[] desc, String[] value) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("field_desc", desc);
        bundle.putStringArray("field_value", value);
        startOtcFunction(OtcFunction.OrderQueryDetail, bundle);
    }

    @Override
    public final void onSubPageBack(int level) {
        // The title is reset before the pop because the sub-page set its own. pageType decides
        // which completion callback runs, and only an OtcProductBuyFragment is notified.
        setFunctionTitle();
        getSupportFragmentManager().popBackStack();
        if (this.pageType == 10) {
            if (this.currentFragment instanceof OtcProductBuyFragment) {
                ((OtcProductBuyFragment) this.currentFragment).onRightSetStepDone(this.position);
            }
        } else if (this.pageType == 11 && (this.currentFragment instanceof OtcProductBuyFragment)) {
            ((OtcProductBuyFragment) this.currentFragment).onProtocolSigned(this.position);
        }
    }

    @Override
    public final void openProductInfo(Bundle args) {
        startOtcFunction(OtcFunction.ProductInfo, args);
    }

    @Override
    protected final void refreshContent() {
        super.refreshContent();
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof ContentFragment) {
            ((ContentFragment) f).reloadContent();
        }
    }

    @Override
    public final void openBuy(Bundle args) {
        startOtcFunction(OtcFunction.Buy, args);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child finishes with -1 (RESULT_OK), a product-info or position-detail page ends
        // too, with the same result, so the chain closes back to its caller. On the positions list
        // the page refreshes instead and stays open.
        if (requestCode == 4) {
            if (this.currentFragment instanceof OtcProductInfoFragment) {
                if (resultCode == -1) {
                    setResult(resultCode);
                    finish();
                }
            } else if (this.currentFragment instanceof OtcMyPositionDetailFragment) {
                if (resultCode == -1) {
                    setResult(resultCode);
                    finish();
                }
            } else if ((this.currentFragment instanceof OtcMyPositionsFragment) && resultCode == -1) {
                ((OtcMyPositionsFragment) this.currentFragment).refresh();
            }
        }
    }

    @Override
    public final void onBackStackChanged() {
        // The function's own title comes back only once every sub-page is gone, with the toolbar
        // set to show RIGHT1.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setFunctionTitle();
            this.toolbar.setButtons(CommonToolBar.ToolBarButton.RIGHT1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means the entry page, Main.
        this.otcFunction = (OtcFunction) getIntent().getSerializableExtra("OtcFunction");
        if (this.otcFunction == null) {
            this.otcFunction = OtcFunction.Main;
        }
        setContentView(R.layout.common_activity);
        this.toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        this.toolbar.showBackButton(true, this.backClickListener);
        setFunctionTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isReady) {
            Fragment fragment = null;
            // Read from the container when no sub-page is open, or after recreation, so that it
            // points to the restored fragment.
            if (this.currentFragment == null || getSupportFragmentManager().getBackStackEntryCount() == 0) {
                this.currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            }
            // An empty container means a fresh start. The page class follows otcFunction, and Main
            // and any unlisted value get OtcMainFragment.
            if (this.currentFragment == null) {
                switch (this.otcFunction) {
                    case Buy:
                        fragment = new OtcProductBuyFragment();
                        break;
                    case CancelOrder:
                        fragment = new OtcCancelOrderFragment();
                        break;
                    case ContractQuery:
                        fragment = new OtcElectronicContractFragment();
                        break;
                    case OrderQuery:
                        fragment = new OtcOrderQueryFragment();
                        break;
                    case OrderQueryDetail:
                        fragment = new OtcOrderDetailFragment();
                        break;
                    case PositionDetail:
                        fragment = new OtcMyPositionDetailFragment();
                        break;
                    case PositionRedeem:
                        fragment = new OtcRedeemFragment();
                        break;
                    case Positions:
                        fragment = new OtcMyPositionsFragment();
                        break;
                    case ProductInfo:
                        fragment = new OtcProductInfoFragment();
                        break;
                    case ProductList:
                        fragment = new OtcProductsFragment();
                        break;
                    default:
                        fragment = new OtcMainFragment();
                        break;
                }
                this.currentFragment = fragment;
                if (this.currentFragment != null) {
                    // Arguments packed by startOtcFunction reach the page here, with loginType
                    // added. A plain launch gets only loginType.
                    Bundle args = getIntent().getBundleExtra("OtcFunctionArgs");
                    if (args == null) {
                        args = new Bundle();
                    }
                    args.putSerializable("loginType", this.loginType);
                    this.currentFragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, this.currentFragment).commit();
                }
            }
            // Registers this activity so onBackStackChanged can restore the title and toolbar
            // buttons after sub-pages are popped.
            getSupportFragmentManager().addOnBackStackChangedListener(this);
        }
    }

    @Override
    public final void updateTitle() {
    }

    @Override
    public final void onNoOp2() {
    }

    @Override
    public final void onBuyBack() {
        // Unlike onSubPageBack, this reports a finished right-set step whatever pageType holds.
        setFunctionTitle();
        getSupportFragmentManager().popBackStack();
        if (this.currentFragment instanceof OtcProductBuyFragment) {
            ((OtcProductBuyFragment) this.currentFragment).onRightSetStepDone(this.position);
        }
    }

    @Override
    public final void onCancelExit() {
        // 0 is RESULT_CANCELED, so the parent instance's onActivityResult leaves its page open.
        setResult(0);
        finish();
    }

    @Override
    public final void onDoneOk() {
        // -1 is RESULT_OK. The parent instance's onActivityResult then refreshes its page or
        // finishes in turn.
        setResult(-1);
        finish();
    }

    @Override
    public final void onFinishOk() {
        setResult(-1);
        finish();
    }
}

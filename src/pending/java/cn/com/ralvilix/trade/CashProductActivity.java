/*
 * Drives the cash-product feature through one activity class that is reused for each function. The
 * integer extra CashProductFunction picks both the toolbar title in onCreate and the fragment
 * added in onResume, with 0 as the feature's main menu. Choosing an entry on that menu starts a
 * fresh instance of this activity with the chosen code. Most listener methods from the hosted
 * fragments just close the current instance. The two switches use the same codes, so a new
 * function needs a case in each.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.trade.cashproduct.CancelSubscribeFragment;
import cn.com.ralvilix.trade.cashproduct.CashProductFragment;
import cn.com.ralvilix.trade.cashproduct.CashProductRuleFragment;
import cn.com.ralvilix.trade.cashproduct.CashQueryYieldFragment;
import cn.com.ralvilix.trade.cashproduct.QuickWithdrawAgreementFragment;
import cn.com.ralvilix.trade.cashproduct.QuickWithdrawFragment;
import cn.com.ralvilix.trade.cashproduct.SubscribeQueryFragment;
import cn.com.ralvilix.trade.cashproduct.SubscribeWithdrawFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

public class CashProductActivity extends BaseActivity2 implements ContentFragment.ContentListener, SignAgreementFragment.SignAgreementListener, CashProductFragment.CashProductListener, QuickWithdrawFragment.QuickWithdrawListener, SubscribeWithdrawFragment.SubscribeListener, BasePageFragment.PageListener {
    private CommonToolBar toolbar;

    /**
     * Function code from the launching intent; it stays 0 when the extra is absent or the intent
     * is null.
     */
    private int functionType;

    /**
     * onCompleteAction, onCloseAction, onBackAction, onExitAction and onFinishRequested each end
     * only this instance, returning to whichever screen launched it.
     */
    @Override
    public final void onCompleteAction() {
        finish();
    }

    @Override
    public final void onCloseAction() {
        finish();
    }

    @Override
    public final void onBackAction() {
        finish();
    }

    @Override
    public final void onExitAction() {
        finish();
    }

    @Override
    public final void openAgreement() {
        // The agreement address comes from the netaddr entry of the launch arguments; without them
        // url stays null and is passed on as null.
        String url = null;
        Bundle args = getIntent().getBundleExtra("CashProductFunctionArgs");
        if (args != null)
            url = args.getString("netaddr");
        TradeNavigator.openFunction(this, loginType, "AA0007", url);
    }

    @Override
    public final void openQuickWithdrawAgreement() {
        // Code 3 opens QuickWithdrawAgreementFragment, while the menu's quickWithdrawAgreement
        // entry uses code 8, which is a CashProductRuleFragment.
        startFunction(3);
    }

    @Override
    public final void onFunctionSelected(CashProductFragment.CashProductListener.FunctionAction fun) {
        // Example: quickWithdrawRule starts code 6, so the new instance titles itself
        // quickWithdrawRule and hosts CashProductRuleFragment.newInstance(2). bankTransfer alone
        // leaves this activity class, through TradeNavigator.
        switch (fun) {
            case subscribeWithdraw:
                startFunction(1);
                break;
            case quickWithdraw:
                startFunction(2);
                break;
            case cancelSubscription:
                startFunction(4);
                break;
            case querySubscription:
                startFunction(9);
                break;
            case subscribeWithdrawRule:
                startFunction(5);
                break;
            case quickWithdrawRule:
                startFunction(6);
                break;
            case diffRule:
                startFunction(7);
                break;
            case quickWithdrawAgreement:
                startFunction(8);
                break;
            case bankTransfer:
                TradeNavigator.openBankTransfer(this, loginType, 1);
                break;
            case queryYield:
                startFunction(10);
                break;
        }
    }

    private void startFunction(int fun) {
        // The child gets only the function code, not CashProductFunctionArgs, so its fragment
        // arguments carry just loginType and whatever the fragment set itself.
        Intent intent = new Intent(this, CashProductActivity.class);
        intent.putExtra("CashProductFunction", fun);
        // Uses request code 4; onActivityResult acts only on code 0, so a child's result does not
        // close this menu.
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onFinishRequested(int repeatAction) {
        finish();
    }

    @Override
    public final void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public final void setRightButtonVisible(boolean visible) {
        // Hiding is done by giving the right button empty text and no listener.
        if (visible) {
            showToolBarButton(toolbar, CommonToolBar.ToolBarButton.RIGHT1);
        } else {
            toolbar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }

    }

    /**
     * Both acknowledgements are ignored, and the screen stays as it is.
     */
    @Override
    public final void onIgnored() {
    }

    @Override
    public final void onSkipped() {
    }

    @Override
    protected final void onReloadContent() {
        super.onReloadContent();
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
        // Beyond the base behaviour, a reload reaches the hosted fragment only when it is a
        // ContentFragment.
        if ((frag instanceof ContentFragment))
            ((ContentFragment) frag).reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 0 end this screen unless they report RESULT_OK.
        if (requestCode == 0) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolbar = (CommonToolBar) findViewById(R.id.toolbar);
        assert toolbar != null;
        toolbar.showBackButton(true, navClickListener);

        Intent intent = getIntent();
        if (intent != null) {
            functionType = intent.getIntExtra("CashProductFunction", 0);
            String title;
            // Codes 3 and 8 share the quickWithdrawAgreement title but host different fragments.
            // Any unknown code gets an empty title and, in onResume, no fragment.
            switch (functionType) {
                case 0:
                    title = "现金产品(水星1号)";
                    break;
                case 1:
                    title = getString(R.string.subscribeWithdraw);
                    break;
                case 2:
                    title = getString(R.string.quickWithdraw);
                    break;
                case 3:
                    title = getString(R.string.quickWithdrawAgreement);
                    break;
                case 4:
                    title = getString(R.string.subscribeWithdrawCancel);
                    break;
                case 5:
                    title = getString(R.string.subscribeWithdrawRule);
                    break;
                case 6:
                    title = getString(R.string.quickWithdrawRule);
                    break;
                case 7:
                    title = getString(R.string.withdrawRuleDiff);
                    break;
                case 8:
                    title = getString(R.string.quickWithdrawAgreement);
                    break;
                case 9:
                    title = getString(R.string.subscribeWithdrawQuery);
                    break;
                case 10:
                    title = getString(R.string.queryYield);
                    break;
                default:
                    title = "";
                    break;
            }
            toolbar.setTitle(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume but adds a fragment only when the base activity is ready and the
        // container is still empty, so returning from a child screen keeps the current one.
        if (isReady && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment frag = null;
            Bundle args = null;
            switch (functionType) {
                case 0:
                    frag = new CashProductFragment();
                    break;
                case 1:
                    frag = new SubscribeWithdrawFragment();
                    break;
                case 2:
                    frag = new QuickWithdrawFragment();
                    break;
                case 3:
                    frag = new QuickWithdrawAgreementFragment();
                    break;
                case 4:
                    frag = new CancelSubscribeFragment();
                    break;
                case 5:
                    // Rule codes 5 to 8 reuse one fragment type, with rule variants 1 to 4 passed
                    // through newInstance.
                    frag = CashProductRuleFragment.newInstance(1);
                    break;
                case 6:
                    frag = CashProductRuleFragment.newInstance(2);
                    break;
                case 7:
                    frag = CashProductRuleFragment.newInstance(3);
                    break;
                case 8:
                    frag = CashProductRuleFragment.newInstance(4);
                    break;
                case 9:
                    frag = new SubscribeQueryFragment();
                    break;
                case 10:
                    frag = new CashQueryYieldFragment();
                    break;
            }
            if (frag != null) {
                // Arguments already set by newInstance are kept and launch arguments are merged
                // over them. loginType is written last, so it overrides any launch entry with the
                // same name.
                args = frag.getArguments();
                if (args == null)
                    args = new Bundle();
                Bundle extra = getIntent().getBundleExtra("CashProductFunctionArgs");
                if (extra != null)
                    args.putAll(extra);
                args.putSerializable("loginType", loginType);
                frag.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.container, frag).commit();
            }
        }
    }
}

/*
 * Hosts the trade business pages in one container and serves as the callback target for their
 * fragments, dialogs and the risk check. Most open methods either put a fragment into
 * R.id.container on the back stack, or call RiskTestHelper.startRiskCheck with a numeric code.
 * When that check passes, onRiskPassed maps the code to a fragment, a web page or an external
 * screen. Toolbar titles are set by a fragment lifecycle callback and by listener notifications as
 * each page shows. Dialog outcomes are handed to the helper, and a sign request's ResultCallback
 * is held until onActivityResult sees success.
 */
package cn.com.ralvilix.trade.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.trade.base.TradeTip;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.trade.IndexSelectListener;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.SignActivityLauncher;
import cn.com.ralvilix.trade.activity.AccountSubscribeActivity;
import cn.com.ralvilix.trade.activity.CybzqActivity;
import cn.com.ralvilix.trade.activity.RiskTestHelper;
import cn.com.ralvilix.trade.activity.TradeNavigator;
import cn.com.ralvilix.trade.business.econtract.SignFundAccAgrFragment;
import cn.com.ralvilix.trade.preference.SetMainHolderFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.util.IdGenerator;
import cn.com.ralvilix.widget.CommonToolBar;

import java.util.ArrayList;

public class TradeBusinessActivity extends LoginRequiredActivity implements ConfirmDialogFragment.ConfirmCallback,
        MessageDialogFragment.MessageResultListener,
        ContentFragment.ContentFragmentListener,
        IndexSelectListener,
        RiskTestHelper.RiskTestCallback,
        ESignEngagementFragment.ESignEngagementListener,
        FreezeFragment.FreezeFragListener,
        FundAccAgrStatusFragment.FundAccAgrStatusListener,
        ModifyContactFragment.ModifyContactListener,
        ModifyReservedFragment.ModifyReservedListener,
        OpenSTFragment.OpenSTListener,
        TradeBusinessNavigation,
        SetMainHolderFragment.MainHolderListener,
        BasePageFragment.OnPageResumeListener,
        GroupedItemsAdapter.OnGroupSelectListener {

    /**
     * Both ids come from IdGenerator. selectRequestCode marks the sign screen's result, and
     * noopRequestCode marks notice dialogs whose OK must not reach the risk helper.
     */
    private static final int selectRequestCode = IdGenerator.getID();
    private static final int noopRequestCode = IdGenerator.getID();

    private CommonToolBar toolBar;

    /**
     * This is a field initializer, so it runs when the activity object is built, before onCreate.
     */
    private InteractivePageHost dialogHelper = Interactives.forActivity(this);
    /**
     * Created in onCreate with this activity, which implements its RiskTestCallback. It runs the
     * check for each numeric code and also receives activity results and dialog outcomes.
     */
    private RiskTestHelper tradeNavigator;
    /**
     * Pending callback from showTips. It is held only until the sign screen returns
     * RESULT_OK, then cleared so it fires at most once.
     */
    private ResultCallback resultCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);
        toolBar = findViewById(R.id.toolbar);
        toolBar.showBackButton(true, backListener);

        // This must be set before any open method or onActivityResult runs, because those calls go
        // through it without a null check.
        tradeNavigator = new RiskTestHelper(this, dialogHelper);

        // The false flag limits these callbacks to fragments in this manager and leaves out nested
        // child fragments. The titles set here cover the two ETF pages, which have no listener
        // call of their own.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (f instanceof ETFSignStatusFragment) {
                    toolBar.setTitle(getString(R.string.openETFRight));
                } else if (f instanceof SingleETFRightFragment) {
                    toolBar.setTitle(getString(R.string.openSingleETFRight));
                }
            }
        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until the inherited login flow has started, no page is added.
        if (!loginStarted)
            return;

        final Fragment container = getSupportFragmentManager().findFragmentById(R.id.container);
        // The main page is added only when the container is empty. Later resumes, or a restored
        // fragment after recreation, do not stack a second copy.
        if (container == null) {
            final Fragment fragment = new BusinessMainFragment();
            final Bundle args = new Bundle();
            args.putSerializable("loginType", loginType);
            fragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the helper first, whatever its request code.
        tradeNavigator.onActivityResult(requestCode, resultCode);

        // Only the sign screen started in showTips uses selectRequestCode. A cancel leaves
        // the callback in place until the next sign request replaces it.
        if (requestCode == selectRequestCode && resultCode == Activity.RESULT_OK && resultCallback != null) {
            resultCallback.onResultOk();
            resultCallback = null;
        }
    }

    @Override
    public final void showBusinessHome() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.tradeBusinessTitle));
            // Puts empty text with no listener in the right toolbar slot, so a button left there
            // by an earlier page goes away.
            toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    @Override
    public final void openMainHolderSettings() {
        // Code 1: once the check passes, onRiskPassed shows SetMainHolderFragment.
        tradeNavigator.startRiskCheck(this,  1, loginType);
    }

    @Override
    public final void onMainHolderReady() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.mainHolder));
        }
    }

    @Override
    public final void openCybzqPage() {
        final Intent intent = new Intent(this, CybzqActivity.class);
        intent.putExtra("loginType", loginType);
        // Request code 4 is shared by all web pages started here. onActivityResult gives it no
        // handling of its own beyond passing it to the helper.
        startActivityForResult(intent, 4);
    }

    @Override
    public final void onNoShareholder() {
        // popBackStack is asynchronous, so the page leaves after the current callback returns.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void openStockOpenAccount() {
        // Code 2: once the check passes, OpenSTFragment is shown.
        tradeNavigator.startRiskCheck(this, 2, loginType);
    }

    @Override
    public final void openEtfSignStatus() {
        showFragment(new ETFSignStatusFragment());
    }

    @Override
    public final void openSingleEtfRight() {
        showFragment(new SingleETFRightFragment());
    }

    @Override
    public final void onOpenSTShown() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.openSTTitle));
            toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    @Override
    public final void openRightSign(String market, String rightType, String secuid, String custid, String fundId, String operType) {
        // The back-stack entry has no name, so onIndexSelected(2) can pop this page by one step.
        final Fragment fragment = new OpenSTRiskFragment();
        final Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        args.putInt("code", 2);
        args.putString("secuid", secuid);
        args.putString("custid", custid);
        args.putString("fundid", fundId);
        args.putString("opertype", operType);
        args.putString("market", market);
        args.putString("righttype", rightType);
        fragment.setArguments(args);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public final void onIndexSelected(int index) {
        // Indexes 4 and 3 pop the entries named "fundAccAgr" and "esign" set in onSignError and
        // onSignRequested(String), back to the page before them. Index 2 goes back one step, and
        // other indexes are ignored.
        switch (index) {
            case 4:
                // POP_BACK_STACK_INCLUSIVE removes the named entry as well, returning to the page
                // shown before it. If the name is not on the stack, nothing is popped.
                getSupportFragmentManager().popBackStack("fundAccAgr", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case 3:
                getSupportFragmentManager().popBackStack("esign", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case 2:
                getSupportFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public final void showTips(ArrayList<TradeTip> items, ResultCallback callback) {
        // The sign screen's result comes back later through onActivityResult, so storing the
        // callback after the launch is still in time. A newer request replaces any callback still
        // pending.
        SignActivityLauncher.startSign(this, loginType, items, selectRequestCode, true, null, null);
        resultCallback = callback;
    }

    @Override
    public final void openIdentityCheck() {
        // Code 3: once the check passes, the "khzlxg_homepage" web page opens.
        tradeNavigator.startRiskCheck(this, 3, loginType);
    }

    @Override
    public final void openTradeWebLink() {
        if (isAndroidSupported()) {
            // Code 10 leads to the "sfzbg_homepage" web page. Below the minimum API level only the
            // notice is shown and no check starts.
            tradeNavigator.startRiskCheck(this, 10, loginType);
        }
    }

    // Shows a notice and returns false below API level 19.
    private boolean isAndroidSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Uses noopRequestCode so that onOkClicked does not forward this notice's OK to the
            // risk helper.
            dialogHelper.showToastWithTitle(null, "您的安卓系统版本过低，暂不能使用此功能。", noopRequestCode);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final void openWebLinkEleven() {
        if (isAndroidSupported()) {
            // Code 11 leads to the "sfcgbg_homepage" web page, subject to the same API-level gate.
            tradeNavigator.startRiskCheck(this, 11, loginType);
        }
    }

    @Override
    public final void openSmhgWebPage() {
        // This page opens directly, with no risk check, but still only at API level 19 or above.
        if (isAndroidSupported()) {
            final Intent intent = new Intent(this, BusinessWebActivity.class);
            intent.putExtra("loginType", loginType);
            intent.putExtra("func", "smhgtzzrz_homepage");
            startActivityForResult(intent, 4);
        }
    }

    @Override
    public final void openModifyReserved() {
        showFragment(new ModifyReservedFragment());
    }

    @Override
    public final void openTradeFeatureFour() {
        // Code 4: once the check passes, the external page "AA0007" opens.
        tradeNavigator.startRiskCheck(this, 4, loginType);
    }

    @Override
    public final void openFreezePage() {
        showFragment(new FreezeFragment());
    }

    @Override
    public final void openTradeFeatureFive() {
        // Code 5: once the check passes, ESignEngagementFragment is shown.
        tradeNavigator.startRiskCheck(this, 5, loginType);
    }

    @Override
    public final void onLoadStart() {
        toolBar.setTitle("电子签名约定书签署");
        toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
    }

    /**
     * This overload opens the e-sign agreement page with code 3. Its entry name "esign" is what
     * onIndexSelected(3) pops.
     */
    @Override
    public final void onSignRequested(String FuncNo) {
        final Fragment fragment = new SignESignEngageFragment();
        final Bundle args = new Bundle();
        args.putInt("code", 3);
        args.putSerializable("loginType", loginType);
        args.putString("signSucTip", getString(R.string.signEydsSucTip));
        args.putString("title", getString(R.string.eyds));
        args.putString("buttonText", getString(R.string.signText));
        args.putString("signFuncno", FuncNo);
        fragment.setArguments(args);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, "")
                .addToBackStack("esign")
                .commitAllowingStateLoss();
    }

    @Override
    public final void onSignConfirmed2() {
        getSupportFragmentManager().popBackStack();
    }

    private void showFragment(Fragment fragment) {
        // Sets a new arguments bundle holding only loginType, so a page opened through here gets
        // no other arguments.
        final Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        fragment.setArguments(args);

        // Uses an empty tag and an unnamed back-stack entry, so only a one-step pop or Back
        // removes the page.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, "")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public final void openTradeFeatureSix() {
        // Code 6: once the check passes, FundAccAgrStatusFragment is shown.
        tradeNavigator.startRiskCheck(this, 6, loginType);
    }

    /**
     * This no-argument overload only sets the title and clears the right slot; it opens no page.
     */
    @Override
    public final void onSignRequested() {
        toolBar.setTitle("基金自助开户协议签署");
        toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
    }

    /**
     * Opens the fund account agreement signing page with code 4, under the name "fundAccAgr" that
     * onIndexSelected(4) pops.
     */
    @Override
    public final void onSignError(String FuncNo) {
        final Fragment fragment = new SignFundAccAgrFragment();
        final Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        args.putInt("code", 4);
        args.putString("signSucTip", getString(R.string.signFundOpenAccProSucTip));
        args.putString("buttonText", getString(R.string.signText));
        args.putString("title", getString(R.string.fundOpenAccPro));
        args.putString("signFuncno", FuncNo);
        fragment.setArguments(args);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, "")
                .addToBackStack("fundAccAgr")
                .commitAllowingStateLoss();
    }

    @Override
    public final void onSignConfirmed() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void openTradeFeatureSeven() {
        // Code 7: once the check passes, EContractSignStatusFragment is shown, whose row taps
        // reach onItemsSelected.
        tradeNavigator.startRiskCheck(this, 7, loginType);
    }

    @Override
    public final void openTradeCenter() {
        // Code 8 opens password change with "trade". Code 9, below, uses "fund".
        tradeNavigator.startRiskCheck(this, 8, loginType);
    }

    @Override
    public final void openFundCenter() {
        tradeNavigator.startRiskCheck(this,9, loginType);
    }

    @Override
    public final void openServiceGuide() {
        // Opens without a risk check.
        ActivityLauncher.startRiskTestResult(this, loginType);
    }

    @Override
    public final void openAccountSubscribe() {
        final Intent intent = new Intent(this, AccountSubscribeActivity.class);
        intent.putExtra("loginType", loginType);
        // Started with startActivity, so no result comes back here.
        startActivity(intent);
    }

    @Override
    public final void openTradeFeatureTwelve() {
        // Code 12: once the check passes, the "sfzsw_homepage" web page opens.
        tradeNavigator.startRiskCheck(this, 12, loginType);
    }

    @Override
    public final void onToolbarAction() {
        // The inherited toolbar action runs first. Then only a ContentFragment in the container
        // has its text size refreshed.
        super.onToolbarAction();
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof ContentFragment) {
            ((ContentFragment)fragment).updateTextSize();
        }
    }

    @Override
    public final void onContactLoaded() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.modifyContact));
        }
    }

    @Override
    public final void onSubmitSuccess() {
        // onBackPressed pops the top back-stack entry, or finishes the activity when the stack is
        // empty.
        onBackPressed();
    }

    @Override
    public final void onModifyReservedShown() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.modifyReserved));
        }
    }

    @Override
    public final void onModifyReservedDone() {
        onBackPressed();
    }

    @Override
    public final void onReadyToLoad() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.freezeMoney));
        }
    }

    @Override
    public final void onOkClicked(int requestCode) {
        // OK on a notice shown with noopRequestCode stops here. Every other request code goes to
        // the helper.
        if (requestCode != noopRequestCode)
            tradeNavigator.onRiskTestDialog(requestCode);
    }

    @Override
    public final void onConfirm(int requestCode) {
        // Both confirm and cancel are passed to the helper with their request code, which keeps
        // track of the dialog it opened.
        tradeNavigator.onConfirmDialog(requestCode);
    }

    @Override
    public final void onCancel(int requestCode) {
        tradeNavigator.onRetryDialog(requestCode);
    }

    @Override
    public final void onRiskPassed(int code) {
        // Each case matches one code passed to startRiskCheck above. A code with no case does
        // nothing.
        switch (code) {
            case 12: {
                final Intent intent = new Intent(this, BusinessWebActivity.class);
                intent.putExtra("loginType", loginType);
                intent.putExtra("func", "sfzsw_homepage");
                startActivityForResult(intent, 4);
                break;
            }
            case 11: {
                final Intent intent = new Intent(this, BusinessWebActivity.class);
                intent.putExtra("loginType", loginType);
                intent.putExtra("func", "sfcgbg_homepage");
                startActivityForResult(intent, 4);
                break;
            }
            case 10: {
                final Intent intent = new Intent(this, BusinessWebActivity.class);
                intent.putExtra("loginType", loginType);
                intent.putExtra("func", "sfzbg_homepage");
                startActivityForResult(intent, 4);
                break;
            }
            case 9:
                ActivityLauncher.startModifyPass(this, loginType, "fund");
                break;
            case 8:
                ActivityLauncher.startModifyPass(this, loginType, "trade");
                break;
            case 7:
                showFragment(new EContractSignStatusFragment());
                break;
            case 6:
                showFragment(new FundAccAgrStatusFragment());
                break;
            case 5:
                showFragment(new ESignEngagementFragment());
                break;
            case 4:
                TradeNavigator.gotoExternalPage(this, loginType, "AA0007", null);
                break;
            case 3:
                final Intent intent = new Intent(this, BusinessWebActivity.class);
                intent.putExtra("loginType", loginType);
                intent.putExtra("func", "khzlxg_homepage");
                startActivityForResult(intent, 4);
                break;
            case 2:
                showFragment(new OpenSTFragment());
                break;
            case 1:
                showFragment(new SetMainHolderFragment());
                break;
        }
    }

    @Override
    public final void onPageResume() {
        // Only the e-contract status page gets this title and the cleared right slot. Resumes of
        // other pages leave the toolbar unchanged.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof EContractSignStatusFragment) {
            toolBar.setTitle("电子合同签署");
            toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> item) {
        // Acts only while the e-contract status page is in the container. It finds the first
        // column whose field is "ofcode" and opens the external page named by its value; if no
        // such column exists, nothing happens.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof EContractSignStatusFragment) {
            for (ColumnInfo info: item) {
                if (info.fieldName != null && info.fieldName.equals(EContractStatusAdapter.EContractField.OFCODE.key)) {
                    TradeNavigator.gotoExternalPage(this, loginType, info.columnValue, null);
                    return;
                }
            }
        }
    }

    @Override
    public final void setRightButtonVisible(boolean visible) {
        // addToolbarTextButton is inherited. Hiding the button puts empty text with no listener in
        // the same slot.
        if (visible)
            addToolbarTextButton(toolBar, CommonToolBar.MenuSlot.RIGHT1);
        else
            toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
    }

    @Override
    public final void setToolbarTitle(String title) {
        // Skipped when the toolbar is not yet set up, for example if this is called before
        // onCreate.
        if (toolBar != null) {
            toolBar.setTitle(title);
        }
    }
}

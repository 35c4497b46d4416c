/*
 * Hosts the trade-business screens of a trading app in one container view, swapping fragments in
 * and out as the user picks menu entries or finishes steps. Fragments and the presenter reach the
 * activity through the listener callbacks it implements. Most "open" callbacks hand a numeric step
 * to TradeBusinessPresenter.start, while onMenuItemSelected maps the same numbers 1 to 9 to the
 * fragment or screen each one shows. Pushed fragments get the login type in their arguments and
 * usually go on the back stack, and the "Shown" callbacks then set the toolbar title and right
 * button for whatever is displayed. A risk test run in RiskTestActivity returns through
 * onActivityResult, which replays the presenter's pending step.
 */
package cn.com.ralvilix.trade;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.ralvilix.BaseActivity2;
import cn.com.ralvilix.data.login.LoginType;
import cn.com.ralvilix.data.trade.contract.ContractItem;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DialogFactory;
import cn.com.ralvilix.interactive.DialogHelper;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.trade.business.BusinessListener;
import cn.com.ralvilix.trade.business.BusinessMainFragment;
import cn.com.ralvilix.trade.business.ContractFieldKeys;
import cn.com.ralvilix.trade.business.EContractSignStatusFragment;
import cn.com.ralvilix.trade.business.ESignEngagementFragment;
import cn.com.ralvilix.trade.business.FreezeFragment;
import cn.com.ralvilix.trade.business.FundAccAgrStatusFragment;
import cn.com.ralvilix.trade.business.ModifyContactFragment;
import cn.com.ralvilix.trade.business.ModifyReservedFragment;
import cn.com.ralvilix.trade.business.OpenSTFragment;
import cn.com.ralvilix.trade.business.OpenSTRiskFragment;
import cn.com.ralvilix.trade.business.SignESignEngageFragment;
import cn.com.ralvilix.trade.business.econtract.SignFundAccAgrFragment;
import cn.com.ralvilix.trade.modifypassword.PasswordType;
import cn.com.ralvilix.trade.preference.SetMainHolderFragment;
import cn.com.ralvilix.trade.query.BasePageFragment;
import cn.com.ralvilix.trade.query.QueryListCallbacks;
import cn.com.ralvilix.widget.CommonToolBar;

import com.sytenia.stock.R;

import java.util.ArrayList;

/**
 * Implements the listener interfaces of the fragments and dialogs it hosts, so they can call back
 * through those interfaces; the toolbar and presenter fields are set in onCreate and read by those
 * callbacks afterwards.
 */
public class TradeBusinessActivity extends BaseActivity2
        implements ConfirmDialogFragment.ConfirmDialogListener, MessageDialogFragment.MessageDialogListener,
        ContentFragment.ContentListener, SignAgreementFragment.SignAgreementListener,
        ESignEngagementFragment.ESignEngagementListener, FreezeFragment.FreezeListener,
        FundAccAgrStatusFragment.FundAccAgrStatusListener, ModifyContactFragment.ModifyContactListener,
        ModifyReservedFragment.ModifyReservedListener, OpenSTFragment.OpenSTListener,
        BusinessListener, TradeBusinessPresenter.PresenterListener,
        SetMainHolderFragment.SetMainHolderListener, BasePageFragment.PageListener, QueryListCallbacks.QueryListCallback {

    /**
     * Built when the activity object is constructed, before onCreate runs, so it already exists
     * when onCreate passes it to the presenter.
     */
    private DialogHelper interactionHelper = DialogFactory.create(this);

    private CommonToolBar toolBar;

    /**
     * Assigned in onCreate; callbacks that call start or read presenter.riskTestEntity,
     * pendingCode or listener assume onCreate has already run.
     */
    private TradeBusinessPresenter presenter;

    /**
     * Replaces whatever the container shows with the given fragment and records the swap on the
     * back stack, so Back returns to the previous screen. Any arguments the fragment already had
     * are replaced by a bundle holding only the login type. commitAllowingStateLoss lets the
     * commit go through even after the activity state is saved, at the cost that such a late
     * transaction can be lost if the activity is recreated.
     */
    private void addFragment(Fragment fragment) {
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        fragment.setArguments(args);
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction()
                .replace(R.id.container, fragment, "")
                .addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * The null check covers a title arriving while toolBar is still unset.
     */
    @Override
    public final void onTitleChanged(String title) {
        if (toolBar != null)
            toolBar.setTitle(title);
    }

    /**
     * Hiding gives the RIGHT1 button empty text and no click listener rather than removing it;
     * showing is left to the base class's showRightButton.
     */
    @Override
    public final void setRightVisible(boolean visible) {
        if (visible) {
            showRightButton(toolBar, CommonToolBar.ToolBarButton.RIGHT1);
        } else {
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    /**
     * Opens the risk step of the ST opening flow. The six account and market values pass through
     * unchanged in the fragment's arguments, together with code 2, the value that onRiskStep and
     * onNavigateStep act on for this flow. The fragment replaces the container without a tag and
     * is added to the back stack, so Back returns to the screen that asked for it.
     */
    @Override
    public final void openStRisk(String market, String rightType, String secuid,
                                 String custid, String fundid, String opertype) {
        Fragment fragment = new OpenSTRiskFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        args.putInt("code", 2);
        args.putSerializable("secuid", secuid);
        args.putSerializable("custid", custid);
        args.putSerializable("fundid", fundid);
        args.putSerializable("opertype", opertype);
        args.putSerializable("market", market);
        args.putSerializable("righttype", rightType);
        fragment.setArguments(args);
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Only acts while the e-contract status screen is shown; items loaded for any other fragment
     * are ignored. It scans for the first item whose fieldName equals the OFCODE key, skipping
     * items with a null fieldName, and opens a trade screen for that item's value. Later matches
     * are not used, and if none match nothing happens. For example, items [{null}, {OFCODE, "X"},
     * {OFCODE, "Y"}] open "X" only.
     */
    @Override
    public final void onContractItemsLoaded(ArrayList<ContractItem> contractItems) {
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment contentFragment = fm.findFragmentById(R.id.container);
        if (contentFragment instanceof EContractSignStatusFragment) {
            for (final ContractItem contractItem : contractItems) {
                if (contractItem.fieldName != null && contractItem.fieldName.equals(ContractFieldKeys.FieldKey.OFCODE.value)) {
                    TradeNavigator.open(this, loginType, contractItem.value, null);
                    break;
                }
            }
        }
    }

    /**
     * For code 2, shows a confirm dialog built from the presenter's current risk-test entity and
     * tagged with 3, the code onRiskTestRequested acts on; other codes do nothing. It reads
     * presenter fields directly, so the presenter and its riskTestEntity must be set.
     */
    @Override
    public final void onRiskStep(int code) {
        TradeBusinessPresenter presenter = this.presenter;
        switch (code) {
            case 2:
                presenter.interactionHelper.showConfirmDialog(presenter.riskTestEntity.title,
                        presenter.riskTestEntity.message, presenter.activity.getString(R.string.confirm), 3);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStepIgnored(int code) {

    }

    /**
     * Code 2 pops the risk fragment synchronously first, so the container no longer shows it when
     * onOpenStep2 asks the presenter to start step 2. Codes 3 and 4 pop back to, and including,
     * the entries named "esign" and "fundAccAgr" that startESign and startFundAccAgr push. This
     * removes the signing screen and anything stacked above it.
     */
    @Override
    public final void onNavigateStep(int code) {
        switch (code) {
            case 2:
                getSupportFragmentManager().popBackStackImmediate();
                onOpenStep2();
                break;

            case 3:
                getSupportFragmentManager().popBackStack("esign", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;

            case 4:
                getSupportFragmentManager().popBackStack("fundAccAgr", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            default:
                break;
        }
    }

    /**
     * For code 3, launches RiskTestActivity with the login type and the presenter's test entity
     * under request code 140, so the answer reaches the 140 branch of onActivityResult; other
     * codes are ignored.
     */
    @Override
    public final void onRiskTestRequested(int code) {
        TradeBusinessPresenter presenter = this.presenter;
        switch (code) {
            case 3:
                Intent intent = new Intent(presenter.activity, RiskTestActivity.class);
                intent.putExtra("loginType", presenter.loginType);
                intent.putExtra("testEntity", presenter.riskTestEntity);
                presenter.activity.startActivityForResult(intent, 140);
                break;
            default:
                break;
        }
    }

    /**
     * Item numbers match the steps the open callbacks pass to presenter.start: 1 main holder, 2 ST
     * opening, 3 contact change, and so on up to 9 fund password. onActivityResult also replays a
     * pending step here after a risk test. Cases 1 to 3 build the fragment inline the same way
     * addFragment does, except that case 2 adds no tag. Cases 4, 8 and 9 leave this activity
     * through TradeNavigator, and unknown items do nothing.
     */
    @Override
    public final void onMenuItemSelected(int item) {
        Fragment fragment;
        Bundle args;
        FragmentTransaction ft;
        switch (item) {
            case 1:
                fragment = new SetMainHolderFragment();
                args = new Bundle();
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                ft = getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment, "")
                        .addToBackStack(null);
                ft.commitAllowingStateLoss();
                break;

            case 2:
                fragment = new OpenSTFragment();
                args = new Bundle();
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                ft = getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack(null);
                ft.commitAllowingStateLoss();
                break;

            case 3:
                fragment = new ModifyContactFragment();
                args = new Bundle();
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                ft = getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment, "")
                        .addToBackStack(null);
                ft.commitAllowingStateLoss();
                break;

            case 4:
                TradeNavigator.open(this, loginType, "AA0007", null);
                break;

            case 5:
                addFragment(new ESignEngagementFragment());
                break;

            case 6:
                addFragment(new FundAccAgrStatusFragment());
                break;

            case 7:
                addFragment(new EContractSignStatusFragment());
                break;

            case 8:
                TradeNavigator.open(this, loginType, PasswordType.TRADE);
                break;
            case 9:
                TradeNavigator.open(this, loginType, PasswordType.FUND);
                break;
            default:
                break;
        }
    }

    /**
     * Pushes the e-signature engagement signing screen with code 3 and the display strings it
     * shows. The back-stack name "esign" is what onNavigateStep code 3 pops to, so the two must
     * stay in step.
     */
    @Override
    public final void startESign(String signFuncno) {
        Fragment fragment = new SignESignEngageFragment();
        Bundle args = new Bundle();
        args.putInt("code", 3);
        args.putSerializable("loginType", loginType);
        args.putString("signSucTip", getString(R.string.signEydsSucTip));
        args.putString("title", getString(R.string.eyds));
        args.putString("buttonText", getString(R.string.signText));
        args.putString("signFuncno", signFuncno);
        fragment.setArguments(args);
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction()
                .replace(R.id.container, fragment, "")
                .addToBackStack("esign");
        ft.commitAllowingStateLoss();
    }

    /**
     * Same pattern as startESign, here for the fund account agreement: code 4 and back-stack name
     * "fundAccAgr", which onNavigateStep code 4 pops to.
     */
    @Override
    public final void startFundAccAgr(String signFuncno) {
        Fragment fragment = new SignFundAccAgrFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        args.putInt("code", 4);
        args.putString("signSucTip", getString(R.string.signFundOpenAccProSucTip));
        args.putString("buttonText", getString(R.string.signText));
        args.putString("title", getString(R.string.fundOpenAccPro));
        args.putString("signFuncno", signFuncno);
        fragment.setArguments(args);
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction()
                .replace(R.id.container, fragment, "")
                .addToBackStack("fundAccAgr");
        ft.commitAllowingStateLoss();
    }

    /**
     * After the base reload, refreshes the shown fragment only if it is a ContentFragment; other
     * fragments are left as they are.
     */
    @Override
    protected final void onReload() {
        super.onReload();
        final FragmentManager fm = getSupportFragmentManager();
        Fragment contentFragment = fm.findFragmentById(R.id.container);
        if (contentFragment instanceof ContentFragment) {
            ((ContentFragment) contentFragment).refresh();
        }
    }

    @Override
    public final void onCancelled() {

    }

    /**
     * Only request code 140, the risk test, is handled here; results for any other request code,
     * including 4 from onOpenCybzqStep, reach the default branch and are ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TradeBusinessPresenter presenter = this.presenter;
        switch (requestCode) {
            case 140:
                // Risk test finished: resume the pending action, or close on result 1
                if (resultCode == RESULT_OK && presenter.listener != null) {
                    presenter.listener.onMenuItemSelected(presenter.pendingCode);
                    // Breaking here skips the result-1 check, so a successful replay never closes
                    // the activity.
                    break;
                }
                if (resultCode == 1) {
                    // Passes the same result code 1 back to whoever started this activity, then
                    // closes it.
                    presenter.activity.setResult(resultCode);
                    presenter.activity.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The toolbar lookup comes before the presenter is built; the left button uses the base
     * class's backListener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setLeftButton(true, backListener);
        presenter = new TradeBusinessPresenter(this, interactionHelper);
    }

    /**
     * Adds the home BusinessMainFragment only when the base class reports isReady and the
     * container is empty. Resuming from another screen, or after the fragment manager restores a
     * fragment, therefore does not stack a second copy. It is added without a back-stack entry, so
     * popping the stack never removes it. A plain commit works here because state is not saved
     * while the activity is resuming.
     */
    @Override
    public void onResume() {
        super.onResume();
        final FragmentManager fm = getSupportFragmentManager();
        if (isReady) {
            Fragment contentFragment = fm.findFragmentById(R.id.container);
            if (null == contentFragment) {
                contentFragment = new BusinessMainFragment();
                Bundle args = new Bundle();
                args.putSerializable("loginType", loginType);
                contentFragment.setArguments(args);
                fm.beginTransaction().add(R.id.container, contentFragment).commit();
            }
        }
    }

    /**
     * Title and button change only if the container really holds the e-contract status fragment,
     * so a call arriving after navigating away does not relabel another screen.
     */
    @Override
    public final void onEContractStatusShown() {
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment statusFragment = fm.findFragmentById(R.id.container);
        if (statusFragment instanceof EContractSignStatusFragment) {
            toolBar.setTitle("电子合同签署");
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    @Override
    public final void onFreezeShown() {
        if (null != toolBar)
            toolBar.setTitle(getString(R.string.freezeMoney));
    }

    @Override
    public final void onTradeBusinessShown() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.tradeBusinessTitle));
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    /**
     * Steps 8 and 9 match the trade and fund password items of onMenuItemSelected.
     */
    @Override
    public final void onChangeTradePassword() {
        presenter.start(this, 8, loginType);
    }

    @Override
    public final void onChangeFundPassword() {
        presenter.start(this, 9, loginType);
    }

    @Override
    public final void onOpenNavigator() {
        TradeNavigator.openAccount(this, loginType);
    }

    @Override
    public final void onBackNav() {
        this.onBackPressed();
    }

    @Override
    public final void onModifyReservedShown() {
        if (toolBar != null)
            toolBar.setTitle(getString(R.string.modifyReserved));
    }

    @Override
    public final void onBackAgain() {
        this.onBackPressed();
    }

    @Override
    public final void onOpenMainHolder() {
        presenter.start(this, 1, loginType);
    }

    @Override
    public final void onMainHolderShown() {
        if (null != toolBar)
            toolBar.setTitle(getString(R.string.mainHolder));
    }

    /**
     * Starts CybzqActivity for a result under request code 4, which onActivityResult does not act
     * on.
     */
    @Override
    public final void onOpenCybzqStep() {
        LoginType loginType = TradeBusinessActivity.this.loginType;
        Intent intent = new Intent(TradeBusinessActivity.this, CybzqActivity.class);
        intent.putExtra("loginType", loginType);
        TradeBusinessActivity.this.startActivityForResult(intent, 4);
    }

    /**
     * Pops asynchronously, so the fragment leaves the container on the manager's next pass, unlike
     * the popBackStackImmediate used in onNavigateStep.
     */
    @Override
    public final void onPopBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onOpenStep2() {
        presenter.start(this, 2, loginType);
    }

    @Override
    public final void onOpenStShown() {
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.openSTTitle));
            toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
        }
    }

    @Override
    public final void onOpenModifyContact() {
        presenter.start(TradeBusinessActivity.this, 3, loginType);
    }

    /**
     * Modify-reserved and freeze screens are pushed directly, without going through the presenter,
     * using the same replace and back-stack pattern as addFragment.
     */
    @Override
    public final void onOpenModifyReserved() {
        Fragment fragment = new ModifyReservedFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        fragment.setArguments(args);
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction()
                .replace(R.id.container, fragment, "")
                .addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public final void onOpenMainHolderStep4() {
        presenter.start(this, 4, loginType);
    }

    @Override
    public final void onOpenFreeze() {
        Fragment fragment = new FreezeFragment();
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        fragment.setArguments(args);
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction()
                .replace(R.id.container, fragment, "")
                .addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public final void onOpenEngage() {
        presenter.start(this, 5, loginType);
    }

    @Override
    public final void onEngageShown() {
        toolBar.setTitle("电子签名约定书签署");
        toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
    }

    @Override
    public final void onEngagePopBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onOpenFundAccAgr() {
        presenter.start(this, 6, loginType);
    }

    @Override
    public final void onFundAccAgrShown() {
        toolBar.setTitle("基金自助开户协议签署");
        toolBar.setButton(CommonToolBar.ToolBarButton.RIGHT1, "", null);
    }

    @Override
    public final void onFundAccAgrPopBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onOpenEContract() {
        presenter.start(this, 7, loginType);
    }

    /**
     * Uses startActivity rather than startActivityForResult, so nothing comes back to
     * onActivityResult from this screen.
     */
    @Override
    public final void onOpenSubscribe() {
        LoginType loginType = TradeBusinessActivity.this.loginType;
        Intent intent = new Intent(TradeBusinessActivity.this, AccountSubscribeActivity.class);
        intent.putExtra("loginType", loginType);
        TradeBusinessActivity.this.startActivity(intent);
    }

    @Override
    public final void onModifyContactShown() {
        if (toolBar != null)
            toolBar.setTitle(getString(R.string.modifyContact));
    }

}

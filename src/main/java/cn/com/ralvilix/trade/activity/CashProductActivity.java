/*
 * Hosts one of several cash product pages, chosen by the integer "CashProductFunction" extra
 * (0–10). onCreate reads the number and sets the matching title. onResume, once login has started,
 * builds the matching fragment, gives it the login type and any "CashProductFunctionArgs" extras,
 * and adds it to the container. Actions picked on the main page (function 0) start a fresh
 * instance of this activity with another function number. Most fragment callbacks just finish the
 * activity.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.trade.IndexSelectListener;
import cn.com.ralvilix.trade.R;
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

public class CashProductActivity extends LoginRequiredActivity implements ContentFragment.ContentFragmentListener, IndexSelectListener,
        CashProductFragment.OnTradeMainListener, QuickWithdrawFragment.OnInnerTransListener,
        SubscribeWithdrawFragment.SubscribeWithdrawListener, BasePageFragment.OnPageResumeListener {

    private CommonToolBar toolbar;
    private int functionType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 0, the main cash product page.
            functionType = intent.getIntExtra("CashProductFunction", 0);
            toolbar.setTitle(getFunctionTitle(functionType));
        }
    }

    /**
     * Maps the function number to the toolbar title. Numbers outside 0–10 give an empty title.
     * Functions 3 and 8 share the agreement title but build different fragments in onResume.
     */
    private String getFunctionTitle(int functionType) {
        String title = "";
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
        }
        return title;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loginStarted) return;

        // The container check means the fragment is built only on the first resume after login,
        // not on every return to the foreground.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            Fragment fragment = null;
            switch (functionType) {
                case 0:
                    fragment = new CashProductFragment();
                    break;
                case 1:
                    fragment = new SubscribeWithdrawFragment();
                    break;
                case 2:
                    fragment = new QuickWithdrawFragment();
                    break;
                case 3:
                    fragment = new QuickWithdrawAgreementFragment();
                    break;
                case 4:
                    fragment = new CancelSubscribeFragment();
                    break;
                case 5:
                    // Functions 5–8 share one rule fragment, told apart by the number passed in.
                    // For example, function 6 shows the quick-withdraw rule title and builds
                    // newInstance(2).
                    fragment = CashProductRuleFragment.newInstance(1);
                    break;
                case 6:
                    fragment = CashProductRuleFragment.newInstance(2);
                    break;
                case 7:
                    fragment = CashProductRuleFragment.newInstance(3);
                    break;
                case 8:
                    fragment = CashProductRuleFragment.newInstance(4);
                    break;
                case 9:
                    fragment = new SubscribeQueryFragment();
                    break;
                case 10:
                    fragment = new CashQueryYieldFragment();
            }
            // An unknown function number leaves fragment null, so the container stays empty.
            if (fragment != null) {
                // Arguments the factory method already set are kept and merged with the intent's
                // extras, not replaced.
                Bundle args = fragment.getArguments();
                if (args == null) args = new Bundle();
                Bundle bundle = getIntent().getBundleExtra("CashProductFunctionArgs");
                if (bundle != null) {
                    args.putAll(bundle);
                }
                // loginType is written last, so it overrides any "loginType" key that came in the
                // extras bundle.
                args.putSerializable("loginType", loginType);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
        }
    }

    /**
     * Each function opens as a new activity on top of this one, with request code 4.
     */
    private void openFunction(int type) {
        Intent intent = new Intent(this, CashProductActivity.class);
        intent.putExtra("CashProductFunction", type);
        startActivityForResult(intent, 4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is acted on, where a result other than RESULT_OK closes this screen.
        // Results for request code 4 from openFunction pass through with no action here.
        if (requestCode == 0) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public final void onActionSelected(CashProductFragment.OnTradeMainListener.CashProductAction action) {
        switch (action) {
            case subscribeWithdraw:
                openFunction(1);
                break;
            case quickWithdraw:
                openFunction(2);
                break;
            case queryYield:
                openFunction(10);
                break;
            case bankTransfer:
                // Bank transfer opens a separate money transfer screen instead of a cash product
                // function.
                ActivityLauncher.INSTANCE.startMoneyTransfer(this, loginType, 1);
                break;
            case cancelSubscription:
                openFunction(4);
                break;
            case querySubscription:
                openFunction(9);
                break;
            case subscribeWithdrawRule:
                openFunction(5);
                break;
            case quickWithdrawRule:
                openFunction(6);
                break;
            case diffRule:
                openFunction(7);
                break;
            case quickWithdrawAgreement:
                openFunction(8);
                break;
        }
    }

    @Override
    public final void onRuleRequested() {
        finish();
    }

    @Override
    public final void onReset() {
        finish();
    }

    @Override
    public final void onConfirmed() {
        // The netaddr value comes from the function args extras. It stays null when no args bundle
        // was passed in.
        Bundle bundle = getIntent().getBundleExtra("CashProductFunctionArgs");
        String netAddr = null;
        if (bundle != null) {
            netAddr = bundle.getString("netaddr");
        }
        TradeNavigator.gotoExternalPage(this, loginType, "AA0007", netAddr);
    }

    @Override
    public final void onSigned() {
        // Signing leads on to the quick-withdraw agreement page, function 3.
        openFunction(3);
    }

    @Override
    public final void onCanceled() {
        finish();
    }

    @Override
    public final void onIndexSelected(int id) {
        finish();
    }

    @Override
    public final void onPageResume() {
    }

    @Override
    public final void onSubscribeCompleted() {
        finish();
    }

    @Override
    public final void setRightButtonVisible(boolean visible) {
        if (visible) {
            // An empty label with a null listener in the RIGHT1 slot is what hides the button.
            addToolbarTextButton(toolbar, CommonToolBar.MenuSlot.RIGHT1);
        } else {
            toolbar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "", null);
        }
    }

    @Override
    public final void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public final void onToolbarAction() {
        // After the base class handles the toolbar action, a content fragment in the container is
        // told to refresh its text size.
        super.onToolbarAction();

        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof ContentFragment) {
            ((ContentFragment)fragment).updateTextSize();
        }
    }
}

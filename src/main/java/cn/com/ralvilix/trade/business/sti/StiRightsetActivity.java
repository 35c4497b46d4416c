/*
 * Hosts the sti pages in one container and moves between them: the right set page, the
 * opened-rights page and the condition page. onResume picks the first page from the func extra,
 * which defaults to openRight, after a risk check for common logins. Fragments call back through
 * openRightSet, openCondition, onConfirmed and onNextStep to push pages, pop them or leave. A
 * result with request code 4 and RESULT_OK sets needRefresh, and the next resume unwinds to the
 * opened-rights page. A registered lifecycle callback keeps the toolbar title matched to whichever
 * page resumes, and every dialog result is forwarded to RiskTestHelper.
 */
package cn.com.ralvilix.trade.business.sti;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.trade.base.RightInfo;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeIntentsKt;
import cn.com.ralvilix.trade.activity.RiskTestHelper;
import cn.com.ralvilix.widget.CommonToolBar;

public class StiRightsetActivity extends LoginRequiredActivity
                                 implements ConfirmDialogFragment.ConfirmCallback,
                                            MessageDialogFragment.MessageResultListener,
                                            RiskTestHelper.RiskTestCallback,
                                            StiConditionFragment.StiConditionListener,
                                            StiOpenedRightFragment.OpenedRightCallback,
                                            StiRightSetFragment.RightSetCallback {

    private CommonToolBar toolbar;
    private RiskTestHelper tradeHelper;
    private InteractivePageHost interactiveController = Interactives.forActivity(this);

    /**
     * Set in onActivityResult and used by the next onResume, which clears it after one unwind.
     */
    private boolean needRefresh = false;
    /**
     * Chooses the first page: openRight shows the right set page and openedRight shows the
     * opened-rights page. Any other value shows no page.
     */
    private String funcType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolbar = (CommonToolBar)findViewById(R.id.toolbar);
        toolbar.showBackButton(true, backListener);

        // Retrying from the risk check closes this activity instead.
        tradeHelper = new RiskTestHelper(this, interactiveController) {
            @Override
            public final void onRetry() {
                StiRightsetActivity.this.finish();
            }
        };

        funcType = getIntent().getStringExtra("func");
        // A missing or empty extra falls back to the right set page.
        if (funcType == null || funcType.isEmpty()) funcType = "openRight";

        // keep the toolbar title in line with the shown page
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public final void onFragmentResumed(FragmentManager fragmentManager, Fragment fragment) {
                // The title is set when a page resumes, so popping back to a page restores its
                // title too. The false argument limits this to fragments of this manager, not
                // their children.
                if (fragment instanceof StiRightSetFragment) {
                    toolbar.setTitle(getString(R.string.stiOpen));
                } else if (fragment instanceof StiOpenedRightFragment) {
                    toolbar.setTitle(getString(R.string.stiRightSet));
                } else if (fragment instanceof StiConditionFragment) {
                    toolbar.setTitle(getString(R.string.stiCondition));
                }
            }
        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is shown or switched until loginStarted is set.
        if (!loginStarted) {
            return;
        }
        // after a successful result go back to the opened-rights page
        if (needRefresh) {
            final Fragment fragment = getSupportFragmentManager().findFragmentByTag("openedRight");
            final FragmentManager fragmentManager = getSupportFragmentManager();
            // When the opened-rights page is still in the manager, entries added after the back
            // stack entry named openedRight are popped. Flag 0 keeps that named entry itself.
            if (fragment != null)
                fragmentManager.popBackStack("openedRight", 0);
            else {
                // Otherwise every back stack entry is popped and a fresh opened-rights page
                // replaces the container. Example: with a count of 2, two pops are queued before
                // the replace.
                int count = fragmentManager.getBackStackEntryCount();
                for (int i = 0;i<count;++i) {
                    fragmentManager.popBackStack();
                }
                showOpenedRightPage();
            }
            // Cleared and returned here, so the first-page logic below does not also run on this
            // resume.
            needRefresh = false;
            return;
        }
        // A page already in the container means the activity is resuming over it, so no new page
        // is added.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            if (loginType == LoginType.LOGIN_TYPE_COMMON){
                // Common logins must pass the risk check first. Its success arrives in
                // onRiskPassed with the same request code 12.
                tradeHelper.startRiskCheck(this, 12, loginType);
                return;
            }
            if (funcType.equals("openRight")) {
                showRightSetPage();
            } else if (funcType.equals("openedRight"))
                showOpenedRightPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RiskTestHelper sees every result first. Request code 4 with RESULT_OK only marks the
        // page, and onResume does the switch.
        if (tradeHelper != null) tradeHelper.onActivityResult(requestCode, resultCode);
        if (requestCode == 4 && resultCode == RESULT_OK) {
            needRefresh = true;
        }
    }

    @Override
    public final void onRiskPassed(int requestCode) {
        if (requestCode == 12) {
            if (funcType.equals("openRight")) {
                showRightSetPage();
            } else if (funcType.equals("openedRight"))
                showOpenedRightPage();
        }
    }

    @Override
    public final void onRiskTestClick() {
        ActivityLauncher.INSTANCE.startRiskTestResult(this, loginType);
    }

    @Override
    public final void onConfirmed() {
        // Pops the top back stack entry. After openCondition, that returns from the condition page
        // to the page it replaced.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onNextStep(RightInfo right) {
        TradeIntentsKt.gotoTradeRightSetActivity(this, loginType,
                                                 right,
                                                 null);
    }

    private void showRightSetPage() {
        // No tag, so onResume's lookup by openedRight never finds this page.
        replaceFragment(new StiRightSetFragment(), null);
    }

    private void showOpenedRightPage() {
        // Tagged openedRight so onResume can find it with findFragmentByTag.
        replaceFragment(new StiOpenedRightFragment(), "openedRight");
    }

    /**
     * Adds nothing to the back stack, so the page becomes the container's root.
     * commitAllowingStateLoss lets the commit run after state is saved, but the change can then be
     * lost on restore.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        Bundle args = new Bundle();
        args.putSerializable("loginType", loginType);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag)
                .commitAllowingStateLoss();
    }

    @Override
    public final void openCondition(String secuid) {
        StiConditionFragment fragment = new StiConditionFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        // The condition page reads the selected account under the key secuidstr, next to
        // loginType.
        bundle.putString("secuidstr", secuid);
        fragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public final void openRightSet() {
        final Fragment fragment = new StiRightSetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginType", loginType);
        fragment.setArguments(bundle);
        // The back stack entry is named openedRight, which onResume's popBackStack call looks for.
        // Back returns to the opened-rights page.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack("openedRight")
                .commitAllowingStateLoss();
    }

    @Override
    public final void onOkClicked(int identifier) {
        // All three dialog results in this activity go to RiskTestHelper with their identifiers.
        tradeHelper.onRiskTestDialog(identifier);
    }

    @Override
    public final void onConfirm(int identifier) {
        tradeHelper.onConfirmDialog(identifier);
    }

    @Override
    public final void onCancel(int identifier) {
        tradeHelper.onRetryDialog(identifier);
    }
}
